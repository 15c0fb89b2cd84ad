/*
 * Shows two device flag bits on two switches and lets one of them be changed. requestFlags reads
 * 0xB2, whose bit 1 drives switch A, and that reply chains to a read of 0xD3, whose bit 3 drives
 * switch B. The whole 0xD3 word is cached so that setFlagBit changes bit 3 alone. Every write,
 * including the 2 or 1 sent to 0x82, is followed by requestFlags.
 */
package cn.valsaro.valsaro.business.device.status;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceSwitchListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

public class FlagToggler extends BluetoothPresenter {

    /**
     * Set by requestFlags. It gates both the retry of 0xB2 after a failure and the chained read of
     * 0xD3.
     */
    private boolean notifyEnabled = false;
    /**
     * Last word read from 0xD3. It is 0 until the first reply, so a setFlagBit call before that
     * writes just 8 or 0.
     */
    private short flags;

    public FlagToggler(BaseDeviceListener control) {
        super(control);
        requestFlags();
    }

    @Override
    protected void onPacket(Response2 ev) {
        if (ev == null || ev.getCode() != 0x00) {
            if(notifyEnabled && ScooterManager.getInstance().getProtocol() != null) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xB2, 2);
            }
            return;
        }
        // The cast is needed because getIndex yields a byte: 0xB2 is 178 as an int but -78 as a
        // byte.
        if ((byte) 0xB2 == ev.getIndex()) {
            short driving = ev.readShort((byte) 0xB2);
            boolean flag = (driving & 0x02) != 0;

            ((DeviceSwitchListener) view).setSwitchA(flag);
            if (notifyEnabled) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xD3, 2);
            }
        } else if ((byte) 0xD3 == ev.getIndex()) {
            flags = ev.readShort((byte) 0xD3);
            boolean balancing = (flags & 8) != 0;

            ((DeviceSwitchListener) view).setSwitchB(balancing);
        }
    }

    public void setFlagBit(boolean status) {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if(proto != null) {
            short v;
            if (status) {
                // Other bits keep their cached values: flags 0x0005 becomes 0x000D when the bit is
                // set and stays 0x0005 when it is cleared.
                v = (short) (flags | 8);
            } else {
                v = (short) (flags & (~8));
            }
            proto.sendShort((byte) 0xD3, v);
            requestFlags();
        }
    }

    public void requestFlags() {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if (proto != null) {
            notifyEnabled = true;
            proto.sendByteValue((byte) 0xB2, 2);
        }
    }

    public void startRecording() {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if (proto != null) {
            proto.sendShort((byte) 0x82, (short) 0x2);
            requestFlags();
        }
    }

    public void stopRecording() {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if (proto != null) {
            proto.sendShort((byte) 0x82, (short) 0x1);
            requestFlags();
        }
    }
}
