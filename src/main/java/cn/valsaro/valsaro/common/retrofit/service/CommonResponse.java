/*
 * Generic status reply: Gson fills mCode and mDescription from the JSON keys code and desc, and an
 * error flag is kept beside them.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import com.google.gson.annotations.SerializedName;

/**
 * Retrofit API: CommonResponse
 */
public class CommonResponse {

    @SerializedName("code")
    protected int mCode;

    @SerializedName("desc")
    protected String mDescription;

    protected boolean mIsError;

    public CommonResponse() {
    }

    public CommonResponse(int code, String desc, boolean isError) {
        mCode = code;
        mDescription = desc;
        mIsError = isError;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isError() {
        return mIsError;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
