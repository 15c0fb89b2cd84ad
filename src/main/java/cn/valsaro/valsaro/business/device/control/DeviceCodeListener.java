/*
 * Base device listener plus setters for a code string, a boolean flag and two integer indexes.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceCodeListener extends BaseDeviceListener {

    void setCodeText(String url);

    void setCodeFlag(boolean status);

    void setCodeIndex(int index);

    void setCodeIndexB(int index);
}
