/*
 * Small helpers that pack and unpack integers in little-endian byte order and print the low three
 * nibbles of a value as separated digits, with the separator chosen from the device language.
 */
package cn.valsaro.libraries.util;

public class ByteUtils {

    public static int packShortsToInt(short a, short b) {
        // Each short is taken as unsigned 16 bits, with a in the low half and b in the high half:
        // a = -1, b = 1 gives 65535 + 65536 = 0x0001FFFF.
        int ai = a;
        if (a < 0) ai += (1 << 16);
        int bi = b;
        if (b < 0) bi += (1 << 16);
        return ai + (bi << 16);
    }

    public static String formatNibbles(int hexValue, String sep) {
        if(hexValue == 0) //Ex. 0x000000 -> "0.0.0"
            return "0"+sep+"0"+sep+"0";

        StringBuilder ret = new StringBuilder();
        // Only nibbles 2, 1 and 0 are printed, high first, each in decimal. 0x1A5 with "." gives
        // "1.10.5". Higher nibbles are dropped, so 0x1234 gives "2.3.4".
        int count = 2;
        for(int i = count; i >= 0; i--) {
            ret.append(Integer.toString((hexValue >> i*4) & 0xF, 10)); //parse out one nibble of data
            if (i!=0) {
                ret.append(sep);
            }
        }
        return ret.toString().trim();
    }

    public static short readShort(byte[] b) {
        return readShort(b,0);
    }

    public static short readShort(byte[] b, int offset) {
        //Stops at the end of the byte array.
        //If the offset is out of range, it returns 0.
        if(b == null)
            return 0;
        if(offset < 0 || offset >= b.length)
            return 0;

        // Little-endian: {0x34, 0x12} gives 0x1234. If only one byte remains, the high byte is 0,
        // and {0xFF, 0xFF} narrows to -1.
        short ret = (short)(b[offset]&0xFF);

        offset++;
        //end checking
        if(offset<b.length)
            ret += (short)((b[offset]<<8)&0xFF00);
        return ret;
    }

    public static byte[] intToBytes( int value )
    {
        byte[] src = new byte[ 4 ];
        src[ 3 ] =  (byte) ((value>>24) & 0xFF);
        src[ 2 ] =  (byte) ((value>>16) & 0xFF);
        src[ 1 ] =  (byte) ((value>>8) & 0xFF);
        src[ 0 ] =  (byte) (value & 0xFF);
        return src;
    }

    public static short[] shortToBytes( short value )
    {
        short[] src = new short[ 2 ];
        // Returns the two unsigned byte values as shorts, low byte first: -1 gives {255, 255}.
        src[ 1 ] =  (short) ((value>>8) & 0xFF);
        src[ 0 ] =  (short) (value & 0xFF);
        return src;
    }

    public static int readInt(byte[] b) {
        return readInt(b, 0);
    }

    public static int readInt(byte[] b, int offset) {
        if(b == null)
            return 0;

        int ret = 0;

        // Reads up to four bytes from offset, least significant first. Fewer remaining bytes leave
        // the upper bytes zero, and an offset at or past the end returns 0. The offset must not be
        // negative, or indexing goes out of bounds.
        for(int i = offset, x = 0; i < b.length && x < 4; x++, i++) {
            ret += ((int)b[i]&0x000000FF) << (8*x);
        }
        return ret;
    }
    public static String formatLocalizedHex(int hexValue) {
        String language = DeviceInfo.getLanguage2();
        String separator = ".";
        // French and Russian get a comma as separator; every other language gets a dot.
        if (language.equals("fr") || language.equals("ru")) {
            separator = ",";
        }

        return formatNibbles(hexValue, separator);
    }

}
