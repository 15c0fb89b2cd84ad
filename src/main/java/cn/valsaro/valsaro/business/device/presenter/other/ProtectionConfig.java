/*
 * Reads and writes five settings held at indices -112, -111, -110, -109 and -107. Each setter
 * writes one short and then calls requestRefresh, which reads the block at -112 with argument 0xC.
 * onPacket shows that block on the DeviceGearListener view, so the screen reflects what the device
 * stored. Two encodings must match on both sides: the step offset is stored as value + 1, and for
 * the primary and tertiary limits a stored value of 101 or more means fast-stop only.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceGearListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

public class ProtectionConfig extends BluetoothPresenter {

    /**
     * Set when requestRefresh sends a request and never cleared here, so from then on every failed
     * reply repeats the read.
     */
    private boolean refreshing = false;

    public ProtectionConfig(BaseDeviceListener view) {
        super(view);
        // The first read is requested during construction.
        requestRefresh();
    }

    public void setGearValue(int value) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        // With no protocol, both the write and the refresh are skipped and nothing is reported.
        if (protocol == null) {
            return;
        }

        // The int is narrowed to short, so values outside -32768..32767 wrap.
        protocol.sendShort((byte) -112, (short) value);
        requestRefresh();
    }

    /**
     * 写入时加 1，读回时减 1
     */
    public void setStepOffset(int value) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }

        // For example, 4 goes out as 5 and onPacket shows it as 4 again.
        int data = value + 1;
        protocol.sendShort((byte) -111, (short) data);
        requestRefresh();
    }

    /**
     * isOnlyUseFastStop 为 true 时写入 101，否则写入 userValue
     */
    public void setPrimaryLimit(boolean isOnlyUseFastStop, short userValue) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }

        if (isOnlyUseFastStop) {
            // 101 is the value onPacket treats as fast-stop only; any reading of 101 or more
            // counts.
            protocol.sendShort((byte) -110, (short) 101);
        } else {
            protocol.sendShort((byte) -110, (short) userValue);
        }

        requestRefresh();
    }

    public void setSecondaryLimit(int userValue) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }

        // This limit has no marker value and is sent as given.
        protocol.sendShort((byte) -109, (short) userValue);

        requestRefresh();
    }

    /**
     * isOnlyUseFastStop 为 true 时写入 101，否则写入 userValue
     */
    public void setTertiaryLimit(boolean isOnlyUseFastStop, short userValue) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }
        if (isOnlyUseFastStop) {
            protocol.sendShort((byte) -107, (short) 101);
        } else {
            protocol.sendShort((byte) -107, (short) userValue);
        }

        requestRefresh();
    }

    public void requestRefresh() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            // The flag is raised only when a request actually goes out.
            refreshing = true;
            protocol.sendByteValue((byte) -112, 0xC);
        }
    }

    @Override
    protected void onPacket(Response2 frame) {
        if (null != frame && frame.getCode() == 0) {
            if (-112 == frame.getIndex()) {
                short flag = frame.readShort((byte) -112);
                ((DeviceGearListener) view).setGearA(flag);

                // Subtracting 1 undoes setStepOffset, e.g. a stored 5 is shown as 4.
                short xPos = frame.readShort((byte) -111);
                ((DeviceGearListener) view).setGearB((xPos - 1));

                // The flag is true for readings of 101 or more, and the raw reading is passed with
                // it.
                short limit1 = frame.readShort((byte) -110);
                ((DeviceGearListener) view).setGearFlagA(limit1 >= 101, limit1);

                short limit2 = frame.readShort((byte) -109);
                ((DeviceGearListener) view).setGearC(limit2);

                short limit3 = frame.readShort((byte) -107);
                ((DeviceGearListener) view).setGearFlagB(limit3 >= 101, limit3);
            }
        } else if (refreshing) {
            // Null or failed replies repeat the block read once any refresh has been requested.
            DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
            if (protocol != null) {
                protocol.sendByteValue((byte) -112, 0xC);
            }
        }
    }

}
