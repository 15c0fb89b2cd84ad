/*
 * Hashes strings with MD5 into lowercase hex and builds request signatures from parameter maps.
 */
package cn.valsaro.libraries.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

public class Md5Util {
    /**
     * Md5加密
     * @param string
     * @return
     */

    public static String md5(String string) {
        if (string == null) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking makes the byte unsigned. Values below 0x10 get a leading zero, so every
                // byte yields two digits and the result is 32 characters.
                int i = (b) & 0xff;
                if (i < 0x10) sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 or UTF-8 is unavailable; a null input also returns null, from the
        // first check.
        return null;
    }

    /**
     * 根据key名称按字典自然排序, 连接成URL字符串
     * 再在最后拼上约定的key值
     * 这里再拼接key的时候, 不需要连接符
     * 进行MD5运算
     * @param params
     * @return String MD5
     * @throws UnsupportedEncodingException
     */
    public static String signParams(Map params) throws UnsupportedEncodingException {
        // Keys are sorted by natural order, so they must be mutually comparable. {b=2, a=1} joins
        // as "a=1&b=2" and is URL-encoded to "a%3D1%26b%3D2". The fixed suffix is then appended
        // with no separator and the whole string is hashed. A null value is written as "null", and
        // an empty map hashes the suffix alone.
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder appendUrl = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            appendUrl.append(keys[i] + "=" + params.get(keys[i]) + "&");
        }
        if (appendUrl.length() > 0) appendUrl.deleteCharAt(appendUrl.length() - 1); // 最后一个是多余的&, 删掉
        String preMd5String = java.net.URLEncoder.encode(appendUrl.toString(), "utf-8") + "YOUR_SIGN_KEY";
        String md5String = md5(preMd5String);
        return md5String;
    }

}
