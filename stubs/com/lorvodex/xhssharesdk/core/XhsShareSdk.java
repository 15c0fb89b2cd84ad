// Stand-in for the Xiaohongshu share SDK (com.lorvodex.xhssharesdk), which no public registry serves. No
// Xiaohongshu app is on the device: registration fails with an error, so no note is shared.
package com.lorvodex.xhssharesdk.core;

import android.content.Context;

import com.lorvodex.xhssharesdk.callback.XhsShareCallback;
import com.lorvodex.xhssharesdk.callback.XhsShareRegisterCallback;
import com.lorvodex.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.lorvodex.xhssharesdk.model.sharedata.XhsNote;

public class XhsShareSdk {
    /** Error code of a registration without the Xiaohongshu app. */
    public static final int ERROR_APP_NOT_INSTALLED = -100;

    private static XhsShareCallback sShareCallback;

    public static void registerApp(Context context, String appKey, XhsShareGlobalConfig config,
            XhsShareRegisterCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_APP_NOT_INSTALLED, "Xiaohongshu app is not installed", null);
        }
    }

    public static void setShareCallback(XhsShareCallback callback) {
        sShareCallback = callback;
    }

    public static String shareNote(Context context, XhsNote note) {
        String sessionId = String.valueOf(System.currentTimeMillis());
        XhsShareCallback callback = sShareCallback;
        if (callback != null) {
            callback.onError2(sessionId, ERROR_APP_NOT_INSTALLED, ERROR_APP_NOT_INSTALLED,
                    "Xiaohongshu app is not installed", null);
        }
        return null;
    }
}
