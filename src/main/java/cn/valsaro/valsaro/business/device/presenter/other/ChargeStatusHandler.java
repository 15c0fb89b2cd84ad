/*
 * Decodes two kinds of reply into the DeviceMeasureListener view and the motion fields it inherits
 * from MotionPresenter. A reply at index 125 updates currentSpeed, fixes maxSpeed at 2500 and
 * shows the value divided by 1000. A reply at index -78 reads a status word and a limit, then
 * chooses one display state. The constructor sets the measure pair to 3000 and 10000.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.valsaro.business.device.control.DeviceMeasureListener;
import cn.valsaro.valsaro.business.device.presenter.MotionPresenter;

public class ChargeStatusHandler extends MotionPresenter {

    public ChargeStatusHandler(DeviceMeasureListener view) {
        super(view);
        deviceView.setMeasurePair(3000, 10000);
    }

    @Override
    protected void onResponse(Response2 frame) {
        // Null replies and non-zero codes are dropped with no retry.
        if (null != frame) {
            if (frame.getCode() != 0) {
                return;
            }
        } else {
            return;
        }
        if (125 == frame.getIndex()) {
            // Masked with 0xFFFF so the reading is unsigned, e.g. a raw -1 becomes 65535 and is
            // shown as 65.535f.
            currentSpeed = frame.readShort((byte) 125) & 0xFFFF;
            int max = 2500;
            maxSpeed = max;
            float data = (frame.readShort((byte) 125) & 0xFFFF) / 1000f;
            deviceView.setMeasureB(data);
            isControlActive = true;
        } else if (-78 == frame.getIndex()) {
            isHoldMode = false;
            short value = frame.readShort((byte) -78);
            short limit = frame.readShort((byte) -75);
            deviceView.setMeasureFloat(limit / 1000f);
            // 状态位：0x10、0x02、0x200
            boolean back = (value & 0x10) != 0;
            boolean brake = (value & 0x02) != 0;

            boolean holding = (value & 0x200) != 0;
            // Releasing the brake while speed is locked stops the hold timer.
            if (!brake && isSpeedLocked) {
                stopHoldTimer();
            }
            isReverse = back;
            // Order of priority: reverse gives 1, then hold bit 0x200 gives 3, then brake gives 2,
            // or hold mode when speed is locked; with none set the state is -1.
            if (back) {
                deviceView.setMeasureInt(1);
            } else if (holding) {
                deviceView.setMeasureInt(3);
            } else if (brake) {
                if (isSpeedLocked) {
                    setHoldMode(true);
                } else {
                    deviceView.setMeasureInt(2);
                }
            } else {
                deviceView.setMeasureInt(-1);
            }
        }
    }

}
