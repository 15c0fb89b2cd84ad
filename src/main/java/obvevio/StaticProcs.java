package obvevio;

/**
 * Big-endian (network order) conversions between unsigned integers and the bytes of RTP and RTCP
 * headers.
 */
public class StaticProcs {

    /**
     * The two bytes from index as an unsigned 16-bit value.
     */
    public static int bytesToUIntInt(byte[] bytes, int index) {
        return ((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF);
    }

    /**
     * The four bytes from index as an unsigned 32-bit value.
     */
    public static long bytesToUIntLong(byte[] bytes, int index) {
        return ((long) (bytes[index] & 0xFF) << 24) | ((bytes[index + 1] & 0xFF) << 16)
            | ((bytes[index + 2] & 0xFF) << 8) | (bytes[index + 3] & 0xFF);
    }

    /**
     * The low 16 bits of i as two bytes.
     */
    public static byte[] uIntIntToByteWord(int i) {
        return new byte[]{(byte) (i >> 8), (byte) i};
    }

    /**
     * The low 32 bits of j as four bytes.
     */
    public static byte[] uIntLongToByteWord(long j) {
        return new byte[]{(byte) (j >> 24), (byte) (j >> 16), (byte) (j >> 8), (byte) j};
    }
}
