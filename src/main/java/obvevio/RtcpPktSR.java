package obvevio;

/**
 * Sender report, type 200 (RFC 3550 section 6.4.1): NTP and RTP timestamps and the sender's
 * packet and octet counts, then any report blocks.
 */
public class RtcpPktSR extends RtcpPkt {
    protected long ntpTs1 = 0;
    protected long ntpTs2 = 0;
    protected long rtpTs = 0;
    protected long sendersPktCount = 0;
    protected long sendersOctCount = 0;
    protected RtcpPktRR rReports = null;

    /**
     * pktLength is the byte length of this packet as its length field gives it.
     */
    protected RtcpPktSR(byte[] aRawPkt, int start, int pktLength) {
        rawPkt = aRawPkt;
        if (!parseHeaders(start, 200)) {
            return;
        }
        if (pktLength < 28) {
            problem = -3;
            return;
        }
        ntpTs1 = StaticProcs.bytesToUIntLong(aRawPkt, start + 8);
        ntpTs2 = StaticProcs.bytesToUIntLong(aRawPkt, start + 12);
        rtpTs = StaticProcs.bytesToUIntLong(aRawPkt, start + 16);
        sendersPktCount = StaticProcs.bytesToUIntLong(aRawPkt, start + 20);
        sendersOctCount = StaticProcs.bytesToUIntLong(aRawPkt, start + 24);
        if (itemCount > 0) {
            rReports = new RtcpPktRR(aRawPkt, start + 28, itemCount);
            problem = rReports.problem;
        }
    }

    protected void encode() {
        byte[] blocks = rReports == null ? new byte[0] : rReports.encodeBlocks();
        rawPkt = new byte[28 + blocks.length];
        itemCount = rReports == null ? 0 : rReports.getReporteeSsrc().length;
        packetType = 200;
        writeHeaders();
        System.arraycopy(StaticProcs.uIntLongToByteWord(ntpTs1), 0, rawPkt, 8, 4);
        System.arraycopy(StaticProcs.uIntLongToByteWord(ntpTs2), 0, rawPkt, 12, 4);
        System.arraycopy(StaticProcs.uIntLongToByteWord(rtpTs), 0, rawPkt, 16, 4);
        System.arraycopy(StaticProcs.uIntLongToByteWord(sendersPktCount), 0, rawPkt, 20, 4);
        System.arraycopy(StaticProcs.uIntLongToByteWord(sendersOctCount), 0, rawPkt, 24, 4);
        System.arraycopy(blocks, 0, rawPkt, 28, blocks.length);
    }
}
