/*
 * Base device listener with a single boolean toggle setter.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceToggleListener extends BaseDeviceListener {

    void setToggled(boolean status);
}
