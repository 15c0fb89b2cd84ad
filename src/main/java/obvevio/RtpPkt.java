package obvevio;

/**
 * One RTP packet (RFC 3550 section 5.1): a 12-byte header, the CSRC list, an optional header
 * extension and the payload. encode() writes the wire form, the byte[] constructor reads it.
 */
public class RtpPkt {
    private static final int HEADER_LENGTH = 12;

    private int version = 2;
    private int padding = 0;
    private int marker = 0;
    private int payloadType = 0;
    private int seqNumber = 0;
    private long timeStamp = 0;
    private long ssrc = 0;
    private long[] csrcArray = null;
    private RtpPktExtension extension = null;
    private byte[] payload = null;
    private byte[] rawPkt = null;

    protected RtpPkt(long ssrc, long timeStamp, int seqNumber, int payloadType, byte[] data) {
        this.ssrc = ssrc;
        this.timeStamp = timeStamp;
        this.seqNumber = seqNumber & 0xFFFF;
        this.payloadType = payloadType & 0x7F;
        this.payload = data;
    }

    /**
     * Reads the first packetSize bytes of incomingData as a packet. Bytes too short or not of
     * version 2 leave the fields at their defaults and no payload.
     */
    protected RtpPkt(byte[] incomingData, int packetSize) {
        if (incomingData == null || packetSize < HEADER_LENGTH || packetSize > incomingData.length) {
            return;
        }
        rawPkt = incomingData;
        version = (incomingData[0] & 0xC0) >>> 6;
        if (version != 2) {
            return;
        }
        padding = (incomingData[0] & 0x20) >>> 5;
        int hasExtension = (incomingData[0] & 0x10) >>> 4;
        int csrcCount = incomingData[0] & 0x0F;
        marker = (incomingData[1] & 0x80) >>> 7;
        payloadType = incomingData[1] & 0x7F;
        seqNumber = StaticProcs.bytesToUIntInt(incomingData, 2);
        timeStamp = StaticProcs.bytesToUIntLong(incomingData, 4);
        ssrc = StaticProcs.bytesToUIntLong(incomingData, 8);

        int pos = HEADER_LENGTH;
        if (pos + csrcCount * 4 > packetSize) {
            return;
        }
        if (csrcCount > 0) {
            csrcArray = new long[csrcCount];
            for (int i = 0; i < csrcCount; i++) {
                csrcArray[i] = StaticProcs.bytesToUIntLong(incomingData, pos);
                pos += 4;
            }
        }
        if (hasExtension == 1) {
            if (pos + 4 > packetSize
                    || pos + 4 + StaticProcs.bytesToUIntInt(incomingData, pos + 2) * 4 > packetSize) {
                return;
            }
            extension = new RtpPktExtension(incomingData, pos);
            pos += extension.getLength();
        }
        // With the padding bit set, the last byte counts the padding bytes, itself included.
        int end = packetSize;
        if (padding == 1) {
            end -= incomingData[packetSize - 1] & 0xFF;
        }
        if (end < pos) {
            return;
        }
        payload = new byte[end - pos];
        System.arraycopy(incomingData, pos, payload, 0, payload.length);
    }

    /**
     * At most 15 CSRCs fit the header; a longer list is refused with -1.
     */
    protected int setCsrcs(long[] csrcSet) {
        if (csrcSet != null && csrcSet.length > 15) {
            return -1;
        }
        csrcArray = csrcSet;
        return 0;
    }

    protected void setMarked(boolean marker) {
        this.marker = marker ? 1 : 0;
    }

    protected void setExtension(RtpPktExtension extension) {
        this.extension = extension;
    }

    protected byte[] encode() {
        int csrcCount = csrcArray == null ? 0 : csrcArray.length;
        byte[] extBytes = null;
        if (extension != null) {
            extension.encode();
            extBytes = extension.getRawPkt();
        }
        int payloadLength = payload == null ? 0 : payload.length;
        int length = HEADER_LENGTH + csrcCount * 4 + (extBytes == null ? 0 : extBytes.length) + payloadLength;
        byte[] pkt = new byte[length];

        pkt[0] = (byte) ((version << 6) | ((extBytes == null ? 0 : 1) << 4) | csrcCount);
        pkt[1] = (byte) ((marker << 7) | payloadType);
        System.arraycopy(StaticProcs.uIntIntToByteWord(seqNumber), 0, pkt, 2, 2);
        System.arraycopy(StaticProcs.uIntLongToByteWord(timeStamp), 0, pkt, 4, 4);
        System.arraycopy(StaticProcs.uIntLongToByteWord(ssrc), 0, pkt, 8, 4);

        int pos = HEADER_LENGTH;
        for (int i = 0; i < csrcCount; i++) {
            System.arraycopy(StaticProcs.uIntLongToByteWord(csrcArray[i]), 0, pkt, pos, 4);
            pos += 4;
        }
        if (extBytes != null) {
            System.arraycopy(extBytes, 0, pkt, pos, extBytes.length);
            pos += extBytes.length;
        }
        if (payloadLength > 0) {
            System.arraycopy(payload, 0, pkt, pos, payloadLength);
        }
        rawPkt = pkt;
        return pkt;
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getSsrc() {
        return ssrc;
    }

    public int getPayloadType() {
        return payloadType;
    }

    public boolean isMarked() {
        return marker == 1;
    }

    public byte[] getPayload() {
        return payload;
    }
}
