/*
 * Turns throttle replies into measurements. A 0x7D reply updates the current speed against a fixed
 * 2500 maximum and shows it divided by 1000. A -78 reply shows the -75 value and maps its flag
 * bits to a single mode code: 1 for reverse, then 4 for brake, 5 for boost, 2 for hold and -1 for
 * none, checked in that order.
 */
package cn.valsaro.valsaro.business.device.control2;

import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.valsaro.business.device.control.DeviceMeasureListener;
import cn.valsaro.valsaro.business.device.presenter.MotionPresenter;

/**
 * Throttle model controller.
 */
public class ThrottleController extends MotionPresenter {

    /**
     * Constructor.
     *
     * @param view Device measurement listener
     */
    public ThrottleController(DeviceMeasureListener view) {
        super(view);

        this.deviceView.setMeasurePair(2_000, 7_000);
    }

    @Override
    protected void onPacket(Response2 response) {
        if (response == null) {
            return;
        }

        if (response.getCode() != 0) {

            return;
        }

        int type;
        if (0x7D == response.getIndex()) {
            // 0x7D is read unsigned, so 1500 gives currentSpeed 1500 and a shown value of 1.5.
            currentSpeed = response.readShort((byte) 0x7D) & 0xFFFF;
            maxSpeed = 2_500.0f;

            int percentage = response.readShort((byte) 0x7D) & 0xFFFF;
            float value = percentage / 1_000.0f;

            this.deviceView.setMeasureB(value);
            isControlActive = true;
        } else if (-78 == response.getIndex()) {
            isHoldMode = false;
            int flags = response.readShort((byte) -78) & 0xFFFF;
            int value = response.readShort((byte) -75);
            this.deviceView.setMeasureFloat(value / 1_000.0f);

            boolean reverse = false;
            boolean brake = false;
            boolean hold = false;
            boolean boost = false;

            if ((flags & 0x0010) != 0) {
                reverse = true;
            }

            if ((flags & 0x0002) != 0) {
                hold = true;
            }

            if ((flags & 0x0400) != 0) {
                brake = true;
            }

            if ((flags & 0x4000) != 0) {
                boost = true;
            }

            // Losing the hold bit while the speed is locked stops the hold timer before the mode
            // is chosen.
            if (!hold && isSpeedLocked) {
                stopHoldTimer();
            }

            this.isReverse = reverse;

            // Reverse wins over every other bit, so flags 0x0412 show 1 even with brake and hold
            // set.
            if (reverse) {
                type = 1;

                this.deviceView.setMeasureInt(type);

                return;
            }

            if (brake) {
                type = 4;
            } else if (boost) {
                type = 5;
            } else if (hold) {
                // With the speed locked, hold switches into hold mode and sends no mode code.
                if (isSpeedLocked) {
                    setHoldMode(true);

                    return;
                }

                type = 2;
            } else {
                type = -1;
            }

            this.deviceView.setMeasureInt(type);
        }
    }
}
