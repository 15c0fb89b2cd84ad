package obvevio;

/**
 * Transport layer feedback, type 205 (RFC 4585 section 6.1): the count field carries the feedback message type,
 * then the sender's SSRC, the media source's SSRC and the feedback control information.
 */
public class RtcpPktRTPFB extends RtcpPkt {
    protected long ssrcMediaSource = 0;
    protected byte[] fci = new byte[0];

    protected RtcpPktRTPFB(byte[] aRawPkt, int start, RTPSession rtpSession) {
        rawPkt = aRawPkt;
        if (!parseHeaders(start, 205)) {
            return;
        }
        if (length < 2) {
            problem = -3;
            return;
        }
        ssrcMediaSource = StaticProcs.bytesToUIntLong(aRawPkt, start + 8);
        fci = new byte[(length - 2) * 4];
        System.arraycopy(aRawPkt, start + 12, fci, 0, fci.length);
    }

    protected void encode() {
        rawPkt = new byte[12 + fci.length];
        packetType = 205;
        writeHeaders();
        System.arraycopy(StaticProcs.uIntLongToByteWord(ssrcMediaSource), 0, rawPkt, 8, 4);
        System.arraycopy(fci, 0, rawPkt, 12, fci.length);
    }
}
