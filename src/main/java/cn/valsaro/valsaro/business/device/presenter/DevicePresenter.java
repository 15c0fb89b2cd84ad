/*
 * Picks the presenter for the connected device's type and supplies a fallback presenter whose
 * packet handler and value setters do nothing, so callers can invoke them whatever the device.
 */
package cn.valsaro.valsaro.business.device.presenter;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.valsaro.business.device.control.RangeControl;
import cn.valsaro.valsaro.business.device.kart.SpeedLimitController;
import cn.valsaro.valsaro.business.device.setting.advanced.BrightnessSetting;
import cn.valsaro.valsaro.business.device.control2.ThrottleController2;

public class DevicePresenter extends BluetoothPresenter {


    public DevicePresenter(RangeControl view) {
        super(view);
    }

    /**
     * With an active device, type 7 gives SpeedLimitController, type 52 gives BrightnessSetting
     * and any other type, say 3, gives ThrottleController2; only when no device is active does the
     * plain DevicePresenter come back, so the result is never null.
     */
    public static DevicePresenter create(RangeControl control) {
        DevicePresenter presenter = null;
        final NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device != null && device.isActive()) {
            final int type = device.getDeviceType();
            switch (type) {
                case 7:
                    presenter = new SpeedLimitController(control);
                    break;
                case 52:
                    presenter = new BrightnessSetting(control);
                    break;
                default:
                    presenter = new ThrottleController2(control);
                    break;
            }
        }
        if (presenter == null) presenter = new DevicePresenter(control);
        return presenter;
    }

    @Override
    protected void onPacket(Response2 response2) {
        // do nothing
    }

    /**
     * Does nothing here, and neither do setRange and setFlag below.
     */
    public void setValue(float value) {
        // do nothing
    }

    public void setRange(float maximum) {
        // do nothing
    }

    public void setFlag(boolean flag) {
        // do nothing
    }
}
