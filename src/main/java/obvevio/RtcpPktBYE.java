package obvevio;

/**
 * Goodbye, type 203 (RFC 3550 section 6.6): the count field gives the number of SSRCs leaving,
 * optionally followed by a length-prefixed reason.
 */
public class RtcpPktBYE extends RtcpPkt {
    protected long[] ssrcArray = new long[0];
    protected byte[] reason = new byte[0];

    protected RtcpPktBYE(byte[] aRawPkt, int start) {
        rawPkt = aRawPkt;
        if (!parseHeaders(start, 203)) {
            return;
        }
        int end = start + (length + 1) * 4;
        if (start + 4 + itemCount * 4 > end) {
            problem = -3;
            return;
        }
        ssrcArray = new long[itemCount];
        for (int i = 0; i < itemCount; i++) {
            ssrcArray[i] = StaticProcs.bytesToUIntLong(aRawPkt, start + 4 + i * 4);
        }
        int pos = start + 4 + itemCount * 4;
        if (pos < end) {
            int reasonLength = Math.min(aRawPkt[pos] & 0xFF, end - pos - 1);
            reason = new byte[reasonLength];
            System.arraycopy(aRawPkt, pos + 1, reason, 0, reasonLength);
        }
    }

    protected void encode() {
        int reasonLength = reason.length == 0 ? 0 : 1 + reason.length;
        int length = 4 + ssrcArray.length * 4 + reasonLength;
        rawPkt = new byte[(length + 3) / 4 * 4];
        itemCount = ssrcArray.length;
        packetType = 203;
        ssrc = ssrcArray.length > 0 ? ssrcArray[0] : 0;
        writeHeaders();
        for (int i = 0; i < ssrcArray.length; i++) {
            System.arraycopy(StaticProcs.uIntLongToByteWord(ssrcArray[i]), 0, rawPkt, 4 + i * 4, 4);
        }
        if (reason.length > 0) {
            int pos = 4 + ssrcArray.length * 4;
            rawPkt[pos] = (byte) reason.length;
            System.arraycopy(reason, 0, rawPkt, pos + 1, reason.length);
        }
    }

    /**
     * Empty when the packet gives no reason.
     */
    public byte[] getReason() {
        return reason;
    }
}
