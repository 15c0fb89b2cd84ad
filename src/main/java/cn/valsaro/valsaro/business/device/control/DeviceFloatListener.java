/*
 * Base device listener made only of ten float setters, lettered A through J, each taking one
 * value; the interface imposes no order among them.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceFloatListener extends BaseDeviceListener {

    void setFloatJ(float percent);

    void setFloatF(float percent);

    void setFloatA(float value);

    void setFloatB(float value);

    void setFloatC(float value);

    void setFloatD(float percent);

    void setFloatE(float percent);

    void setFloatH(float percent);

    void setFloatI(float percent);

    void setFloatG(float percent);
}
