/*
 * Base device listener with two boolean switch setters, A and B.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceSwitchListener extends BaseDeviceListener {
    void setSwitchA(boolean isLocking);

    void setSwitchB(boolean isLocking);
}
