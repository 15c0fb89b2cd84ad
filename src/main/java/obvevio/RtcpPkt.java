package obvevio;

/**
 * Common part of the RTCP packets (RFC 3550 section 6.4): version, padding, a 5-bit count,
 * the packet type, the length in 32-bit words minus one, and the sender's SSRC.
 */
public abstract class RtcpPkt {
    /**
     * 0 when the packet is well formed; -1 wrong version or type, -3 length out of bounds.
     */
    protected int problem = 0;
    protected int padding = 0;
    protected int itemCount = 0;
    protected int packetType = -1;
    protected int length = -1;
    protected long ssrc = -1;
    protected byte[] rawPkt = null;
    protected long time = -1;

    /**
     * Reads the header of the packet that starts at start in rawPkt and checks its type.
     */
    protected boolean parseHeaders(int start, int expectedType) {
        if (rawPkt == null || start + 8 > rawPkt.length) {
            problem = -3;
            return false;
        }
        int version = (rawPkt[start] & 0xC0) >>> 6;
        padding = (rawPkt[start] & 0x20) >>> 5;
        itemCount = rawPkt[start] & 0x1F;
        packetType = rawPkt[start + 1] & 0xFF;
        length = StaticProcs.bytesToUIntInt(rawPkt, start + 2);
        ssrc = StaticProcs.bytesToUIntLong(rawPkt, start + 4);
        if (version != 2 || packetType != expectedType) {
            problem = -1;
            return false;
        }
        if (start + (length + 1) * 4 > rawPkt.length) {
            problem = -3;
            return false;
        }
        return true;
    }

    /**
     * Writes the header into the first 8 bytes of rawPkt, whose length must be a multiple of 4.
     */
    protected void writeHeaders() {
        length = rawPkt.length / 4 - 1;
        rawPkt[0] = (byte) (0x80 | (padding << 5) | (itemCount & 0x1F));
        rawPkt[1] = (byte) packetType;
        System.arraycopy(StaticProcs.uIntIntToByteWord(length), 0, rawPkt, 2, 2);
        System.arraycopy(StaticProcs.uIntLongToByteWord(ssrc), 0, rawPkt, 4, 4);
    }

    public long getSsrc() {
        return ssrc;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
