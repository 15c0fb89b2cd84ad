/*
 * Handles the kart switch at index 69 behind address 26, on top of ColorModule. setDisplayMode
 * maps mode 1 or 100 to a mode 1 read of index 69, mode 2 to a 20-byte read at -58 and mode 3 to a
 * 2-byte read at -45; any other mode sends nothing. onPacket handles only the reply at index 69
 * from id 26 itself. It sets mode C and, while active in mode 1, goes on to -58; all other replies
 * go to the superclass. A failed reply while active repeats the current mode. sendSwitch writes
 * the new value and restarts mode 100 after 50 ms.
 */
package cn.valsaro.valsaro.business.device.kart;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceModeListener;
import cn.valsaro.valsaro.business.device.modules.ColorModule;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class KartSwitchHandler extends ColorModule {

    /**
     * Cached on the first refreshState call that finds a commander, and used afterwards by
     * onPacket and onStop.
     */
    private ProtocolDevice controller;

    public KartSwitchHandler(BaseDeviceListener view) {
        super(view);
    }

    @Override
    protected void onPacket(Response2 response) {
        if (response == null || response.getCode() != 0) {
            // While active, a failed or missing reply sends the request for the current mode
            // again.
            if (active) {
                setDisplayMode(mode);
            }
            return;
        }
        if (69 == response.getIndex()
                && 26 == response.getId()) {
            boolean strength = response.readShort((byte) 69) != 0;
            ((DeviceModeListener) view).setModeC(strength);
            if (active && mode == 1) {
                controller.sendByteValue((byte) -58, 20);
            }
        } else {
            super.onPacket(response);
        }
    }

    @Override
    public void setDisplayMode(int mode) {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander == null) {
            return;
        }
        switch (mode) {
            case 1:
            case 100:
                commander.sendAndWaitReplyMode(1, (byte) 26,
                        (byte) 26, (byte) 69, 2, 500);
                break;
            case 2:
                commander.sendByteValue((byte) -58, 20);
                break;
            case 3:
                commander.sendByteValue((byte) -45, 2);
                break;
        }
    }

    public void sendSwitch(boolean on) {
        // A two-byte value, 1 for on and 0 for off, written to index 69 at address 26 in mode 1.
        byte[] data;
        if (on) {
            data = new byte[]{1, 0};
        } else {
            data = new byte[]{0, 0};
        }
        ProtocolDevice.writeData(1, (byte) 26, (byte) 69, data);
        // With no observeOn, the callback runs on RxJava's default computation scheduler.
        Observable.timer(50L, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long schedulerTick) {
                startMode(100);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (controller != null) {
            controller.reset2();
        }
    }

    @Override
    public void refreshState() {
        if (controller == null) {
            controller = (ProtocolDevice) ScooterManager.getInstance().getProtocol();
            if (controller != null) {
                int receiver;
                // The same addressing choice as KartSettingHandler.refreshState. It runs only
                // while controller is still null.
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
        }
        // Every refresh starts mode 1, which reads the switch state at index 69.
        startMode(1);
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
