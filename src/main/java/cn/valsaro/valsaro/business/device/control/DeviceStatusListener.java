/*
 * Extends the data listener with two float setters and three int setters for status values.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceStatusListener extends DeviceDataListener {

    void setStatusF(float percent);

    void setStatusC(float percent);

    void setStatusB(int index);

    void setStatusCode(int index);

    void setStatusCInt(int index);
}
