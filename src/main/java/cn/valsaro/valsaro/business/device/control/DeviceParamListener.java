/*
 * Base device listener for parameters: three text setters, three float setters, one int pair, and
 * six single int setters, named Int and IntB through IntF.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceParamListener extends BaseDeviceListener {

    void setParamTextB(String url);

    void setParamFloat(float value);

    void setParamPair(int index, int width);

    void setParamFloatB(float value);

    void setParamTextC(String msg1);

    void setParamIntB(int index);

    void setParamFloatC(float value);

    void setParamIntC(int index);

    void setParamIntD(int index);

    void setParamIntE(int index);

    void setParamIntF(int index);

    void setParamText(String msg);

    void setParamInt(int index);
}
