/*
 * Implements a device protocol that sends to address 10 and receives from address 13, with a
 * BleBmsStatus state. The serial prefix in name chooses the level and the default sensitivity and
 * limit. Capability checks compare the firmware value from onResult's handshake against fixed
 * thresholds. In that handshake, the 0x1a reply gives the firmware value and triggers a 0x67
 * request, whose reply gives the BMS and BLE versions. cancelTimeout combines all three versions
 * into one check.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.BleBmsStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class SProtocol extends DeviceCommander {

    /**
     * checkConnection requires a firmware value of at least 0x0041.
     */
    private final int ackVersion = 0x0041;

    private final int cmdSpeed = 0x0065;

    private final int cmdMode = 0x0052;
    private final int cmdPower = 0x0024;
    private final int cmdTemp = 0x0068;

    /**
     * hasLimit compares against cmdStatus and hasAdvanced against cmdBrake. cancelTimeout compares
     * against cmdCalib, cmdMotor, cmdFirmware and cmdSensor.
     */
    private final int cmdStatus = 0x0112;
    private final int cmdLimit = 0x0115;
    private final int cmdRange = 0x0117;
    private final int cmdLight = 0x0120;
    private final int cmdBrake = 0x0126;
    private final int cmdHorn = 0x0130;
    private final int cmdVolume = 0x0104;
    private final int cmdCalib = 0x0152;
    private final int cmdMotor = 0x0119;
    private final int cmdSensor = 0x0228;
    private final int cmdFirmware = 0x0108;

    public SProtocol() {
        setSensitivity(0);

        setSendAddress((byte) 10);
        // The send and receive addresses differ, and reset2 restores this same pair.
        setReceiveAddress((byte) 13);

        deviceState = new BleBmsStatus();
    }

    public int getLevel() {
        // name must be non-null. For example, "N3ML" gives 3 and "N3MC" gives 2, while the numeric
        // prefixes and any unlisted prefix both give 1.
        if (name.startsWith("N3MC") || name.startsWith("N3ME")) {
            return 0x02;
        } else if (name.startsWith("N3ML")) {
            return 0x03;
        } else if (name.startsWith("N3MP") || name.startsWith("N3MS") || name.startsWith("N3MT")) {
            return 0x02;
        } else if (name.startsWith("1196") || name.startsWith("20045") || name.startsWith("20046") || name.startsWith("20047") || name.startsWith("20048")) {
            return 0x01;
        } else {
            return 0x01;
        }
    }

    public boolean hasLimit() {
        // This is true for firmware values of 0x0112 or higher.
        return deviceState.getValue() >= cmdStatus;
    }

    public boolean hasAdvanced() {
        return deviceState.getValue() >= cmdBrake;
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

                // All later capability checks read this stored firmware value.
                deviceState.setValue(ByteUtils.readShort(frame.getData()));

                // Requests index 0x67 with argument 0x04, and returning here keeps the 0x1a reply
                // from being posted.
                sendByteValue((byte) 0x67, 0x04);
                return;

            } else if (0x67 == frame.getIndex()) {

                // Reads two 16-bit values, the BMS version at offset 0 and the BLE version at
                // offset 2.
                short bms = ByteUtils.readShort(frame.getData(), 0);
                short ble = ByteUtils.readShort(frame.getData(), 2);

                BleBmsStatus deviceStateX = (BleBmsStatus) deviceState;
                deviceStateX.setBle(ble);
                deviceStateX.setBms(bms);

                // Listeners receive this empty 0x1a frame as the sign that initialization is
                // complete.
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
        return deviceState.getValue() >= ackVersion;
    }

    @Override
    public boolean isSupported() {
        // For example, a firmware value of 0x0065 passes and 0x0064 fails.
        return deviceState.getValue() >= cmdSpeed;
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
        setSendAddress((byte) 10);
        setReceiveAddress((byte) 13);
    }

    @Override
    public int getStatus() {

        return 0x80;
    }

    @Override
    public float getSensitivity() {
        // Cached once the field is nonzero, and name must be non-null. "N3ME" gives 22 and "1196…"
        // gives 18, while "N3ML" is not listed and keeps 20.
        if (0f == this.sensitivity) {
            this.sensitivity = 20.0f;
            if (name.startsWith("N3MC")) {
                this.sensitivity = 20.0f;
            } else if (name.startsWith("N3ME") || name.startsWith("N3MP")) {
                this.sensitivity = 22.0f;
            } else if (name.startsWith("1196") || name.startsWith("20045") || name.startsWith("20046") || name.startsWith("20047") || name.startsWith("20048")) {
                this.sensitivity = 18.0f;
            }
        }
        return this.sensitivity;
    }

    @Override
    public float getLimit() {
        // Follows the same caching as getSensitivity. For example, "N3ME" gives 20, "20045…" gives
        // 17, and "N3ML" gives 18.
        if (0f == this.limit) {
            this.limit = 18.0f;
            if (name.startsWith("N3MC") || name.startsWith("N3ML")) {
                this.limit = 18.0f;
            } else if (name.startsWith("N3ME") || name.startsWith("N3MP")) {
                this.limit = 20.0f;
            } else if (name.startsWith("1196") || name.startsWith("20045") || name.startsWith("20046") || name.startsWith("20047") || name.startsWith("20048")) {
                this.limit = 17.0f;
            }
        }
        return this.limit;
    }

    @Override
    public boolean isConnecting() {
        return true;
    }

    /**
     * Whether the firmware, BMS and BLE versions are all recent enough.
     */
    public boolean cancelTimeout() {
        BleBmsStatus state = (BleBmsStatus) deviceState;
        // All three conditions must hold: firmware at least 0x0152, BMS at least 0x0119, and a BLE
        // version in the range 264 to 512 or at least 552. For example, BLE 300 passes, BLE 530
        // fails, and BLE 600 passes.
        return state.getValue() >= cmdCalib && state.getBms() >= cmdMotor && ((state.getBle() >= cmdFirmware && state.getBle() <= 512) || state.getBle() >= cmdSensor);
    }
}
