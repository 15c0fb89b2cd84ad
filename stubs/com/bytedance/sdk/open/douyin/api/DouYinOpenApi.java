// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no public registry serves. No Douyin app is
// on the device: a share is not delivered (share returns false) and a result intent is reported as an error intent.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public interface DouYinOpenApi {
    boolean share(Share.Request request);

    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean isAppInstalled();
}
