// Replacement for the Qiniu storage SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    /**
     * @param percent 0.0 to 1.0
     */
    void progress(String key, double percent);
}
