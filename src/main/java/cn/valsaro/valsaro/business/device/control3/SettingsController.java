/*
 * Shows lock-related flags for a text listener. Replies to register 0xd3 are stored in lockState,
 * and two of its bits plus the commander's callback state go to the view. After every successful
 * reply, flag E is taken again from the persistent settings store. A failed reply while ready asks
 * for 0xd3 again. resetLimiter first writes a config value and requests a refresh before the
 * inherited reset.
 */
package cn.valsaro.valsaro.business.device.control3;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Model3Device;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceTextListener;
import cn.valsaro.valsaro.business.device.control2.DeviceController;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;

public class SettingsController extends DeviceController {

    public SettingsController(BaseDeviceListener listener) {
        super(listener);
    }

    @Override
    protected void onPacket(Response2 response) {
        // A null reply or a nonzero code is retried only when ready, and the flag-E update is
        // skipped.
        if (response == null || response.getCode() != 0) {
            if (ready) {
                DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                if (commander != null) {
                    commander.sendByteValue((byte) 0xd3, 2);
                }
            }

            return;
        }

        if (-45 == response.getIndex()) {
            lockState = response.readShort((byte) 0xd3);
            // Bit 0x4 drives flag C and bit 0x8 drives flag D, so lockState 0x0C sets both.
            boolean checked = (lockState & 0x4) != 0;
            ((DeviceTextListener)view).setFlagC(checked);

            checked = (lockState & 0x8) != 0;
            ((DeviceTextListener)view).setFlagD(checked);

            // The cast assumes the commander is a Model3Device, and any other type throws
            // ClassCastException.
            Model3Device deviceInfo2 = (Model3Device)ScooterManager.getInstance().getProtocol();
            if (deviceInfo2 != null) {
                ((DeviceTextListener)view).setFlagB(deviceInfo2.hasCallback());
            }
        }

        // This sits outside the 0xd3 branch, so each successful reply updates flag E, whatever its
        // index.
        boolean enabled = SettingsStore.getInstance(BaseApplication.getInstance()).isEnabled();
        ((DeviceTextListener)view).setFlagE(enabled);
    }

    @Override
    public void resetLimiter() {
        // The config write and refresh go out before the inherited reset runs.
        this.sendConfig();
        super.resetLimiter();
    }

    public void sendConfig() {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // Sends the short 1 on register 1 with the given address and type, then requests a
            // refresh only if a commander was there.
            commander.sendShortCommand((byte)8, (byte)3, (byte)1, (short)1);
            requestRefresh();
        }
    }

}
