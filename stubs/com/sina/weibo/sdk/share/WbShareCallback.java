// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no public registry serves. No Weibo app is on
// the device: the API reports it missing, a share is not delivered and its result comes back as an error.
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
