// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no public registry serves. No Douyin app is
// on the device: a share is not delivered (share returns false) and a result intent is reported as an error intent.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenSDKConfig sConfig;

    public static void initConfig(DouYinOpenSDKConfig config) {
        if (config == null || config.clientKey == null || config.clientKey.isEmpty()) {
            throw new IllegalArgumentException("clientKey is required");
        }
        sConfig = config;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (handler != null) {
                    handler.onErrorIntent(intent);
                }
                return false;
            }

            @Override
            public boolean isAppInstalled() {
                return false;
            }
        };
    }
}
