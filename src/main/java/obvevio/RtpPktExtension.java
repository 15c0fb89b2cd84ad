/*
 * Models an RTP header extension block made of a four-byte header holding an id and an entry
 * count, followed by four-byte entries that RtpPktHeaderExtension decodes and encodes. An instance
 * is built either from field values and then serialized with encode, or by parsing a byte buffer
 * at an offset. getLength gives the encoded size, and getRawPkt returns whichever bytes were
 * stored last.
 */
package obvevio;

import java.util.ArrayList;
import java.util.List;

public class RtpPktExtension {
    private static final int HEADER_EXTENSION_LENGTH = 4;
    private static final int CUSTOM_PKT_LENGTH = 4;

    private int extId;
    private int extCount;
    private List<RtpPktHeaderExtension> rtpPktHeaderExtensions;

    /**
     * After parsing, this is the caller's whole buffer rather than a copy, with the header at the
     * parse offset. After encode, it is a new array with the header at index zero.
     */
    protected byte[] rawPkt = null;

    public RtpPktExtension(int extId, int extCount, List<RtpPktHeaderExtension> rtpPktHeaderExtensions) {
        this.extId = extId;
        this.extCount = extCount;
        this.rtpPktHeaderExtensions = rtpPktHeaderExtensions;
    }

    public RtpPktExtension(byte[] pkt, int offset) {
        if(pkt == null)
            return;

        rawPkt = pkt;

        try {
            extId = StaticProcs.bytesToUIntInt(rawPkt, offset);
            extCount = StaticProcs.bytesToUIntInt(rawPkt, offset + 2);

            // A zero count leaves the entry list null, so getLength reports only the four header
            // bytes.
            if(extCount == 0)
                return;

            rtpPktHeaderExtensions = new ArrayList<RtpPktHeaderExtension>();

            // An entry is read only if all four of its bytes fit. For offset 0, a 12-byte buffer
            // and count 5, entries at 4 and 8 are read and the rest are dropped.
            for (int i = 0; i < extCount && offset + RtpPktExtension.HEADER_EXTENSION_LENGTH + (i + 1) * RtpPktExtension.CUSTOM_PKT_LENGTH <= rawPkt.length; i++) {
                rtpPktHeaderExtensions.add(new RtpPktHeaderExtension(rawPkt, offset + RtpPktExtension.HEADER_EXTENSION_LENGTH + i * RtpPktExtension.CUSTOM_PKT_LENGTH));
            }
        } catch(Exception e) {
            // A failure leaves the fields parsed so far in place, and the object is still
            // constructed.
            e.printStackTrace();
        }
    }

    public void encode() {
        // The size comes from the list rather than extCount, so two entries give 4 + 2 * 4 = 12
        // bytes, while extCount is written exactly as stored.
        rawPkt = new byte[getLength()];

        System.arraycopy(StaticProcs.uIntIntToByteWord(extId), 0, rawPkt, 0, 2);
        System.arraycopy(StaticProcs.uIntIntToByteWord(extCount), 0, rawPkt, 2, 2);

        if(rtpPktHeaderExtensions != null && extCount != 0) {
            for (int i = 0; i < rtpPktHeaderExtensions.size(); i++) {
                RtpPktHeaderExtension rtpPktHeaderExtension = rtpPktHeaderExtensions.get(i);
                rtpPktHeaderExtension.encode();
                System.arraycopy(rtpPktHeaderExtension.getRawPkt(), 0, rawPkt,
                    RtpPktExtension.HEADER_EXTENSION_LENGTH + i * RtpPktExtension.CUSTOM_PKT_LENGTH, RtpPktExtension.CUSTOM_PKT_LENGTH);
            }
        }
    }

    public byte[] getRawPkt() {
        return rawPkt;
    }

    public int getLength() {
        if(rtpPktHeaderExtensions == null || rtpPktHeaderExtensions.size() == 0)
            return RtpPktExtension.HEADER_EXTENSION_LENGTH;

        return RtpPktExtension.HEADER_EXTENSION_LENGTH + rtpPktHeaderExtensions.size() * RtpPktExtension.CUSTOM_PKT_LENGTH;
    }
}
