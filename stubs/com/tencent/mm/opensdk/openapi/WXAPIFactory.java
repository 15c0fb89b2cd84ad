// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no public registry serves. No WeChat app is
// on the device: the API reports it missing and requests are not sent (sendReq returns false).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }

            @Override
            public void detach() {
            }
        };
    }
}
