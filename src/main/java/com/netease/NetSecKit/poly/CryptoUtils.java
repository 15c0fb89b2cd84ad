/*
 * Static helpers: xorDecode undoes a repeating-key XOR on a string, and rsaVerify uses an
 * X.509-encoded RSA public key to recover bytes from a signature, then reports 1 only when those
 * bytes equal the expected data.
 */
package com.netease.NetSecKit.poly;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

public class CryptoUtils {
    public static int mode = 2;
    public static int lastResult = 0;

    // 简单的 xor 混淆的字符串
    public static String xorDecode(String input, String key) {

        char[] keyChar = key.toCharArray();

        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            // Character i is XORed with key character i mod key length, so with a 3-char key index
            // 5 uses key char 2; an empty key throws ArithmeticException for non-empty input.
            ret.append((char)(ch ^ keyChar[i % keyChar.length]));
        }

        return ret.toString();
    }

    // RSA 验签
    public static int rsaVerify(byte[] sign, byte[] data, byte[] publicKey) {

        int ret = 0;

        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey mPublicKey = keyFactory.generatePublic(keySpec);

            c.init(Cipher.DECRYPT_MODE, mPublicKey);
            byte[] realData = c.doFinal(sign);

            // Any exception, such as a bad key or bad padding, yields 0, the same as a mismatch.
            ret = Arrays.equals(realData, data) ? 1 : 0;


        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }

        return ret;
    }

}
