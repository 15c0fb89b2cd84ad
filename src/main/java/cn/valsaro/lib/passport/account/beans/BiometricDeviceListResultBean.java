package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The devices with biometric sign-in of a user; resultCode "90000" on success.
 */
public class BiometricDeviceListResultBean implements Serializable {

    private String resultCode;

    private String desc;

    private List<Map<String, Object>> data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }
}
