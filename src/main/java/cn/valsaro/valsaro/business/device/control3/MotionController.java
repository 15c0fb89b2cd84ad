/*
 * Reads motion replies and runs a repeating control loop that polls the device and sends drive
 * values, using state inherited from MotionPresenter. Until a 125 reply sets isControlActive, each
 * tick only sends the 125 query. After that, ticks cycle through querying -78, querying 45, and
 * two steps that either query 123 while reversing and braking, send a computed 123 frame while
 * reversing, or turn the headlight on. onPacket updates the speed, braking, reverse and hold state
 * those steps read, and maps the 45 value to a measurement timeout.
 */
package cn.valsaro.valsaro.business.device.control3;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.control.DeviceMeasureListener;
import cn.valsaro.valsaro.business.device.presenter.MotionPresenter;

import java.util.concurrent.TimeUnit;

import rx.e_2;

public class MotionController extends MotionPresenter {

    /**
     * Last timeout passed to setMeasurePair; it starts at 12000 to match the constructor's call,
     * so only a change of band is reported.
     */
    private int timeoutMs = 12000;

    public MotionController(final DeviceMeasureListener view) {
        super(view);
        deviceView.setMeasurePair(2000, 12000);
    }

    @Override
    protected void onPacket(Response2 p) {
        if(null==p) { return; }
        if(p.getCode()!=0) { return; }
        if(125==p.getIndex()) {
            currentSpeed = p.readShort((byte) 125)&0xFFff;
            // maxSpeed is fixed at 2500 here, while currentSpeed takes the masked raw value, so a
            // raw 1800 gives currentSpeed 1800 and a shown 1.8.
            maxSpeed = 2500.0f;
            final float topSpeed = currentSpeed / 1000.0f;
            this.deviceView.setMeasureB(topSpeed);
            isControlActive = true;
        } else if(-78==p.getIndex()) {
            // Cleared on each -78 reply; setHoldMode below can set it again.
            this.isHoldMode = false;
            final short flags = p.readShort((byte) -78);
            final short d = p.readShort((byte) -75);
            this.deviceView.setMeasureFloat(d / 1000.0f);
            final boolean reversing = (flags&0x10)!=0;
            final boolean holding = (flags&0x2)!=0;
            final boolean touchedA = (flags&0x400)!=0;
            final boolean touchedB = (flags&0x4000)!=0;
            isBraking = (flags&0x8)!=0;
            this.deviceView.setMeasureFlag(isBraking);
            // Leaving the holding state while the speed is locked stops the hold timer.
            if(!holding) {
                if(this.isSpeedLocked) {
                    stopHoldTimer();
                }
            }
            isReverse = reversing;
            // Only the first matching state is shown, in the order reversing, touchedA, touchedB,
            // holding; -1 means none.
            if(reversing) { this.deviceView.setMeasureInt(1); return; }
            if(touchedA) { this.deviceView.setMeasureInt(4); return; }
            if(touchedB) { this.deviceView.setMeasureInt(5); return; }
            if(holding) { if(isSpeedLocked) {setHoldMode(true);} else { this.deviceView.setMeasureInt(2); } return; }
            this.deviceView.setMeasureInt(-1);
        } else if(45 == p.getIndex()) {
            final float tilt = p.readInt((byte) 45) / 1000.0f;
            this.deviceView.setMeasureC(tilt);

            // Bands: below 0.5 gives 5000, 0.5 up to 1 gives 8000, and 1 or more gives 12000. For
            // example 0.7 while timeoutMs is 12000 switches to 8000 and reports it, and a later
            // 0.8 matches no branch and returns.
            double data = tilt;
            if (data < 0.5 && timeoutMs!=5000) {
                timeoutMs = 5000;
            } else if (data >= 0.5 && tilt < 1 && timeoutMs != 8000) {
                timeoutMs = 8000;
            } else if (tilt >= 1 && timeoutMs != 12000) {
                timeoutMs = 12000;
            } else {
                return;
            }
            this.deviceView.setMeasurePair(2000, timeoutMs);
        } else if(123==p.getIndex() && isBraking) {
            final short a = p.readShort((byte) 123);
            final short c = p.readShort((byte) 124);
            // Example: c = 500 with maxSpeed 2500 gives -0.2 as the first value.
            this.deviceView.setMeasureRange(-c/this.maxSpeed, -a/this.currentSpeed);
        }
    }

    @Override
    public void startControlLoop() {
        // Returns while a loop is already running, so repeated calls do not stack loops.
        if(controlTimer!=null && !controlTimer.isUnsubscribed()) { return; }
        // Scheduled with a 50-millisecond argument; step lives in this anonymous handler, so each
        // new loop starts at step 0.
        controlTimer = e_2.a(50, TimeUnit.MILLISECONDS).a(rx.e.a_2.d()).a(new rx.b.b_2() {
            private int step = 0;

            public void onTick(final Long aLong) {
                final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                if(commander==null) { return; }
                // While a count is pending, each reversing tick turns the headlight off and counts
                // down; otherwise the count is cleared.
                if(pendingCount>0) {
                    if(isReverse) {
                        setHeadLight(false);
                        pendingCount--;
                    } else {
                        pendingCount = 0;
                    }
                    return;
                }

                if(!isControlActive) {
                    commander.sendByteAsync((byte) 125, 2);
                    return;
                }
                // step advances only on ticks that reach this switch, so ticks spent on
                // pendingCount or the 125 query do not move it.
                switch (step) {
                    case 0:
                        commander.sendByteAsync((byte) -78, 8);
                        break;
                    case 1:
                        commander.sendByteAsync((byte) 45, 2);
                        break;
                    case 2:
                    case 3:
                        if(isReverse) {
                            if(isBraking) {
                                commander.sendByteAsync((byte) 123, 4);
                                break;
                            }
                            // Math.cos and Math.sin take radians; with targetAngle 0, maxSpeed
                            // 2500 and angleScale 1, golden1 is 2500 and golden2 is 0.
                            short golden1 = (short)(Math.cos(targetAngle) * maxSpeed * angleScale);
                            short golden2 = (short)(Math.sin(targetAngle) * currentSpeed * angleScale);
                            // Frame layout: golden2's two parts in bytes 0 and 1, then golden1's
                            // in bytes 2 and 3.
                            byte[] data = new byte[4];
                            short[] golden2Bytes = ByteUtils.shortToBytes(golden2);
                            data[0] = (byte) golden2Bytes[0];
                            data[1] = (byte) golden2Bytes[1];
                            short[] golden1Bytes = ByteUtils.shortToBytes(golden1);
                            data[2] = (byte) golden1Bytes[0];
                            data[3] = (byte) golden1Bytes[1];
                            commander.sendBytes((byte) 123, data);
                        } else {
                            setHeadLight(true);
                        }
                        break;
                }
                step = (step+1) % 4;
            }

            @Override
            public void call(Object o) {
                onTick((Long) o);
            }
        });
    }
}
