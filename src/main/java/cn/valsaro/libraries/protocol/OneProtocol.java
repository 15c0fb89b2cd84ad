/*
 * Implements a device protocol with addresses 17 and a ControllerStatus state. In onResult, while
 * pendingInit is set, the reply with index 0x1a supplies a firmware value and triggers a request
 * with index 0x66. The 0x66 reply supplies three component versions, and a completion frame is
 * then posted on RxBus. The capability checks compare the firmware value against fixed thresholds.
 * Default sensitivity and limit are picked once from the serial prefix in name and from mode2,
 * which is set through scheduleTimeout.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.ControllerStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class OneProtocol extends DeviceCommander {

    /**
     * The value 3 selects the higher defaults in getSensitivity and getLimit, but only if it is
     * set before those values are first computed and cached.
     */
    private int mode2;

    /**
     * checkConnection and isSupported both require a firmware value of at least 8.
     */
    private final int ackGet = 8;
    private final int ackSet = 8;

    private final int cmdSpeed = 0x0100;
    private final int cmdLimit = 0x0101;
    private final int cmdBattery = 0x0103;
    private final int cmdTemp = 0x0104;
    /**
     * isBusy and cancelTimeout both compare the firmware value against this threshold.
     */
    private final int cmdLock = 0x0105;
    private final int cmdUnlock = 0x0105;

    public OneProtocol() {

        setSensitivity(0);

        setSendAddress((byte) 17);
        setReceiveAddress((byte) 17);

        deviceState = new ControllerStatus();

        mode2 = 0;
    }

    public int getMode() {
        return mode2;
    }

    /**
     * While initializing, stores the firmware version, requests the component versions and
     * reports the result once they arrive; a reply to the first request is not posted.
     */
    @Override
    protected void onResult(int status, Frame frame) {
        if (pendingInit) {
            // A failure or a missing frame clears pendingInit, and the status is still posted at
            // the end.
            if (null == frame || 0 != status) {
                pendingInit = false;
            } else if (0x1a == frame.getIndex()) {

                // This stored value is the one that checkConnection, isSupported, isBusy and
                // cancelTimeout compare against.
                deviceState.setValue(ByteUtils.readShort(frame.getData()));

                // Sends a request with index 0x66 and argument 0x06, whose reply is handled by the
                // next branch. Returning here keeps the 0x1a reply from being posted.
                sendByteValue((byte) 0x66, 0x06);
                return;

            } else if (0x66 == frame.getIndex()) {

                // Reads three 16-bit values at offsets 0, 2 and 4, which needs 6 data bytes.
                short bmsX = ByteUtils.readShort(frame.getData(), 0);
                short bmsY = ByteUtils.readShort(frame.getData(), 2);
                short bleD = ByteUtils.readShort(frame.getData(), 4);

                ControllerStatus deviceStateX = (ControllerStatus) deviceState;
                deviceStateX.setBms1(bmsX);
                deviceStateX.setBms2(bmsY);
                deviceStateX.setBle(bleD);

                // The raw reply is replaced by an empty frame with index 0x1a, and that frame is
                // what gets posted as the completion.
                frame = new Frame((byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x1a, null);

                // The version is pushed to connectable only once; clearing the field prevents a
                // second notification.
                if (null != connectable) {
                    connectable.setProtocolVersion(2);
                    connectable = null;
                }
                pendingInit = false;
            }
        }

        RxBus.getInstance().post(new Response2(status, frame));
    }

    public void scheduleTimeout(int mode2) {
        this.mode2 = mode2;
    }

    @Override
    public boolean checkConnection() {
        // For example, a value of 8 passes and 7 fails.
        return deviceState.getValue() >= ackGet;
    }

    public boolean isOneA1(String serial) {
        // This is null-safe, unlike the prefix checks in getSensitivity, which run only after name
        // has been tested for null.
        return null != serial && serial.startsWith("N2OA");
    }

    public boolean isOneS2(String serial) {
        return null != serial && serial.startsWith("N2OS");
    }

    /**
     * Sends 1 or 0 with command 0x70.
     *
     * @param enable whether to send 1 instead of 0
     */
    @Override
    public void sendPower(boolean enable) {
        final short data = (short)(enable ? 0x01 : 0x00);
        sendShort((byte) (0x70), data);
    }

    @Override
    public boolean isSupported() {
        return deviceState.getValue() >= ackGet;
    }

    @Override
    public boolean isBusy() {
        // This is true for any firmware value of 0x0105 or higher.
        return deviceState.getValue() >= cmdLock;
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
        setSendAddress((byte) 17);
        setReceiveAddress((byte) 17);
    }

    @Override
    public int getStatus() {
        return 0x80;
    }

    @Override
    public float getSensitivity() {
        // Cached once the field is nonzero. For example, an "N2OS" name with mode2 equal to 3
        // gives 26, with any other mode it gives 20, and an unlisted prefix keeps 20.
        if (0f == this.sensitivity) {
            this.sensitivity = 20.0f;
            if (null != name) {
                if (name.startsWith("N2OA")) {
                    this.sensitivity = 0x03 == mode2 ? 22.0f : 20.0f;
                } else if (name.startsWith("N2OS")) {
                    this.sensitivity = 0x03 == mode2 ? 26.0f : 20.0f;
                } else if (name.startsWith("N2OB")) {
                    this.sensitivity = 0x03 == mode2 ? 26.0f : 18.0f;
                }
            }
        }
        return this.sensitivity;
    }

    @Override
    public float getLimit() {
        if (0f == this.limit) {
            // Follows the same pattern with lower numbers: "N2OB" with mode2 equal to 3 gives 24,
            // and otherwise 16. A null name or an unlisted prefix keeps 18.
            this.limit = 18.0f;
            if (null != name) {
                if (name.startsWith("N2OA")) {
                    this.limit = 0x03 == mode2 ? 20.0f : 18.0f;
                } else if (name.startsWith("N2OS")) {
                    this.limit = 0x03 == mode2 ? 24.0f : 18.0f;
                } else if (name.startsWith("N2OB")) {
                    this.limit = 0x03 == mode2 ? 24.0f : 16.0f;
                }
            }
        }
        return this.limit;
    }

    @Override
    public boolean isConnecting() {
        return true;
    }

    public boolean cancelTimeout() {
        // This uses the same test as isBusy.
        return deviceState.getValue() >= cmdLock;
    }
}
