// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no public registry serves. No Weibo app is on
// the device: the API reports it missing, a share is not delivered and its result comes back as an error.
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
