/*
 * Base device listener made only of eight single-string setters, lettered A through H.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceStringListener extends BaseDeviceListener {

    void setStringF(String msg);

    void setStringE(String msg);

    void setStringD(String msg);

    void setStringC(String msg);

    void setStringH(String msg);

    void setStringG(String msg);

    void setStringB(String msg);

    void setStringA(String msg);
}
