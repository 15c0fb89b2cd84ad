/*
 * Base device listener that takes display data: three strings, four floats including a weight, and
 * a StatusBase snapshot. DeviceInfoListener, DeviceStatusListener and SensorValueListener all
 * build on it.
 */
package cn.valsaro.valsaro.business.device.control;

import cn.valsaro.libraries.telemetry.StatusBase;

public interface DeviceDataListener extends BaseDeviceListener {

    void setDataText(String text);

    void setDataValue(float percent);

    void setDataB(float percent);

    void setDataD(float currentTimesUrl);

    void setDataSnapshot(StatusBase aClass);

    void setWeight(float weight);

    void setDataTextC(String url);

    void setDataTextB(String url);
}
