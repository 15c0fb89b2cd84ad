/*
 * Base device listener with three tag text setters and one int index setter.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceTagListener extends BaseDeviceListener {

    void setTagText(String msg);

    void setTagTextC(String text);

    void setTagTextB(String text);

    void setTagIndex(int distance);
}
