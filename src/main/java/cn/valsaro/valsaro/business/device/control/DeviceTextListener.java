/*
 * Base device listener with one text setter and nine boolean flag setters, lettered A through I.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceTextListener extends BaseDeviceListener {

    void setFlagF(boolean status);

    void setFlagH(boolean status);

    void setFlagE(boolean status);

    void setFlagI(boolean status);

    void setFlagD(boolean status);

    void setTextA(String msg);

    void setFlagB(boolean status);

    void setFlagC(boolean status);

    void setFlagA(boolean status);

    void setFlagG(boolean status);
}
