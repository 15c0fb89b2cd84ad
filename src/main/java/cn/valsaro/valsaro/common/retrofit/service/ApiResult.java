/*
 * Holds the outcome of a user-account request as a result code, its description and a list of
 * key-value details. All three are plain strings or lists with no checking, and getSpecialDesc
 * returns null until a list is set.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import java.util.List;

/**
 * Result of a user account request.
 */

public class ApiResult {
    String resultCode;
    String resultDesc;
    private List<SpecialDesc> specialDesc;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public List<SpecialDesc> getSpecialDesc() {
        return specialDesc;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public void setSpecialDesc(List<SpecialDesc> specialDesc) {
        this.specialDesc = specialDesc;
    }

    /**
     * Has no setters or constructor arguments, so key and value are filled only by code that
     * writes the fields directly, such as reflection-based deserialization.
     */
    public static class SpecialDesc {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
