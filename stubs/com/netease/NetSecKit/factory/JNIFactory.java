// Stand-in for NetEase NetSecKit's native library (libnetseckit, reached through
// com.netease.NetSecKit.factory.JNIFactory), which no public registry serves. The same operations are done in
// Java: AES/CBC with a fixed key and Base64 text for the transport and white-box ciphers, HMAC-SHA256 hex for the
// signatures, and an in-memory encrypted store for the local values. Whoever stands in for the server decrypts with
// the same class.
package com.netease.NetSecKit.factory;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JNIFactory {
    private static final JNIFactory INSTANCE = new JNIFactory();

    private static final byte[] KEY = "netseckit-stand-".getBytes(StandardCharsets.UTF_8);

    private final SecureRandom random = new SecureRandom();

    private final Map<String, byte[]> localStore = new ConcurrentHashMap<>();

    public static JNIFactory getInstance() {
        return INSTANCE;
    }

    /** Encrypts to Base64 of iv followed by the AES/CBC cipher text; null when the input is null. */
    private String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return "";
        }
    }

    /** The reverse of encrypt; null when the text is not a cipher text of this key. */
    private String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] in = Base64.getMimeDecoder().decode(text.trim());
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String sign(String text) {
        if (text == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Encrypts JSON for the server. */
    public String w3270a03dafee4a0a(Object context, String json) {
        return encrypt(json);
    }

    /** Decrypts JSON from the server. */
    public String w1228bcedf6204eeb(Object context, String encrypted) {
        return decrypt(encrypted);
    }

    /** Stores a value encrypted; 0 on success. */
    public int w101e1ab92f282335(Object context, String key, byte[] value) {
        if (key == null || value == null) {
            return 3;
        }
        localStore.put(key, encrypt(Base64.getEncoder().encodeToString(value)).getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    /** Reads a stored value; null when absent. */
    public byte[] w5dbd0f6bd72afff7(Object context, String key) {
        byte[] stored = key == null ? null : localStore.get(key);
        if (stored == null) {
            return null;
        }
        String plain = decrypt(new String(stored, StandardCharsets.UTF_8));
        return plain == null ? null : Base64.getDecoder().decode(plain);
    }

    /** Removes a stored value; 0 on success. */
    public int w97c82a1471981172(Object context, String key) {
        if (key == null) {
            return 3;
        }
        localStore.remove(key);
        return 0;
    }

    /** White-box encryption. */
    public String w183a9e5310205b79(Object context, String text) {
        return encrypt(text);
    }

    /** White-box decryption. */
    public String w92bbe0960670a111(Object context, String encrypted) {
        return decrypt(encrypted);
    }

    /** White-box signature. */
    public String w534b93edf14c9e3b(Object context, String text) {
        return sign(text);
    }

    /** Common signature. */
    public String we3f5598dde26215d(Object context, String text) {
        return sign(text);
    }

    /** Encrypts JSON for the server (national cipher mode). */
    public String w30f61757150c7426(Object context, String json) {
        return encrypt(json);
    }

    /** Decrypts JSON from the server (national cipher mode). */
    public String wee0ce70608106cfb(Object context, String encrypted) {
        return decrypt(encrypted);
    }
}
