/*
 * Base device listener for a level: boolean-with-index, float rate, int mode, int pair and float
 * weight.
 */
package cn.valsaro.valsaro.business.device.control;

public interface LevelControl extends BaseDeviceListener {

    void setFlagWithIndex(boolean enabled, int index);

    void setRate(float rate);

    void setMode(int index);

    void setPair(int index, int width);

    void setWeight(float weight);
}
