/*
 * Implements a device protocol with addresses 6 and an AhrsDriverStatus state. During
 * initialization, onResult stores the firmware value, requests three component versions (driver,
 * AHRS and dashboard) and then posts a completion frame on RxBus. Sensitivity and limit come from
 * one shared serial-prefix table and are recomputed on every call rather than cached. The
 * remaining capability queries return constants.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.AhrsDriverStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class PProtocol extends DeviceCommander {

    private final int cmdA = 0x0136;
    private final int cmdB = 0x0148;

    public PProtocol() {

        setSensitivity(0);

        setSendAddress((byte) 6);
        setReceiveAddress((byte) 6);

        // onResult casts deviceState to AhrsDriverStatus, so it must stay that type.
        deviceState = new AhrsDriverStatus();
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

                // Requests index 0x66 with argument 0x06, then returns so the 0x1a reply is not
                // posted.
                sendByteValue((byte) 0x66, 0x06);
                return;

            } else if (0x66 == frame.getIndex()) {

                // The three versions sit at offsets 0, 2 and 4, in the order driver, AHRS,
                // dashboard.
                short driver = ByteUtils.readShort(frame.getData(), 0);
                short ahrs = ByteUtils.readShort(frame.getData(), 2);
                short dashboard = ByteUtils.readShort(frame.getData(), 4);

                AhrsDriverStatus deviceStateX = (AhrsDriverStatus) deviceState;
                deviceStateX.setDriver(driver);
                deviceStateX.setAhrs(ahrs);
                deviceStateX.setDashboard(dashboard);

                // The posted completion frame carries index 0x1a and no data.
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
        return false;
    }

    @Override
    public boolean isSupported() {
        return false;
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
        setSendAddress((byte) 6);
        setReceiveAddress((byte) 6);
    }

    @Override
    public int getStatus() {

        // This is a fixed status value that does not depend on device state.
        return 0x32;
    }

    @Override
    public float getSensitivity() {
        // This is not cached, and name must be non-null. For example, "N2UE" gives 22, "N1UC"
        // gives 16, and any unlisted prefix gives 20.
        return name.startsWith("N1UC") ? 16.0f
                : name.startsWith("N1UE") ? 20.0f
                : (name.startsWith("N1UP") || name.startsWith("N2UP") || name.startsWith("N2UE")) ? 22.0f
                : 20.0f;
    }

    @Override
    public float getLimit() {
        // This uses the same table as getSensitivity, so the two values always match.
        return name.startsWith("N1UC") ? 16.0f
                : name.startsWith("N1UE") ? 20.0f
                : (name.startsWith("N1UP") || name.startsWith("N2UP") || name.startsWith("N2UE")) ? 22.0f
                : 20.0f;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }
}
