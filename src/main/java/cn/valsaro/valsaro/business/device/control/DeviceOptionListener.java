/*
 * Base device listener for option values: two single ints, three boolean flags, an int pair, an
 * int triple, and one call mixing an int, a boolean and an int.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceOptionListener extends BaseDeviceListener {

    void setOptionB(int index);

    void setOptionA(int index);

    void setOptionMixed(int distance, boolean push, int distance2);

    void setOptionFlag(boolean status);

    void setOptionPair(int count, int distance);

    void setOptionFlagB(boolean status);

    void setOptionTriple(int count, int distance, int distance2);

    void setOptionFlagC(boolean status);
}
