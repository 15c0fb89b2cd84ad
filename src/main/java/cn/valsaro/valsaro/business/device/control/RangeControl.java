/*
 * Base device listener with offset and level floats, range and bounds size pairs, and a boolean
 * result callback; DualValueControl extends it.
 */
package cn.valsaro.valsaro.business.device.control;

public interface RangeControl extends BaseDeviceListener {

    void setOffset(float offset);

    void setRange(int width, int height);

    void setBounds(int width, int height);

    void setLevel(float percent);

    void onResult(boolean enabled);
}
