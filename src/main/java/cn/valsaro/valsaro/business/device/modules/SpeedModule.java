/*
 * Reads and writes a speed value and a limit register on the device and shows them through a
 * DeviceOptionListener view. requestStatus sets pending and starts a chain: the 0x73 block, then
 * 0xb2, then 0xd2, with each reply sending the next request while pending is true; a failed reply
 * restarts at 0x73. Writers send their value and then call requestStatus, so the view gets the
 * value read back rather than the one sent. clearPending stops both the chain and its retries.
 */
package cn.valsaro.valsaro.business.device.modules;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceOptionListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;
import cn.valsaro.valsaro.business.device.model.ModeHandler;

public class SpeedModule extends BluetoothPresenter {

    /**
     * Shared by requestStatus, clearPending and onPacket. Only while it is true do replies request
     * the next step or failures retry.
     */
    protected boolean pending = false;

    /**
     * Returns null unless a device exists and reports itself active. Device type 42 gets
     * ModeHandler.
     */
    public static SpeedModule create(BaseDeviceListener listener) {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device == null || !device.isActive()) {
            return null;
        }
        switch (device.getDeviceType()) {
            case 42:
                return new ModeHandler(listener);
            default:
                return new SpeedModule(listener);
        }
    }

    public SpeedModule(BaseDeviceListener baseDeviceListener) {
        super(baseDeviceListener);
        ((DeviceOptionListener) view).setOptionPair(0, 9);
        requestStatus();
    }

    public void setSpeed(float speed) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            // Scaled by 1000 and narrowed to short: 25.5 sends 25500, while anything above 32.767
            // wraps, so 40.0 becomes 40000 and is sent as -25536.
            speed *= 1000;
            protocol.sendShort((byte) 0x74, (short) speed);
            requestStatus();
        }
    }

    @Override
    protected void onPacket(Response2 response2) {
        if (response2 == null || response2.getCode() != 0){
            if (pending && ScooterManager.getInstance().getProtocol() != null) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x73, 4);
            }
            return;
        }
        if ((byte) 0x73 == response2.getIndex()) {
            // The reply to the 0x73 read carries register 0x74, the one setSpeed writes.
            short shortValue = response2.readShort((byte) 0x74);
            ((DeviceOptionListener) view).setOptionA(shortValue);
            if (pending) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xb2, 2);
            }
        } else if ((byte) 0xb2 == response2.getIndex()) {
            // Only bit 1 of register 0xb2 is used.
            boolean flag = (response2.readShort((byte) 0xb2) & 2) != 0;
            ((DeviceOptionListener) view).setOptionFlag(flag);
            if (pending) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xd2, 2);
            }
        } else if ((byte) 0xd2 == response2.getIndex()) {
            // End of the chain; no further request follows.
            short shortValue = response2.readShort((byte) 0xd2);
            ((DeviceOptionListener) view).setOptionB(shortValue);
        }
    }

    /**
     * Writes the raw short to 0xd2, the register read at the end of the status chain.
     */
    public void setLimit(short speed) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendShort((byte) 0xd2, speed);
            requestStatus();
        }
    }

    public void requestStatus() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            pending = true;
            protocol.sendByteValue((byte) 0x73, 4);
        }
    }

    public void clearPending() {
        pending = false;
    }
}
