/*
 * Adapts SProtocol for another device family, with addresses 36 and an ExtendedBleBmsStatus state.
 * It accepts device types 2 and above, and it reports limit and advanced support unconditionally
 * instead of checking firmware thresholds. Sensitivity and limit are fixed numbers rather than
 * values looked up by prefix. onResult repeats the SProtocol handshake: the 0x1a reply triggers a
 * 0x67 request, whose reply fills in the BMS and BLE versions before a completion frame is posted
 * on RxBus.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.ExtendedBleBmsStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class S2Protocol extends SProtocol {

    private final int cmdLimit2 = 0x0002;

    public S2Protocol() {
        // SProtocol's constructor has already run with send address 10, receive address 13 and a
        // BleBmsStatus; all three are replaced here.
        setSensitivity(1);

        setSendAddress((byte) 36);
        setReceiveAddress((byte) 36);

        deviceState = new ExtendedBleBmsStatus();
    }

    @Override
    public int getLevel() {
        return super.getLevel();
    }

    @Override
    public boolean canHandle(int type) {
        // For example, type 1 is rejected and types 2 and 32 are accepted.
        return type >= 2;
    }

    @Override
    public boolean hasLimit() {
        // This returns true whatever the firmware version, unlike SProtocol, which requires at
        // least 0x0112.
        return true;
    }

    @Override
    public boolean hasAdvanced() {
        // This returns true unconditionally, replacing SProtocol's check for at least 0x0126.
        return true;
    }

    /**
     * While initializing, stores the firmware version, requests the component versions and
     * reports the result once they arrive; a reply to the first request is not posted.
     */
    @Override
    protected void onResult(int status, Frame frame) {

        if (pendingInit) {
            if (null == frame || 0 != status) {
                pendingInit = false;
            } else if (0x1a == frame.getIndex()) {

                deviceState.setValue(ByteUtils.readShort(frame.getData()));

                // Requests index 0x67 with argument 0x04, then returns so the 0x1a reply is not
                // posted.
                sendByteValue((byte) 0x67, 0x04);
                return;

            } else if (0x67 == frame.getIndex()) {

                // The BMS version is at offset 0 and the BLE version at offset 2, so the reply
                // needs 4 data bytes.
                short bms = ByteUtils.readShort(frame.getData(), 0);
                short ble = ByteUtils.readShort(frame.getData(), 2);

                ExtendedBleBmsStatus deviceStateX = (ExtendedBleBmsStatus) deviceState;
                deviceStateX.setBle(ble);
                deviceStateX.setBms(bms);

                // The raw 0x67 reply is replaced by an empty 0x1a frame, and that frame is what
                // gets posted as the completion.
                frame = new Frame((byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x1a, null);

                if (null != connectable) {
                    connectable.setProtocolVersion(2);
                    connectable = null;
                }

                pendingInit = false;
            }
        }

        RxBus.getInstance().post(new Response2(status, frame));
    }

    @Override
    public boolean checkConnection() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public boolean isError() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Restores the default send and receive addresses.
     */
    @Override
    protected void reset2() {
        setSendAddress((byte) 36);
        setReceiveAddress((byte) 36);
    }

    @Override
    public int getStatus() {
        return super.getStatus();
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public boolean requiresPairing() {
        return true;
    }

    @Override
    public byte getDeviceType() {
        return 38;
    }

    @Override
    public float getSensitivity() {
        // This is fixed and ignores both name and the cached sensitivity field.
        return 20.0f;
    }

    @Override
    public float getLimit() {
        return 18.0f;
    }

    @Override
    public boolean isConnecting() {
        return true;
    }
}
