/*
 * Base for presenters that steer the device: public setters store speed, angle and hold settings
 * in protected fields, and a control loop started in onStart reads those fields on each callback
 * and sends headlight, state or motion commands through the current DeviceCommander. onStop stops
 * the loop after loading pendingCount, which the loop consumes when it next runs.
 */
package cn.valsaro.valsaro.business.device.presenter;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.control.DeviceMeasureListener;
import cn.valsaro.valsaro.business.device.control2.ThrottleController;
import cn.valsaro.valsaro.business.device.control3.MotionController;
import cn.valsaro.valsaro.business.device.presenter.other.ChargeStatusHandler;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class MotionPresenter extends BluetoothPresenter {

    protected DeviceMeasureListener deviceView;
    protected boolean isControlActive;
    protected Subscription controlTimer;

    protected int pendingCount;
    protected float maxSpeed;

    protected float currentSpeed;

    protected boolean isReverse;

    protected float targetAngle;

    protected boolean isBraking;

    protected float angleScale;

    protected boolean isSpeedLocked;

    protected Subscription holdTimer;

    protected boolean isHoldMode;

    /**
     * Chooses by device type without checking isActive: 6 gives MotionController, 3 and 32 give
     * ThrottleController and 1 gives ChargeStatusHandler; any other type, or no device, returns
     * null, which callers must handle.
     */
    public static MotionPresenter create(DeviceMeasureListener bv) {
        final NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device == null) return null;

        switch (device.getDeviceType()) {
            case 6:
                return new MotionController(bv);
            case 3:
            case 32:
                return new ThrottleController(bv);
            case 1:
                return new ChargeStatusHandler(bv);
            default:
                return null;
        }
    }

    public MotionPresenter(DeviceMeasureListener view) {
        super(view);
        deviceView = view;
        pendingCount = 0;
    }

    public void setTarget(float a, float scale) {
        targetAngle = a;
        // Stored negated, so a scale of 2 becomes -2 and both motion components change sign.
        angleScale = -scale;
    }

    public boolean setSpeed(int speed) {
        currentSpeed = speed;
        // Every call resets the ceiling to 2500, which the loop multiplies by cos(targetAngle).
        maxSpeed = 2500;
        // In hold mode the speed is only stored, and the call still reports success.
        if (isHoldMode) return true;
        DeviceCommander pd = ScooterManager.getInstance().getProtocol();
        if (pd != null) {
            // The int is narrowed to a short, so 40000 is sent as -25536 (40000 - 65536).
            pd.sendShort((byte) 125, (short) speed);
            return true;
        }
        return false;
    }

    public boolean setHeadLight(boolean enable) {
        DeviceCommander pd = ScooterManager.getInstance().getProtocol();
        if (pd != null) {
            pd.sendShort((byte) 122, enable ? (short) 1 : (short) 0);
            return true;
        }
        return false;
    }

    public boolean setHoldMode(boolean hold) {
        DeviceCommander deviceCommander = ScooterManager.getInstance().getProtocol();
        if (deviceCommander != null) {
            // Power is sent as the inverse of hold. isSpeedLocked stays true until the holdTimer
            // callback or stopHoldTimer clears it; calls made meanwhile still send power but do
            // not renew the subscription.
            deviceCommander.sendPower(!hold);
            if (!isSpeedLocked) {
                isSpeedLocked = true;
                if (holdTimer != null && !holdTimer.isUnsubscribed()) {
                    holdTimer.unsubscribe();
                    holdTimer = null;
                }
                holdTimer = Observable.b(300L, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        isSpeedLocked = false;
                    }
                });
            }
            return true;
        }
        return false;
    }

    public void stopHoldTimer() {
        if (isSpeedLocked) {
            isSpeedLocked = false;
        }
        // Cancelling the pending subscription keeps its callback from running later.
        if (holdTimer != null && !holdTimer.isUnsubscribed()) {
            holdTimer.unsubscribe();
            holdTimer = null;
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }

    @Override
    public void onPause2() {
        super.onPause2();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The headlight is switched on before the loop starts sending commands.
        setHeadLight(true);
        startControlLoop();
    }

    @Override
    public void onStop() {
        // Read by the loop's next run after a restart: with isReverse set, each of up to ten calls
        // turns the headlight off instead of sending control commands; otherwise the first call
        // clears it.
        pendingCount = 10;
        stopControlLoop();
        super.onStop();
    }

    public void startControlLoop() {

        // A live loop is kept, so repeated onStart calls do not stack loops.
        if (controlTimer != null && !controlTimer.isUnsubscribed()) return;

        controlTimer = Observable
                .a(50L, TimeUnit.MILLISECONDS)
                .a(Schedulers.d())
                .subscribe(new Action1<Long>() {

                    // Belongs to this subscriber, so it persists between calls but starts again at
                    // 0 for each new loop.
                    private int step;

                    @Override
                    public void call(Long ignore) {
                        DeviceCommander pd = ScooterManager.getInstance().getProtocol();
                        // Without a commander the call returns before step advances.
                        if (pd == null) return;

                        if (pendingCount > 0) {
                            if (isReverse) {
                                setHeadLight(false);
                                --pendingCount;
                            } else {
                                pendingCount = 0;
                            }
                            return;
                        }
                        // While inactive the same command is sent on each call and step does not
                        // advance.
                        if (!isControlActive) {
                            pd.sendByteAsync((byte) 125, 2);
                            return;
                        }

                        // Steps cycle 0, 1, 2: step 0 sends command -78 with 8, and steps 1 and 2
                        // handle motion, so motion goes out on two calls of every three.
                        switch (step) {
                            case 0:
                                pd.sendByteAsync((byte) -78, 8);
                                break;
                            case 2:
                            case 1:
                                if (isReverse) {
                                    if (isBraking) {
                                        pd.sendByteAsync((byte) 123, 4);
                                    } else {
                                        // Each product is truncated to int and then narrowed to
                                        // short; with targetAngle 0, maxSpeed 2500 and angleScale
                                        // -1, pi is -2500 and pr is 0.
                                        short pi = (short) ((int) (Math.cos(targetAngle) * maxSpeed * angleScale));
                                        short pr = (short) ((int) (Math.sin(targetAngle) * currentSpeed * angleScale));
                                        // The payload holds pr's two values first, then pi's, each
                                        // cast from the short array ByteUtils returns.
                                        final byte[] bytes = new byte[4];
                                        short[] bytes0 = ByteUtils.shortToBytes(pr);
                                        bytes[0] = (byte) bytes0[0];
                                        bytes[1] = (byte) bytes0[1];
                                        short[] bytes1 = ByteUtils.shortToBytes(pi);
                                        bytes[2] = (byte) bytes1[0];
                                        bytes[3] = (byte) bytes1[1];
                                        pd.sendBytes((byte) 123, bytes);
                                    }
                                } else {
                                    // When not in reverse, the motion steps only keep the
                                    // headlight on.
                                    setHeadLight(true);
                                }
                                break;
                        }
                        step = (step + 1) % 3;
                    }
                });
    }

    public void stopControlLoop() {
        if (controlTimer != null && !controlTimer.isUnsubscribed()) {
            controlTimer.unsubscribe();
            controlTimer = null;
        }
    }
}
