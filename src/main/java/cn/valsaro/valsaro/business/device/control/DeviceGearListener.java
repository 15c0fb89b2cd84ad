/*
 * Base device listener with three single int setters and two setters that pair a boolean with an
 * int index.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceGearListener extends BaseDeviceListener {

    void setGearB(int index);

    void setGearA(int index);

    void setGearC(int index);

    void setGearFlagB(boolean status, int index);

    void setGearFlagA(boolean status, int index);
}
