// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no public registry serves. A share is handed to
// the Weibo app's share screen when the package manager holds the app; its result comes back through doResultIntent.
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
