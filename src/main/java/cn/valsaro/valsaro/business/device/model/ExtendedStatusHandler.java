package cn.valsaro.valsaro.business.device.model;

import cn.valsaro.libraries.protocol.OnePlusProtocol;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceTextListener;
import cn.valsaro.valsaro.business.device.status.StatusHandler;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;

/**
 * Status handler for device type 42, which takes the session state from the protocol.
 */

public class ExtendedStatusHandler extends StatusHandler {

    public ExtendedStatusHandler(BaseDeviceListener controller) {
        super(controller);
    }

    @Override
    protected void onPacket(Response2 response) {
        if (response == null || response.getCode() != 0) {
            if (connected && ScooterManager.getInstance().getProtocol() != null) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x9D, 2);
            }
            return;
        }
        
        // Unlike the parent, the chain ends here; flag B comes from the protocol session rather
        // than registers 0x17 to 0x19.
        if (0xFFFFFF9D == response.getIndex()) {
            int flags = response.readShort((byte) 0xFFFFFF9D) & 0xFFFF;
            ((DeviceTextListener) view).setFlagI(flags != 0);
            // The cast expects an OnePlusProtocol, and any other type throws ClassCastException.
            // When it is null, flag B is left unchanged.
            OnePlusProtocol protocol = (OnePlusProtocol)ScooterManager.getInstance().getProtocol();
            if (protocol != null) {
                ((DeviceTextListener) view).setFlagB(protocol.hasSession());
            }
        }

        boolean enable = SettingsStore.getInstance(BaseApplication.getInstance()).isEnabled();
        ((DeviceTextListener) view).setFlagE(enable);
    }
}
