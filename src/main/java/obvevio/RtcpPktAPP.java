package obvevio;

/**
 * Application-defined packet, type 204 (RFC 3550 section 6.7): the count field carries the
 * subtype, then a 4-byte name and the data, a multiple of 4 bytes.
 */
public class RtcpPktAPP extends RtcpPkt {
    private byte[] pktName = null;
    private byte[] pktData = null;

    /**
     * The name must be 4 bytes and the subtype fit 5 bits; data is zero-padded to a multiple of 4.
     */
    public RtcpPktAPP(long ssrc, int subtype, byte[] pktName, byte[] pktData) {
        packetType = 204;
        this.ssrc = ssrc;
        itemCount = subtype;
        if (pktName == null || pktName.length != 4 || subtype < 0 || subtype > 31) {
            problem = -1;
        }
        this.pktName = pktName;
        if (pktData != null && pktData.length % 4 != 0) {
            byte[] padded = new byte[(pktData.length / 4 + 1) * 4];
            System.arraycopy(pktData, 0, padded, 0, pktData.length);
            pktData = padded;
        }
        this.pktData = pktData;
    }

    protected RtcpPktAPP(byte[] aRawPkt, int start) {
        rawPkt = aRawPkt;
        if (!parseHeaders(start, 204)) {
            return;
        }
        if (length < 2) {
            problem = -3;
            return;
        }
        pktName = new byte[4];
        System.arraycopy(aRawPkt, start + 8, pktName, 0, 4);
        int dataLength = (length - 2) * 4;
        pktData = new byte[dataLength];
        System.arraycopy(aRawPkt, start + 12, pktData, 0, dataLength);
    }

    protected void encode() {
        int dataLength = pktData == null ? 0 : pktData.length;
        rawPkt = new byte[12 + dataLength];
        writeHeaders();
        System.arraycopy(pktName, 0, rawPkt, 8, 4);
        if (dataLength > 0) {
            System.arraycopy(pktData, 0, rawPkt, 12, dataLength);
        }
    }

    public byte[] getPktName() {
        return pktName;
    }

    public byte[] getPktData() {
        return pktData;
    }
}
