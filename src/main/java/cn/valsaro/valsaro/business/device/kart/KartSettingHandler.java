/*
 * Reads and writes kart setting flags. A failed reply, while ready is true, requests index -45
 * again. A reply at -45 sets flags C and D from lockState and then asks for index 74 at address 26
 * in mode 1; that reply sets flag A, and flag B from the controller. Every successful reply also
 * refreshes flag E from the novice-mode setting. setState writes index 74 and reads the state back
 * 50 ms later on the main thread. refreshState chooses the addressing before handing off to the
 * superclass.
 */
package cn.valsaro.valsaro.business.device.kart;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceTextListener;
import cn.valsaro.valsaro.business.device.control2.DeviceController;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class KartSettingHandler extends DeviceController {

    public KartSettingHandler(BaseDeviceListener view) {
        super(view);
    }

    @Override
    protected void handleMessage(Response2 response) {
        // A null reply and a non-zero code are both treated as failures.
        if (response == null || response.getCode() != 0) {
            if (ready) {
                DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                if (commander != null) {
                    commander.sendByteValue((byte) -45, 2);
                }
            }
            return;
        }
        if (-45 == response.getIndex()) {
            // Bit 2 sets flag C and bit 3 sets flag D. For example, 0x000C turns on both, and
            // 0x0004 turns on only C.
            lockState = response.readShort((byte) -45);
            ((DeviceTextListener) view).setFlagC((lockState & (1 << 2)) != 0);
            ((DeviceTextListener) view).setFlagD((lockState & (1 << 3)) != 0);
            ScooterManager.getInstance().getProtocol().sendAndWaitReplyMode(1,
                    (byte) 26, (byte) 26,
                    (byte) 74, 2, 500);
        } else if (74 == response.getIndex()) {
            // Any non-zero value counts as on.
            boolean switchOn = response.readShort((byte) 74) != 0;
            ((DeviceTextListener) view).setFlagA(switchOn);
            ProtocolDevice controller = (ProtocolDevice) ScooterManager.getInstance().getProtocol();
            if (controller != null) {
                ((DeviceTextListener) view).setFlagB(controller.isSwitchEnabled());
            }
        }
        // This runs after either branch, and also for successful replies at other indices.
        boolean beginning = SettingsStore.getInstance(BaseApplication.getInstance()).isNoviceMode();
        ((DeviceTextListener) view).setFlagE(beginning);
    }

    public void setState(boolean on) {
        ProtocolDevice controller = (ProtocolDevice) ScooterManager.getInstance().getProtocol();
        if (controller != null) {
            // Writes 1 or 0 to index 74 at address 26 in mode 1, the same place the read above
            // uses.
            controller.sendShortMode(1, (byte) 26,
                    (byte) 2, (byte) 74, (short) (on ? 1 : 0));
            // The state is read back 50 ms after the write, on the Android main thread.
            Observable.timer(50L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long schedulerTick) {
                    refreshState();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.reset2();
        }
    }

    @Override
    public void refreshState() {
        ProtocolDevice controller = (ProtocolDevice) ScooterManager.getInstance().getProtocol();
        if (controller != null) {
            int receiver;
            // The same addressing choice as in KartPollingHandler: mode 1 with 4/4 when
            // cancelTimeout returns true, otherwise mode 0 with 10/13.
            if (controller.cancelTimeout()) {
                ProtocolDevice.setAddressMode(1);
                controller.setSendAddress((byte) 4);
                receiver = 4;
            } else {
                ProtocolDevice.setAddressMode(0);
                controller.setSendAddress((byte) 10);
                receiver = 13;
            }
            controller.setReceiveAddress((byte) receiver);
        }
        super.refreshState();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.reset2();
        }
    }
}
