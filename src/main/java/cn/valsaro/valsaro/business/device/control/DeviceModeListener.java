/*
 * Base device listener with six boolean mode setters, one int setter and an int pair setter.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceModeListener extends BaseDeviceListener {

    void setModeD(boolean status);

    void setModeB(boolean status);

    void setModeA(boolean status);

    void setModeF(boolean status);

    void setModeE(int index);

    void setModePair(int index, int width);

    void setModeC(boolean status);

    void setModeEFlag(boolean status);
}
