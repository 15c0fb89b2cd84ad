package obvevio;

/**
 * Receiver report, type 201 (RFC 3550 section 6.4.2): report blocks of 24 bytes. With rrCount
 * -1 the packet is read with its header; otherwise rrCount blocks are read from start, as the
 * report blocks inside a sender report.
 */
public class RtcpPktRR extends RtcpPkt {
    private static final int BLOCK_LENGTH = 24;

    protected long[] reporteeSsrc = new long[0];
    protected int[] lossFraction = new int[0];
    protected int[] lostPktCount = new int[0];
    protected long[] extHighSeqRecv = new long[0];
    protected long[] interArvJitter = new long[0];
    protected long[] timeStampLSR = new long[0];
    protected long[] delaySR = new long[0];

    protected RtcpPktRR(byte[] aRawPkt, int start, int rrCount) {
        rawPkt = aRawPkt;
        packetType = 201;
        int pos = start;
        if (rrCount < 0) {
            if (!parseHeaders(start, 201)) {
                return;
            }
            rrCount = itemCount;
            pos += 8;
        }
        if (pos + rrCount * BLOCK_LENGTH > aRawPkt.length) {
            problem = -3;
            return;
        }
        itemCount = rrCount;
        reporteeSsrc = new long[rrCount];
        lossFraction = new int[rrCount];
        lostPktCount = new int[rrCount];
        extHighSeqRecv = new long[rrCount];
        interArvJitter = new long[rrCount];
        timeStampLSR = new long[rrCount];
        delaySR = new long[rrCount];
        for (int i = 0; i < rrCount; i++) {
            reporteeSsrc[i] = StaticProcs.bytesToUIntLong(aRawPkt, pos);
            lossFraction[i] = aRawPkt[pos + 4] & 0xFF;
            // cumulative loss is a signed 24-bit value
            lostPktCount[i] = (aRawPkt[pos + 5] << 16) | ((aRawPkt[pos + 6] & 0xFF) << 8) | (aRawPkt[pos + 7] & 0xFF);
            extHighSeqRecv[i] = StaticProcs.bytesToUIntLong(aRawPkt, pos + 8);
            interArvJitter[i] = StaticProcs.bytesToUIntLong(aRawPkt, pos + 12);
            timeStampLSR[i] = StaticProcs.bytesToUIntLong(aRawPkt, pos + 16);
            delaySR[i] = StaticProcs.bytesToUIntLong(aRawPkt, pos + 20);
            pos += BLOCK_LENGTH;
        }
    }

    /**
     * The report blocks alone, as a sender report embeds them.
     */
    protected byte[] encodeBlocks() {
        byte[] blocks = new byte[reporteeSsrc.length * BLOCK_LENGTH];
        for (int i = 0; i < reporteeSsrc.length; i++) {
            int pos = i * BLOCK_LENGTH;
            System.arraycopy(StaticProcs.uIntLongToByteWord(reporteeSsrc[i]), 0, blocks, pos, 4);
            blocks[pos + 4] = (byte) lossFraction[i];
            blocks[pos + 5] = (byte) (lostPktCount[i] >> 16);
            blocks[pos + 6] = (byte) (lostPktCount[i] >> 8);
            blocks[pos + 7] = (byte) lostPktCount[i];
            System.arraycopy(StaticProcs.uIntLongToByteWord(extHighSeqRecv[i]), 0, blocks, pos + 8, 4);
            System.arraycopy(StaticProcs.uIntLongToByteWord(interArvJitter[i]), 0, blocks, pos + 12, 4);
            System.arraycopy(StaticProcs.uIntLongToByteWord(timeStampLSR[i]), 0, blocks, pos + 16, 4);
            System.arraycopy(StaticProcs.uIntLongToByteWord(delaySR[i]), 0, blocks, pos + 20, 4);
        }
        return blocks;
    }

    protected void encode() {
        byte[] blocks = encodeBlocks();
        rawPkt = new byte[8 + blocks.length];
        itemCount = reporteeSsrc.length;
        writeHeaders();
        System.arraycopy(blocks, 0, rawPkt, 8, blocks.length);
    }

    public long[] getReporteeSsrc() {
        return reporteeSsrc;
    }

    public int[] getLossFraction() {
        return lossFraction;
    }

    public int[] getLostPktCount() {
        return lostPktCount;
    }

    public long[] getExtHighSeqRecv() {
        return extHighSeqRecv;
    }

    public long[] getInterArvJitter() {
        return interArvJitter;
    }

    public long[] getTimeStampLSR() {
        return timeStampLSR;
    }

    public long[] getDelaySR() {
        return delaySR;
    }
}
