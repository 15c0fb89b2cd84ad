/*
 * Base device listener for measurement values: an int pair, a float pair, three single floats, one
 * int and a boolean flag.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceMeasureListener extends BaseDeviceListener {

    void setMeasurePair(int index, int width);

    void setMeasureRange(float value, float percent);

    void setMeasureC(float percent);

    void setMeasureInt(int index);

    void setMeasureB(float value);

    void setMeasureFloat(float value);

    void setMeasureFlag(boolean status);
}
