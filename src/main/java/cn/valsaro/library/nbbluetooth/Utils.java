/*
 * Byte helpers for frame handling: a 16-bit one's-complement checksum over a byte range,
 * extraction of a text field addressed in two-byte units, and uppercase hex rendering of arrays,
 * ranges and single bytes. The hex methods share ENCODING_TABLE and return an empty string instead
 * of throwing on null, empty or out-of-range input.
 */
package cn.valsaro.library.nbbluetooth;

public class Utils {
    
    /**
     * Sums the bytes from startIndex up to but excluding endIndex as unsigned values in a char, so
     * the total wraps modulo 65536, then returns its one's complement. For bytes 0x01 and 0xFF the
     * sum is 0x0100 and the result is 0xFEFF. An empty range, null data or an endIndex past the
     * array throws IllegalArgumentException.
     */
    public static char checkSum(byte[] data, int startIndex, int endIndex) {
        if (startIndex >= endIndex || data == null || data.length < endIndex) {
            throw new IllegalArgumentException("The parameter in checkSum is invalid!");
        }
        char checkSum = 0;
        for (int i = startIndex; i < endIndex; i++) {
            int value = (int) data[i];
            if (value < 0) {
                value = 256 + value;
            }
            checkSum += value;
        }
        return (char) (~checkSum & 0xFFFF);
    }
    
    /**
     * 读取指定数据帧 data 中，指定byte地址的 字符串数据
     *
     * @param byteIndex 实际的byte下标
     * @param length    byte的长度
     * @param data      完整的数据帧
     */
    public static String getString(int byteIndex, int length, byte[] data, int offSet) {
        // byteIndex counts two-byte units starting at offSet, so it must fall within the first
        // data.length / 2 units. With offSet 0x10 and byteIndex 0x12, reading starts at byte 4,
        // and a length of 4 reads bytes 4 to 7, cut short at the end of data.
        if (data == null
            || data.length <= 0
            || length <= 0
            || byteIndex < offSet
            || byteIndex >= offSet + (data.length >> 1)) {
            return null;
        }
        int actualIndex = ((byteIndex - offSet) << 1);
        actualIndex = Math.min(actualIndex + length, data.length);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = (byteIndex - offSet) << 1; i < actualIndex; i++) {
            stringBuilder.append((char) data[i]);
        }
        
        return stringBuilder.toString();
    }
    
    private static final char[] ENCODING_TABLE = new char[]{
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    
    /**
     * 根据字节设置转为16位符串
     *
     * @param bytes       字节数组
     * @param derliminter 分隔符
     * @return String
     */
    public static String toHex(byte[] bytes, CharSequence derliminter) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        // A null delimiter falls back to a single space; for {0x0A, (byte) 0xF3} the result is "0A
        // F3".
        if (derliminter == null) {
            derliminter = " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(derliminter);
            }
            int l = bytes[i];
            // Masking with 0xFF first keeps a negative byte from sign-extending, so the shift
            // yields the high nibble 0 to 15.
            sb.append(ENCODING_TABLE[(l & 0xFF) >>> 4]);
            sb.append(ENCODING_TABLE[l & 0xF]);
        }
        return sb.toString();
    }
    
    public static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        char[] encoding = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int l = bytes[i];
            encoding[2 * i] = ENCODING_TABLE[(l & 0xFF) >>> 4];
            encoding[2 * i + 1] = ENCODING_TABLE[l & 0xF];
        }
        return new String(encoding);
    }
    
    public static String toHex(byte[] bytes, int start, int end) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        // The range runs from start inclusive to end exclusive; start equal to end gives an empty
        // string.
        if (start > end) {
            return "";
        }
        if (start < 0) {
            return "";
        }
        if (start > bytes.length) {
            return "";
        }
        if (end > bytes.length) {
            return "";
        }
        int sourceLen = end - start;
        char[] encoding = new char[sourceLen * 2];
        for (int i = 0; i < sourceLen; i++) {
            int l = bytes[i + start];
            encoding[2 * i] = ENCODING_TABLE[(l & 0xFF) >>> 4];
            //noinspection PointlessBitwiseExpression
            encoding[2 * i + 1] = ENCODING_TABLE[l & 0xF];
        }
        return new String(encoding);
    }
    
    public static String toHex(byte b) {
        char[] encoding = new char[2];
        int l = b;
        //noinspection PointlessBitwiseExpression
        encoding[0] = ENCODING_TABLE[(l & 0xFF) >>> 4];
        encoding[1] = ENCODING_TABLE[l & 0xF];
        
        return new String(encoding);
    }
    
    public static String toHexNonNull(Byte b) {
        if (b == null) {
            return "";
        }
        
        return toHex(b.byteValue());
    }
}
