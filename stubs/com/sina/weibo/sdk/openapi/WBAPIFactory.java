// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no public registry serves. A share is handed to
// the Weibo app's share screen when the package manager holds the app; its result comes back through doResultIntent.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    private static volatile boolean registered;
    /** The Weibo app's package, its share screen's action, and the result extra (0 shared, 1 cancelled, else failed). */
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String RESP_ERRCODE = "_weibo_resp_errcode";
    public static final int REQUEST_SHARE = 10001;

    public static boolean isRegistered() {
        return registered;
    }

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                registered = authInfo != null && authInfo.getAppKey() != null;
            }

            @Override
            public void setLoggerEnable(boolean enable) {
            }

            @Override
            public boolean isWBAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWBAppSupportMultipleImage() {
                return false;
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                // Without the Weibo app there is no one to hand the message to.
                if (!isWBAppInstalled()) return;
                Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE);
                if (message.textObject != null) {
                    intent.putExtra("title", message.textObject.title).putExtra("text", message.textObject.text);
                }
                activity.startActivityForResult(intent, REQUEST_SHARE);
            }

            @Override
            public void doResultIntent(Intent intent, WbShareCallback callback) {
                if (callback == null) return;
                int code = intent == null ? -1 : intent.getIntExtra(RESP_ERRCODE, -1);
                if (code == 0) callback.onComplete();
                else if (code == 1) callback.onCancel();
                else callback.onError(new UiError(code, "Weibo share failed", null));
            }
        };
    }
}
