/*
 * Base device listener with a name text setter, three boolean flag setters and one int index
 * setter.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceNameListener extends BaseDeviceListener {

    void setNameText(String text);

    void setNameFlagB(boolean status);

    void setNameFlagC(boolean status);

    void setNameIndex(int index);

    void setNameFlag(boolean status);
}
