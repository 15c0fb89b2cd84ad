/*
 * Implements the command set for one product line by reusing OneProtocol's init handshake, while
 * using its own addresses (20), its own status type and its own stored mode. The handshake in
 * onResult reads the firmware value, requests three component versions and stores them in an
 * ExtendedControllerStatus, then posts a completion Response2 on RxBus. getModelVariant maps the
 * serial prefix in name to a variant 1 to 3, and getSensitivity and getLimit use that variant for
 * their defaults, computing them once and caching them. Most capability and state queries return
 * constants here instead of comparing firmware versions.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.ExtendedControllerStatus;
import cn.valsaro.libraries.util.ByteUtils;

/**
 * Manages communication with the Valsaro One Z series.
 */
public class OnePlusProtocol extends OneProtocol {

    /**
     * supportsZ compares the stored firmware value against this threshold.
     */
    private final int cmdRide = 0x0103;

    /**
     * Kept separately from OneProtocol's private mode2, because that field is not visible here;
     * scheduleTimeout and getMode are both overridden so they read and write this field
     * consistently.
     */
    private int mode3;

    public OnePlusProtocol() {

        setSensitivity(1);

        setSendAddress((byte) 20);
        setReceiveAddress((byte) 20);

        // The implicit super() call has already run OneProtocol's constructor with address 17 and
        // a ControllerStatus, so the addresses and state object are replaced here. onResult casts
        // deviceState to ExtendedControllerStatus, so it must keep that type.
        deviceState = new ExtendedControllerStatus();

        mode3 = 0;
    }

    @Override
    public boolean canHandle(int type) {
        return true;
    }

    @Override
    public int getMode() {
        return mode3;
    }

    public boolean hasSession() {
        // A session counts as present once the inherited version field is non-null.
        return null != version;
    }

    /**
     * 1: One Z6 (also the fallback)
     * 2: One Z8
     * 3: One Z10
     */
    public int getModelVariant() {
        // name must be non-null, because startsWith is called on it directly. The first matching
        // prefix wins, so "N3OS…" gives 2, and an unlisted prefix falls back to 1, the same as
        // "N3OL".
        return name.startsWith("N3OL") ? 0x01
                : name.startsWith("N3OS") ? 0x02
                : name.startsWith("N3OT") ? 0x03
                : 0x01;
    }

    public boolean supportsZ() {
        // For example, a stored value of 0x0103 gives true and 0x0102 gives false.
        return deviceState.getValue() >= cmdRide;
    }

    /**
     * While initializing, stores the firmware version, requests the component versions and
     * reports the result once they arrive; a reply to the first request is not posted.
     */
    @Override
    protected void onResult(int status, Frame frame) {
        if (pendingInit) {
            // A missing frame or a nonzero status ends initialization, but it is still posted
            // below so that listeners learn of the failure.
            if (null == frame || 0 != status) {
                pendingInit = false;
            } else if (0x1a == frame.getIndex()) {

                // The first 16-bit value of the 0x1a reply becomes the value that supportsZ
                // compares against.
                deviceState.setValue(ByteUtils.readShort(frame.getData()));

                sendByteValue((byte) 0x66, 0x06);
                // Returning here stops the 0x1a reply from being posted; only the reply to the
                // follow-up request with index 0x66 completes initialization.
                return;

            } else if (0x66 == frame.getIndex()) {

                // Reads three 16-bit values at offsets 0, 2 and 4, so the reply needs at least 6
                // data bytes.
                short bmsX = ByteUtils.readShort(frame.getData(), 0);
                short bmsY = ByteUtils.readShort(frame.getData(), 2);
                short bleD = ByteUtils.readShort(frame.getData(), 4);

                ExtendedControllerStatus deviceStateX = (ExtendedControllerStatus) deviceState;
                deviceStateX.setBms1(bmsX);
                deviceStateX.setBms2(bmsY);
                deviceStateX.setBle(bleD);

                // The posted frame is replaced by an empty one with index 0x1a, so subscribers see
                // one completion frame rather than the raw 0x66 reply.
                frame = new Frame((byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x1a, null);

                // connectable is told the protocol version once and then cleared, so a later pass
                // through this branch skips it.
                if (null != connectable) {
                    connectable.setProtocolVersion(2);
                    connectable = null;
                }
                pendingInit = false;
            }
        }

        // Every path that does not return above posts a Response2, including any frames that
        // arrive after initialization.
        RxBus.getInstance().post(new Response2(status, frame));
    }

    @Override
    public void scheduleTimeout(int mode2) {
        // Only mode3 changes here; the mode2 field inherited from OneProtocol keeps its
        // constructor value of 0.
        this.mode3 = mode2;
    }

    @Override
    public boolean checkConnection() {
        return true;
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
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isBusy() {
        return true;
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
        // These must match the addresses set in the constructor, so that a reset returns to the
        // same pair.
        setSendAddress((byte) 20);
        setReceiveAddress((byte) 20);
    }

    @Override
    public int getStatus() {
        return 0x80;
    }

    @Override
    public boolean requiresPairing() {
        return true;
    }

    @Override
    public byte getDeviceType() {
        return 22;
    }

    @Override
    public float getSensitivity() {

        // Computed only while the field is 0 and then cached. If name is null the value stays 35;
        // otherwise variant 3 gives 45, for example, and variant 2 gives 40.
        if (0f == this.sensitivity) {
            this.sensitivity = 35.0f;
            if (null != name) {
                this.sensitivity = getModelVariant() == 0x03 ? 45.0f
                        : getModelVariant() == 0x02 ? 40.0f
                        : getModelVariant() == 0x01 ? 35.0f
                        : 35.0f;
            }
        }
        return this.sensitivity;
    }

    @Override
    public float getLimit() {
        // This uses the same lazy caching and the same variant table as getSensitivity, so both
        // values come out equal.
        if (0f == this.limit) {
            this.limit = 35.0f;
            if (null != name) {
                this.limit = getModelVariant() == 0x03 ? 45.0f
                        : getModelVariant() == 0x02 ? 40.0f
                        : getModelVariant() == 0x01 ? 35.0f
                        : 35.0f;
            }
        }
        return this.limit;
    }

    @Override
    public boolean isConnecting() {
        return true;
    }

    @Override
    public boolean cancelTimeout() {
        return true;
    }
}
