/*
 * Static hex helpers: one turns hex text into characters, one byte per pair, one turns hex text
 * into bytes after dropping trailing "00" pairs, and one turns bytes back into uppercase hex.
 * PairInfo uses the first two to decode the fields of its frame.
 */
package cn.valsaro.device.motor.beacon.hfp;

public class BeaconUnlockUtil {

    private static final String TAG = "BeaconUnlockUtil";

    public static String hex2ascii(String hex) {
        StringBuilder builder = new StringBuilder();
        // Each two-char pair becomes one char code, e.g. "4142" gives "AB"; an odd length makes
        // the last substring throw.
        for (int i = 0; i < hex.length(); i += 2) {
            builder.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }

        return builder.toString();
    }

    public static byte[] hexStringToByteArrayTrimed(String s) {
        int alignLen = s.length();

        boolean needPadding;
        int trimSize = 0;

        // Counts "00" pairs from the end, e.g. "41420000" gives trimSize 2, len 4 and the bytes
        // {0x41, 0x42}.
        do {
            needPadding = alignLen >= 2 && "00".equals(s.substring(alignLen - 2, alignLen));
            if (needPadding) {
                alignLen-=2;
                trimSize++;
            }
        } while (needPadding);
        int len = s.length() - trimSize * 2;

        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            char[] hexChars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++) {
                // Masking to 0–255 keeps negative bytes from indexing below zero, e.g. -85 becomes
                // 171, written as "AB".
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = HEX_ARRAY[v >>> 4];
                hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
            }
            return new String(hexChars);
        }
        return null;
    }

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
}
