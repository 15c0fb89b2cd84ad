/*
 * Sets up DeviceCommander for one device model: mode 0, address 9 for both sending and receiving,
 * and a CtrlStatus state. While init is pending, a reply at index 26 stores its first short as the
 * state value, reports protocol version 2 to any listener and ends init. A null frame or a nonzero
 * code also ends init, without reading anything. Every result, including init replies, is posted
 * on RxBus as a Response2. The busy, error and available flags compare the stored value against
 * fixed bounds, and sensitivity and limit are chosen by name prefix.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.CtrlStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class Model1Device extends DeviceCommander {
    private final int thresholdLow;
    private final int thresholdMid;
    private final int thresholdHigh;
    private final int thresholdAlt;
    private final int thresholdMax;

    public Model1Device() {
        this.thresholdLow = 273;
        this.thresholdMid = 295;
        this.thresholdHigh = 322;
        this.thresholdAlt = 320;
        this.thresholdMax = 323;
        this.setMode(0);
        this.setSendAddress((byte)9);
        this.setReceiveAddress((byte)9);
        this.deviceState = new CtrlStatus();
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean checkConnection() {
        return false;
    }

    @Override
    protected void onResult(final int n, Frame frame) {
        if (this.pendingInit) {
            if (frame == null || n != 0) {
                this.pendingInit = false;
            }
            else if (26 == frame.getIndex()) {
                final short value = ByteUtils.readShort(frame.getData());
                this.deviceState.setValue(value);
                if (this.listener != null) {
                    this.listener.setProtocolVersion(2);
                    // Clearing the listener makes the version report happen once for this device.
                    this.listener = null;
                }
                this.pendingInit = false;
            }
        }
        RxBus.getInstance().post(new Response2(n, frame));
    }

    @Override
    public boolean isBusy() {
        return this.deviceState.getValue() >= 322;
    }

    @Override
    public boolean isError() {
        return this.deviceState.getValue() >= 320;
    }

    @Override
    public boolean isAvailable() {
        // The three bounds nest: a value of 300 is available only, 321 is available and in error,
        // and 322 or more sets all three flags.
        return this.deviceState.getValue() >= 295;
    }

    @Override
    public void reset2() {
        // Restores the addresses the constructor sets.
        this.setSendAddress((byte)9);
        this.setReceiveAddress((byte)9);
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public int getStatus() {
        return 50;
    }

    @Override
    public float getSensitivity() {
        // A null name or an unknown prefix gives 20, and N2OC names also keep 20 because that
        // branch assigns nothing; for example, an N1OP name gives 28.
        float n = 20.0f;
        if (this.name != null) {
            if (this.name.startsWith("N1OC")) {
                n = 18.0f;
            }
            else if (this.name.startsWith("N1OE")) {
                n = 20.0f;
            }
            else if (this.name.startsWith("N1OP")) {
                n = 28.0f;
            }
            else if (!this.name.startsWith("N2OC")) {
                if (this.name.startsWith("N2OE")) {
                    n = 22.0f;
                }
                else if (this.name.startsWith("N3OE")) {
                    n = 22.0f;
                }
            }
        }
        return n;
    }

    @Override
    public float getLimit() {
        // Uses the same prefix table as getSensitivity with its own values: the default is 18,
        // N2OC keeps it, and N1OP gives 24.
        float n = 18.0f;
        if (this.name != null) {
            if (this.name.startsWith("N1OC")) {
                n = 17.0f;
            }
            else if (this.name.startsWith("N1OE")) {
                n = 18.0f;
            }
            else if (this.name.startsWith("N1OP")) {
                n = 24.0f;
            }
            else if (!this.name.startsWith("N2OC")) {
                if (this.name.startsWith("N2OE")) {
                    n = 20.0f;
                }
                else if (this.name.startsWith("N3OE")) {
                    n = 20.0f;
                }
            }
        }
        return n;
    }

    @Override
    public void sendPower(final boolean b) {
        // The flag is sent as a short, 1 for true and 0 for false, through sendShort with 112.
        this.sendShort((byte)112, (short)(b ? 1 : 0));
    }
}
