/*
 * Packs and unpacks one four-byte extension entry made of bit fields, with the layout running from
 * byte 3 down to byte 0. The public constructor sets the picture-level fields and zeroes the
 * reserved and motion-vector fields, and encode then builds rawPkt from the fields. The byte
 * constructor decodes fields but never stores rawPkt, so getRawPkt returns null until encode has
 * run.
 */
package obvevio;

public class RtpPktHeaderExtension {
    private static final int PKT_LENGTH = 4;
    /**
     * Reserved bits, must be zero
     */
    // 5 bits
    private int mbz;
    // 1bit
    private int mpeg2HeaderExtension;
    // 10bit
    private int temporalReference;
    // 1bit
    private int activeNBit;
    // 1bit
    private int newPictureHeader;
    // 1 bit
    private int sequenceHeaderPresent;
    // 1bit
    private int beginningOfSlice;
    // 1bit
    private int endOfSlice;
    // 3bits
    private int pictureType;
    // 1bit
    private int fullPelBackwardVector;
    // 3bits
    private int backwardFCode;
    // 1bit
    private int fullPelForwardVector;
    // 3bits
    private int forwardFCode;

    protected byte[] rawPkt = null;

    public RtpPktHeaderExtension(int mpeg2HeaderExtension, int temporalReference, int activeNBit, int newPictureHeader,
                                 int sequenceHeaderPresent, int beginningOfSlice, int endOfSlice,
                                 int pictureType) {
        this.mbz = 0;
        this.mpeg2HeaderExtension = mpeg2HeaderExtension;
        this.temporalReference = temporalReference;
        this.activeNBit = activeNBit;
        this.newPictureHeader = newPictureHeader;
        this.sequenceHeaderPresent = sequenceHeaderPresent;
        this.beginningOfSlice = beginningOfSlice;
        this.endOfSlice = endOfSlice;
        this.pictureType = pictureType;
        this.fullPelBackwardVector = 0;
        this.backwardFCode = 0;
        this.fullPelForwardVector = 0;
        this.forwardFCode = 0;
    }


    protected RtpPktHeaderExtension(byte[] pkt, int offset) {
        // A null or too-short buffer leaves every field at zero instead of throwing.
        if(pkt == null || pkt.length < offset + PKT_LENGTH )
            return;

        try {
            int octet = pkt[offset + 3];
            mbz= octet >> 3;
            // If the low two bits of byte 3 are 10 and byte 2 is 0x05, temporalReference becomes
            // (2 << 8) | 5 = 517.
            mpeg2HeaderExtension = (octet >> 2) & 0x01;
            // two high bits from this byte, eight low bits from the next one
            temporalReference = ((octet & 0x03) << 8) | (pkt[offset + 2] & 0xFF);

            octet = pkt[offset + 1];
            activeNBit = octet >> 7;
            newPictureHeader = (octet >> 6) & 0x01;
            sequenceHeaderPresent = (octet >> 5) & 0x01;
            beginningOfSlice = (octet >> 4) & 0x01;
            endOfSlice = (octet >> 3) & 0x01;
            // Byte 1 carries five one-bit flags from its top bit downward, with the picture type
            // in its low three bits.
            pictureType = octet & 0x07;

            octet = pkt[offset];
            fullPelBackwardVector =  octet >> 7;
            backwardFCode = (octet >> 4) & 0x07;
            fullPelForwardVector = (octet >> 3) & 0x01;
            // Byte 0 pairs a full-pel flag with a three-bit code, the backward pair in the high
            // nibble and the forward pair in the low nibble.
            forwardFCode = octet & 0x07;

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void encode() {
        // Each call allocates a new array, so arrays returned earlier by getRawPkt are left
        // unchanged.
        this.rawPkt = new byte[PKT_LENGTH];
        // Shifting temporalReference right by eight puts its top two bits in the low bits of byte
        // 3, and the cast on the next line keeps only its low eight bits.
        this.rawPkt[3] = (byte) ((mbz << 3) | (mpeg2HeaderExtension << 2) | (temporalReference >> 8));
        this.rawPkt[2] = (byte) temporalReference;
        this.rawPkt[1] = (byte) ((activeNBit << 7) | (newPictureHeader << 6) | (sequenceHeaderPresent << 5) |
                        (beginningOfSlice << 4) | (endOfSlice << 3) | (pictureType));

        this.rawPkt[0] = (byte) ((fullPelBackwardVector << 7) | (backwardFCode << 4) | (fullPelForwardVector << 3) | (forwardFCode));
    }

    public byte[] getRawPkt() {
        return rawPkt;
    }

    public int getLength() {
        return 1;
    }
}
