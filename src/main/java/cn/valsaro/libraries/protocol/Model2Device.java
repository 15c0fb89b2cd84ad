/*
 * Sets up DeviceCommander with mode 0, send address 32, receive address 35 and a CtrlBleBmsStatus
 * state. Init takes two replies. The index-26 reply stores the version and requests 4 at index 103
 * through sendByteValue. The index-103 reply fills in the BMS and BLE values, swaps the frame for
 * a bare index-26 frame, reports protocol version 2 and ends init. The intermediate index-26 reply
 * returns before reaching RxBus; every other result is posted as a Response2.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.CtrlBleBmsStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class Model2Device extends DeviceCommander {
    private final int firmwareThreshold;
    /**
     * True once the stored version value reaches 307.
     */
    public boolean cancelTimeout() {
        return this.deviceState.getValue() >= this.firmwareThreshold;
    }

    public Model2Device() {
        this.firmwareThreshold = 307;
        this.setMode(0);
        this.setSendAddress((byte)32);
        this.setReceiveAddress((byte)35);
        this.deviceState = new CtrlBleBmsStatus();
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
                this.sendByteValue((byte)103, 4);
                // Returning here keeps the intermediate reply off the bus, so subscribers only see
                // the final one.
                return;
            }
            else if (103 == frame.getIndex()) {
                // Bytes 0-1 carry the BMS value and bytes 2-3 the BLE value.
                final short bms = ByteUtils.readShort(frame.getData(), 0);
                final short ble = ByteUtils.readShort(frame.getData(), 2);
                final CtrlBleBmsStatus ctrlBleBmsStatus = (CtrlBleBmsStatus)this.deviceState;
                ctrlBleBmsStatus.setBle(ble);
                ctrlBleBmsStatus.setBms(bms);
                // Report the finished init as a plain index-26 reply
                frame = new Frame((byte)0, (byte)0, (byte)0, (byte)26, null);
                if (this.listener != null) {
                    this.listener.setProtocolVersion(2);
                    this.listener = null;
                }
                this.pendingInit = false;
            }
        }
        RxBus.getInstance().post(new Response2(n, frame));
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public boolean isError() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void reset2() {
        // Restores the addresses the constructor sets.
        this.setSendAddress((byte)32);
        this.setReceiveAddress((byte)35);
    }

    @Override
    public boolean isConnecting() {
        return true;
    }

    @Override
    public int getStatus() {
        return 128;
    }

    @Override
    public float getSensitivity() {
        return 30.0f;
    }

    @Override
    public float getLimit() {
        return 30.0f;
    }


}
