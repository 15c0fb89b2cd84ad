/*
 * Extends the data listener with seven float setters, one int code setter and a name setter;
 * implementers must also supply every DeviceDataListener method.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceInfoListener extends DeviceDataListener {

    void setInfoC(float percent);

    void setInfoG(float percent);

    void setInfoH(float percent);

    void setInfoCode(int index);

    void setInfoK(float percent);

    void setInfoName(String percent);

    void setInfoF(float percent);

    void setInfoJ(float percent);

    void setInfoI(float percent);
}
