/*
 * Shows the device's light settings by polling and chaining register requests. A 0xc6 reply turns
 * four packed hue/saturation shorts into colours and a count for the view, then asks for 0xd3. The
 * 0xd3 reply sets three mode flags from bits and asks for 0xbf, whose reply sets mode B and ends
 * any pending write. setFlagTwo writes register 0xa9 and starts a 500 ms poll of 0xbf that runs
 * until onStop. Failed replies are retried with the request that fits the current state.
 */
package cn.valsaro.valsaro.business.device.control3;

import android.graphics.Color;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceModeListener;
import cn.valsaro.valsaro.business.device.modules.ColorModule;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class LightController extends ColorModule {

    /**
     * Set by setFlagTwo and cleared by the next 0xbf reply, and it decides which request a failed
     * reply re-sends.
     */
    private boolean ackPending;

    /**
     * Null whenever no poll runs, and startPolling checks this so at most one timer exists.
     */
    private Subscription pollTimer;

    public LightController(BaseDeviceListener setting) {
        super(setting);
    }

    private void startPolling() {
        if (pollTimer == null) {
            // The first tick comes after 100 ms and then one comes every 500 ms, each asking for
            // the 0xbf state.
            pollTimer = Observable.interval(100, 500, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    requestLightState();
                }
            });
        }
    }

    private void stopPolling() {
        if (pollTimer != null && !pollTimer.isUnsubscribed()) {
            pollTimer.unsubscribe();
            pollTimer = null;
        }
    }

    @Override
    protected void onPacket(Response2 response) {
        // A null reply or a nonzero code counts as a failure and is retried only while active:
        // 0xbf while a write awaits its reply, otherwise 0xc6.
        if (response == null || response.getCode() != 0) {
            if (active) {
                if (this.ackPending) {
                    requestLightState();
                } else {
                    DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                    if (commander != null) {
                        commander.sendByteValue((byte)0xc6, 20);
                    }
                }
            }

            return;
        }

        // -58 is 0xc6 read as a signed byte, the same index that onPacket re-requests after a
        // failure.
        if (-58 == response.getIndex()) {
            short color1 = response.readShort((byte)0xc8);
            // The odd registers between the four colours are read and their values dropped.
            response.readShort((byte)0xc9);
            short color2 = response.readShort((byte)0xca);
            response.readShort((byte)0xcb);
            short color3 = response.readShort((byte)0xcc);
            response.readShort((byte)0xcd);
            short color4 = response.readShort((byte)0xce);
            response.readShort((byte)0xcf);

            // high byte is the hue and low byte the saturation, both on a 0..240 scale
            float[] hsvColor = new float[3];
            // The 0..240 hue byte scales to degrees: color1=0x78F0 gives hue 120*360/240=180 and
            // saturation 240/240=1.0.
            hsvColor[0] = (((color1 >> 8) & 0xff) * 360) / 240.0f;
            hsvColor[1] = (color1 & 0xff) / 240.0f;
            // Brightness stays at full for all four colours, since only hue and saturation are
            // reused from the array.
            hsvColor[2] = 1.0f;
            ((DeviceModeListener) view).setModePair(1, Color.HSVToColor(hsvColor));

            hsvColor[0] = (((color2 >> 8) & 0xff) * 360) / 240.0f;
            hsvColor[1] = (color2 & 0xff) / 240.0f;
            ((DeviceModeListener) view).setModePair(2, Color.HSVToColor(hsvColor));

            hsvColor[0] = (((color3 >> 8) & 0xff) * 360) / 240.0f;
            hsvColor[1] = (color3 & 0xff) / 240.0f;
            ((DeviceModeListener) view).setModePair(3, Color.HSVToColor(hsvColor));

            hsvColor[0] = (((color4 >> 8) & 0xff) * 360) / 240.0f;
            hsvColor[1] = (color4 & 0xff) / 240.0f;
            ((DeviceModeListener) view).setModePair(4, Color.HSVToColor(hsvColor));

            short count = response.readShort((byte)0xc6);
            ((DeviceModeListener) view).setModeE(count);

            if (this.active) {
                DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                if (commander != null) {
                    // Chains to the 0xd3 request, so one 0xc6 reply leads through 0xd3 to a 0xbf
                    // request.
                    commander.sendByteValue((byte) 0xd3, 2);
                }
            }
        } else if (-45 == response.getIndex()) {
            // Bits 0x1, 0x2 and 0x20 of the stored value drive modes D, A and F, so 0x23 sets all
            // three.
            lastValue = response.readShort((byte) 0xd3);
            boolean checked = (lastValue & 0x1) != 0;
            ((DeviceModeListener) view).setModeD(checked);

            checked = (lastValue & 0x2) != 0;
            ((DeviceModeListener) view).setModeA(checked);

            checked = (lastValue & 0x20) != 0;
            ((DeviceModeListener) view).setModeF(checked);

            requestLightState();
        } else if (-65 == response.getIndex()) {
            // -65 is 0xbf as a signed byte, and its reply marks a setFlagTwo write as answered.
            ackPending = false;
            int count = response.readShort((byte) 0xbf);
            // Only bit 0x4 is used: 0x04 or 0x05 set mode B, while 0x03 clears it.
            boolean checked = (count & 0x4) != 0;
            ((DeviceModeListener) view).setModeB(checked);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer stops before the commander is reset, so no poll tick comes after reset2.
        this.stopPolling();

        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.reset2();
        }
    }

    @Override
    public void setFlagTwo(boolean result) {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            ackPending = true;

            // stopPolling nulls the timer, so the later startPolling builds a fresh one whose
            // first tick comes 100 ms after the write.
            this.stopPolling();
            // Register 0xa9 gets two bytes, {1,0} for true and {0,0} for false.
            commander.sendBytesAsync((byte) 0x8, (byte) 3, (byte) 0xa9, result ? new byte[]{1, 0} : new byte[]{0, 0});
            this.startPolling();
        }
    }

    protected void requestLightState() {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.sendByteValue((byte) 0xbf, 2);
        }
    }

}
