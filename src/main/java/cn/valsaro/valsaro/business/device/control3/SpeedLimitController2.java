/*
 * Drives a speed-limit screen through a chain of register reads. requestFlags asks for -78, and
 * its reply sets the lock and overheat flags and asks for -91. The -91 reply sets the mode and
 * asks for 45, whose reply picks the limit range from a weight and asks for 125. That reply sets
 * the rate and starts an 800 ms poll of -67, which reports a value and a running bit. Writers stop
 * the poll, and a failed reply restarts the chain from requestFlags.
 */
package cn.valsaro.valsaro.business.device.control3;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.LevelControl;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class SpeedLimitController2 extends BluetoothPresenter {

    /**
     * Holds the same object as the constructor argument, and it receives every decoded value.
     */
    protected LevelControl settings;

    protected boolean active;

    /**
     * Taken from bit 0x1000 of the -78 reply, while overheat comes from bit 0x800.
     */
    protected boolean lockEngaged;

    protected boolean overheat;

    private Subscription pollTimer;

    public SpeedLimitController2(LevelControl setting) {
        super(setting);
        this.settings = setting;
        this.active = true;
        this.lockEngaged = false;
        this.overheat = false;
        // Before any weight arrives, the range matches the one the chain picks for a weight under
        // 0.5.
        this.settings.setPair(2000, 5000);
    }

    public void sendSpeedLimit(int value) {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            this.stopPolling();
            // Little-endian two bytes: 5000 (0x1388) goes out as {0x88, 0x13}.
            commander.sendBytesAsync((byte) 8, (byte) 3, (byte) -91, new byte[]{(byte) value, (byte) (value >> 8)});
        }
        // This runs even without a commander, and requestFlags checks for one again on its own.
        requestFlags();
    }

    @Override
    protected void onPacket(Response2 response) {
        if (response == null || response.getCode() != 0) {
            requestFlags();
            return;
        }

        // The commander is fetched once and then shared by every branch.
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (-78 == response.getIndex()) {
            int searchCon = response.readShort((byte) -78);
            this.lockEngaged = (searchCon & 0x1000) != 0;
            this.overheat = (searchCon & 0x800) != 0;
            // -78 data 0x1800 sets both flags, then -91 is requested through sendAndWaitReply.
            commander.sendAndWaitReply((byte) 8, (byte) 8, (byte) -91, 2, 200);
        } else if (-91 == response.getIndex() && 8 == response.getId()) {
            short value = response.readShort((byte) -91);
            this.settings.setMode(value);
            commander.sendByteValue((byte) 45, 2);
        } else if (0x2D == response.getIndex()) {
            // The raw value is divided by 1000: 750 gives 0.75, which picks the 2000..8000 range
            // below.
            float value = (float) response.readValue((byte) 45) / 1000.0f;
            this.settings.setWeight(value);
            // The ranges are below 0.5 to 5000, from 0.5 up to under 1 to 8000, and from 1 up to
            // 12000, with all three starting at 2000.
            if (value < 0.5) {
                this.settings.setPair(2000, 5000);
            } else if (value < 1) {
                this.settings.setPair(2000, 8000);
            } else if (value >= 1) {
                this.settings.setPair(2000, 12000);
            }
            commander.sendByteValue((byte) 125, 2);
        } else if (-67 == response.getIndex()) {
            // Masked to unsigned, while the running flag comes from bit 0 of register -65 in the
            // same reply.
            int value = response.readShort((byte) -67) & 0xffff;
            boolean running = (response.readShort((byte) -65) & 1) != 0;
            this.settings.setFlagWithIndex(running, value);
        } else if (0x7D == response.getIndex()) {
            float value = (float) (response.readShort((byte) 125) & 0xffff) / 1000.0f;
            this.settings.setRate(value);
            // Polling starts only once the chain reaches its final 125 reply.
            this.startPolling();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.stopPolling();
    }

    public boolean setSpeedValue(int value) {
        boolean result = false;

        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            result = true;

            this.stopPolling();
            // Polling is stopped before the 125 write and is not restarted in this method.
            commander.sendShort((byte) 125, (short) value);
        }

        return result;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLockEngaged() {
        return lockEngaged;
    }

    @Override
    public void onPause2() {
        super.onPause2();
        // Pausing restarts the read chain from the flags request.
        requestFlags();
    }

    public boolean isOverheat() {
        return overheat;
    }

    @Override
    public void onResume2() {
        super.onResume2();
        this.stopPolling();
    }

    public boolean isReady() {
        boolean result = true;

        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // Without a commander the result stays true, and otherwise it is the commander's
            // isLocked state.
            result = commander.isLocked();
        }

        return result;
    }

    public void requestStatus() {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.sendByteValue((byte) -67, 6);
        }
    }

    public void requestFlags() {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.sendByteValue((byte) -78, 2);
        }
    }

    public void startPolling() {
        if (pollTimer == null) {
            // The first tick comes after 1 ms and then one comes every 800 ms, each requesting
            // status register -67.
            pollTimer = Observable.interval(1, 800, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    requestStatus();
                }
            });
        }
    }

    public void stopPolling() {
        if (pollTimer != null) {
            if (!pollTimer.isUnsubscribed()) {
                pollTimer.unsubscribe();
                pollTimer = null;
            }
        }
    }

}
