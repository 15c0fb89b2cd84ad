package cn.valsaro.valsaro.business.device.status;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceTextListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;
import cn.valsaro.valsaro.business.device.model.ExtendedStatusHandler;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;

/**
 * Reads status flags from the connected device and passes them to the view.
 */

public class StatusHandler extends BluetoothPresenter {

    protected boolean connected = false;

    public StatusHandler(BaseDeviceListener controller) {
        super(controller);

        refresh();
    }

    public static StatusHandler create(BaseDeviceListener controller) {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        // Returns null when there is no device or it is inactive, so callers must check the
        // result.
        if (device == null || !device.isActive()) {
            return null;
        }
        // Device type 42 is served by the extended handler
        if (device.getDeviceType() != 42) {
            return new StatusHandler(controller);
        } else {
            return new ExtendedStatusHandler(controller);
        }
    }

    /**
     * Handles a status response; on failure the status is requested again while connected.
     */
    @Override
    protected void onPacket(Response2 response) {
        // A failed or missing response restarts the chain at register 0x9D, not at the step that
        // failed.
        if (response == null || response.getCode() != 0) {
            if (connected && ScooterManager.getInstance().getProtocol() != null) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x9D, 2);
            }
            return;
        }

        // The int literal 0xFFFFFF9D is -99, the sign-extended byte 0x9D; a plain 0x9D would not
        // match.
        if (0xFFFFFF9D == response.getIndex()) {
            int flags = response.readShort((byte) 0xFFFFFF9D) & 0xFFFF;
            ((DeviceTextListener) view).setFlagI(flags != 0);
            if (connected) {
                // Six bytes cover the three two-byte registers 0x17 to 0x19 read below.
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x17, 6);
            }
        } else if (0x17 == response.getIndex()) {
            // Three registers, two characters each; values below '0' are shifted into the digit range
            String serial = "";
            for (int j = 0; j < 3; j++) {
                short[] bytes = ByteUtils.shortToBytes(response.readShort((byte) (0x17 + j)));
                // For example, a byte 0x05 becomes '5' and 0x41 stays 'A'; all-zero registers give
                // "000000" and clear flag B.
                serial = serial + (char) (bytes[0] < 0x30 ? bytes[0] + 0x30 : bytes[0]) + "";
                serial = serial + (char) (bytes[1] < 0x30 ? bytes[1] + 0x30 : bytes[1]) + "";
            }
            ((DeviceTextListener) view).setFlagB(!("000000".equals(serial)));
        }

        // Flag E is refreshed from the stored setting after every successful response, whatever
        // its index.
        boolean enable = SettingsStore.getInstance(BaseApplication.getInstance()).isEnabled();
        ((DeviceTextListener) view).setFlagE(enable);

    }

    public void saveSetting(boolean enable) {
        SettingsStore.getInstance(BaseApplication.getInstance()).setEnabled(enable);
    }

    public void sendSetting(boolean enable) {
        DeviceCommander sender = ScooterManager.getInstance().getProtocol();
        if (sender != null) {
            sender.sendShort((byte) 0xFFFFFF9D, (short)(enable ? 0x01 : 0x00));
            refresh();
        }
    }

    public void refresh() {
        DeviceCommander sender = ScooterManager.getInstance().getProtocol();
        if (sender != null) {
            // The retries in handlePacket run only once a protocol was present here.
            connected = true;
            sender.sendByteValue((byte) 0x9D, 2);
        }
        String name = ScooterManager.getInstance().getDevice().name;
        ((DeviceTextListener) view).setTextA(name);
    }

}
