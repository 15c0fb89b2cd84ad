// Replacement for the Qiniu storage SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central).
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
