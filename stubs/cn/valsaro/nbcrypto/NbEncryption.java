// Stand-in for the native frame cipher library (JNI class cn.valsaro.nbcrypto.NbEncryption of the
// vehicle link), which can't be had. It does the same job on the JVM with the same calling
// convention: the frame head (5A A5 + length, or AA 55 + 2-byte length) stays clear, the rest is
// AES-CTR under the current key, and 6 bytes follow: the 4-byte frame serial and a 2-byte check
// over the clear frame. Both ends of a link (app and vehicle stand-in) use this class.
package cn.valsaro.nbcrypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NbEncryption {
    private static final int TAIL = 6;

    private byte[] key = new byte[16];
    private byte[] authParam;
    private int serial;

    /** Starts the frame serial over. */
    public synchronized void crypto_reset_sn() {
        serial = 0;
    }

    /** Starts a new serial run after the keys of a session are known. */
    public synchronized void crypto_start_sn() {
        serial = 1;
    }

    public synchronized boolean crypto_setAuthParam(byte[] auth) {
        if (auth == null || auth.length == 0) return false;
        authParam = auth.clone();
        return true;
    }

    /** Derives the frame key from a password (or name) and the optional auth parameter; 0 on success. */
    public synchronized int crypto_setKey(byte[] pwd, byte[] auth) {
        if (pwd == null || pwd.length == 0) return -1;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(pwd);
            if (auth != null) md.update(auth);
            byte[] digest = md.digest();
            key = new byte[16];
            System.arraycopy(digest, 0, key, 0, 16);
            return 0;
        } catch (Exception e) {
            return -2;
        }
    }

    /** Encrypts len bytes of src into dest (len + 6 bytes); returns the length written, or a negative code. */
    public synchronized int crypto_encrypt(byte[] src, int len, byte[] dest) {
        if (src == null || dest == null || len <= 0 || len > src.length || dest.length < len + TAIL) return -1;
        int head = headLength(src, len);
        int sn = serial++;
        byte[] body = cipher(sn, src, head, len - head);
        if (body == null) return -2;
        System.arraycopy(src, 0, dest, 0, head);
        System.arraycopy(body, 0, dest, head, body.length);
        putInt(dest, len, sn);
        int check = check(src, len);
        dest[len + 4] = (byte) check;
        dest[len + 5] = (byte) (check >> 8);
        return len + TAIL;
    }

    /** Decrypts a frame of len bytes into dest; returns the clear length, or a negative code when the check fails. */
    public synchronized int crypto_decrypt(byte[] src, int len, byte[] dest) {
        if (src == null || dest == null || len <= TAIL || len > src.length) return -1;
        int clearLen = len - TAIL;
        if (dest.length < clearLen) return -1;
        int head = headLength(src, clearLen);
        int sn = (src[clearLen] & 0xFF) | (src[clearLen + 1] & 0xFF) << 8 | (src[clearLen + 2] & 0xFF) << 16 | (src[clearLen + 3] & 0xFF) << 24;
        byte[] body = cipher(sn, src, head, clearLen - head);
        if (body == null) return -2;
        byte[] clear = new byte[clearLen];
        System.arraycopy(src, 0, clear, 0, head);
        System.arraycopy(body, 0, clear, head, body.length);
        int check = (src[clearLen + 4] & 0xFF) | (src[clearLen + 5] & 0xFF) << 8;
        if (check != check(clear, clearLen)) return -3;
        System.arraycopy(clear, 0, dest, 0, clearLen);
        return clearLen;
    }

    private static int headLength(byte[] frame, int len) {
        if (len >= 3 && frame[0] == (byte) 0x5A && frame[1] == (byte) 0xA5) return 3;
        if (len >= 4 && frame[0] == (byte) 0xAA && frame[1] == (byte) 0x55) return 4;
        return 0;
    }

    private byte[] cipher(int sn, byte[] src, int offset, int count) {
        try {
            byte[] iv = new byte[16];
            putInt(iv, 0, sn);
            Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return c.doFinal(src, offset, count);
        } catch (Exception e) {
            return null;
        }
    }

    private static void putInt(byte[] dest, int at, int value) {
        dest[at] = (byte) value;
        dest[at + 1] = (byte) (value >> 8);
        dest[at + 2] = (byte) (value >> 16);
        dest[at + 3] = (byte) (value >> 24);
    }

    /** CRC-16/CCITT of the clear frame. */
    private static int check(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
