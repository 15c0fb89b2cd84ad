/*
 * Passes device responses on to the base channel presenter, first merging a 9-byte token that
 * arrives split across two frames. Before start, resume and restart it sets link mode 1 and points
 * the protocol at address 0x04. After finish it calls reset2.
 */
package cn.valsaro.valsaro.business.device.kart;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Frame;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.DeviceEventListener;
import cn.valsaro.valsaro.business.device.presenter.channel.ChannelPresenter;

public class SecureChannel extends ChannelPresenter {

    /**
     * Filled in two steps: bytes 0 to 7 come from the first frame and byte 8 from the second. The
     * array is reused, so a 1-byte frame completes whatever 8 bytes were stored last.
     */
    private byte[] token = new byte[9];
    /**
     * Index of the 8-byte frame, reused as the index of the merged response.
     */
    private byte type;

    public SecureChannel(DeviceEventListener control) {
        super(control);
    }

    @Override
    public void beginTransfer(DeviceCommander proto) {
        target = defaultTarget;
        sendCommand(proto, target);
    }

    @Override
    protected void handleResponse(Response2 ev) {
        DeviceCommander proto1 = ScooterManager.getInstance().getProtocol();
        if (proto1 == null) {
            return;
        }
        if (ev != null && ev.getCode() == 0x00) {
            if (state == 4 && (5 == ev.getCmd() || 12 == ev.getCmd())) {
                // the 9-byte token arrives as an 8-byte frame followed by a 1-byte frame
                if (ev.getLength() == 8) {
                    byte[] data = ev.getData();
                    type = ev.getIndex();
                    System.arraycopy(data, 0, token, 0, 8);
                    // Returning here keeps the first half away from the base handler.
                    return;
                } else if (ev.getLength() == 1) {
                    byte[] data = ev.getData();
                    System.arraycopy(data, 0, token, 8, 1);
                    // The base handler then sees a single 9-byte frame. Frames of any other length
                    // pass on unchanged.
                    ev = new Response2(ev.getCode(), new Frame((byte) token.length, ev.getId(), ev.getCmd(), type, token));
                }
            }
        }
        super.handleResponse(ev);
    }

    @Override
    public void startTransfer() {
        // Setup runs before the base start so that its traffic already uses address 0x04; resume
        // and restart follow the same order.
        sendPollSetup();
        super.startTransfer();
    }

    @Override
    public void resumeTransfer() {
        sendPollSetup();
        super.resumeTransfer();
    }

    @Override
    public void finishTransfer() {
        super.finishTransfer();
        sendPollStop();
    }

    @Override
    public void restartTransfer() {
        sendPollSetup();
        super.restartTransfer();
    }

    public void sendPollSetup() {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if (proto != null) {
            // The cast requires the protocol to be a ProtocolDevice. setLinkMode is static, so it
            // does not act on this instance alone.
            ProtocolDevice proto1 = (ProtocolDevice) proto;
            ProtocolDevice.setLinkMode(1);
            proto1.setSendAddress((byte) 0x04);
            proto1.setReceiveAddress((byte) 0x04);
        }
    }

    public void sendPollStop() {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if (proto != null) {
            ProtocolDevice proto1 = (ProtocolDevice) proto;
            ProtocolDevice.setLinkMode(1);
            proto1.reset2();
        }
    }

}
