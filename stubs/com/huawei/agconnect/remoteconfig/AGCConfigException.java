// Stand-in for Huawei AppGallery Connect remote config (com.huawei.agconnect:agconnect-remoteconfig,
// served only by Huawei's own repository): the error of a failed fetch.
package com.huawei.agconnect.remoteconfig;

public class AGCConfigException extends Exception {
    private final int code;
    private final long throttleEndTimeMillis;

    public AGCConfigException(String message, int code, long throttleEndTimeMillis) {
        super(message);
        this.code = code;
        this.throttleEndTimeMillis = throttleEndTimeMillis;
    }

    public int getCode() {
        return code;
    }

    public long getThrottleEndTimeMillis() {
        return throttleEndTimeMillis;
    }
}
