/*
 * Reads a status bit and a level register from the device and passes them to a
 * DeviceVolumeListener view; it also writes the level and a second on/off register. requestStatus
 * sets subscribed and reads register 0xb2. The reply reports bit 1 and, while subscribed, chains
 * to the 0xa1 read. A failed reply repeats the 0xb2 read while subscribed. Each writer sends its
 * value and then calls requestStatus, so the view shows what the device reports back.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceVolumeListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

/**
 * 电源音量控制
 */
public class LevelPresenter extends BluetoothPresenter {

    /**
     * Last value of register 0xb2; only bit 1 is used.
     */
    private short flags;
    /**
     * Set by the first requestStatus that finds a protocol. It enables both chaining and retries.
     */
    private boolean subscribed = false;

    public LevelPresenter(BaseDeviceListener baseDeviceListener) {
        super(baseDeviceListener);
        requestStatus();
    }

    @Override
    protected void onPacket(Response2 response2) {
        if (response2 != null && response2.getCode() == 0) {
            byte index = response2.getIndex();
            if ((byte) 0xb2 == index) {
                this.flags = response2.readShort((byte) 0xb2);
                boolean on = (this.flags & 2) != 0;
                ((DeviceVolumeListener) view).onResult(on);
                if (this.subscribed) {
                    // The reply is handled by the next branch, which uses registers 0xa1 and 0xa5.
                    ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xa1, 10);
                }
            } else if ((byte) 0xa1 == response2.getIndex()) {
                boolean mutedC = response2.readShort((byte) 0xa5) != 0;
                ((DeviceVolumeListener) view).setMutedC(mutedC);

                short value = response2.readShort((byte) 0xa1);
                // Any value of 101 or more counts as muted. setLevel(true, x) writes exactly 101,
                // so it reads back as muted with index 101, while setLevel(false, 60) reads back
                // as 60 and not muted.
                boolean muted = value >= 101;
                ((DeviceVolumeListener) view).setMutedWithIndex(muted, value);
            }
        } else {
            if (this.subscribed) {
                DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
                if (protocol != null) {
                    protocol.sendByteValue((byte) 0xb2, 2);
                }
            }
        }
    }

    public void setPowerEnabled(boolean enabled) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            // Writes 1 or 0 to 0xa5, the register read back into setMutedC.
            protocol.sendShort((byte) 0xa5, (short) (enabled ? 1 : 0));
            requestStatus();
        }
    }

    public void setLevel(boolean mute, short l) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            // When mute is true, l is ignored and 101 is sent.
            protocol.sendShort((byte) 0xa1, mute ? (short) 101 : l);
            requestStatus();
        }
    }

    @Override
    public void onStop2() {
        super.onStop2();
    }

    @Override
    protected void subscribeEvents() {
        super.subscribeEvents();
    }

    public void requestStatus() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            this.subscribed = true;
            protocol.sendByteValue((byte) 0xb2, 2);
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
