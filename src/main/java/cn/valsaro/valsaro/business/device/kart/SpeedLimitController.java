/*
 * Shows and changes the 16-bit value at register 0x4B on a dual-value control whose range is set
 * to 3000 to 8000. The constructor reads the value at once. setSpeedLimit writes a new value and
 * reads it back, so the control shows what the device holds.
 */
package cn.valsaro.valsaro.business.device.kart;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.DualValueControl;
import cn.valsaro.valsaro.business.device.control.RangeControl;
import cn.valsaro.valsaro.business.device.presenter.DevicePresenter;

public class SpeedLimitController extends DevicePresenter {

    /**
     * Set by requestSpeed and not cleared in this class. While it is true, any failed reply
     * triggers another 2-byte read of 0x4B.
     */
    private boolean requesting = false;

    public SpeedLimitController(RangeControl control) {
        super(control);
        DualValueControl dv = (DualValueControl) view;
        dv.setSize(3000, 8000);
        requestSpeed();
    }

    @Override
    protected void onPacket(Response2 ev) {
        if (ev == null || ev.getCode() != 0x00) {
            if (requesting && ScooterManager.getInstance().getProtocol() != null) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte)0x4B, 2);
            }
            return;
        }
        if (0x4B == ev.getIndex()) {
            short speed = ev.readShort((byte) 0x4B);
            ((DualValueControl) view).setScale(speed);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setSpeedLimit(float v) {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if(proto != null) {
            // The float is cut toward zero, so 4599.9 is sent as 4599.
            short b = (short) v;
            proto.sendShort((byte) 0x4B, b);
            requestSpeed();
        }
    }

    @Override
    protected void subscribeEvents() {
        super.subscribeEvents();
    }

    public void requestSpeed() {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if (proto != null) {
            requesting = true;
            proto.sendByteValue((byte) 0x4B, 2);
        }
    }

    @Override
    public void onPause2() {
        super.onPause2();
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }

}
