/*
 * Exposes RtpPkt to the BLE package; one constructor builds an outgoing packet from header fields,
 * and the other parses received bytes, which BleRTPReceiverThread passes together with the full
 * array length.
 */
package obvevio.ble;

import obvevio.RtpPkt;

/**
 * Every override delegates unchanged to RtpPkt; redeclaring them here makes them callable from
 * obvevio.ble.
 */
public  class  BleRtpPkt extends RtpPkt {

    protected BleRtpPkt(long ssrc, long timeStamp, int seqNumber, int payloadType, byte[] data) {
        super(ssrc, timeStamp, seqNumber, payloadType, data);
    }

    protected BleRtpPkt(byte[] incomingData, int payloadLength) {
        super(incomingData, payloadLength);
    }

    @Override
    protected int setCsrcs(long[] csrcSet){
        return super.setCsrcs(csrcSet);
    }

    @Override
    protected void setMarked(boolean marker){
        super.setMarked(marker);
    }

    @Override
    protected byte[] encode() {
        return super.encode();
    }

    @Override
    public int getSeqNumber() {
        return super.getSeqNumber();
    }

    @Override
    public long getTimeStamp() {
        return super.getTimeStamp();
    }

}
