/*
 * Base device listener with level setters: two taking a boolean plus an index, two taking a single
 * int, and three taking an int pair.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceLevelListener extends BaseDeviceListener {

    void setLevelFlagB(boolean status, int index);

    void setLevelB(int index);

    void setLevelPairC(int index, int width);

    void setLevelFlag(boolean status, int index);

    void setLevelA(int index);

    void setLevelPair(int count, int distance);

    void setLevelPairB(int count, int distance);
}
