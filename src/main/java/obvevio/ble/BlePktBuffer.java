package obvevio.ble;

import obvevio.PktBufNode;
import obvevio.PktBuffer;
import obvevio.RtpPkt;

/**
 * A BLE participant's frame buffer; its nodes are BlePktBufNodes.
 */
public class BlePktBuffer extends PktBuffer {

    public BlePktBuffer(BleRTPSession rtpSession, BleParticipant participant, BleRtpPkt aPkt) {
        super(rtpSession, participant, aPkt);
    }

    @Override
    protected PktBufNode createNode(RtpPkt aPkt) {
        return new BlePktBufNode((BleRtpPkt) aPkt);
    }
}
