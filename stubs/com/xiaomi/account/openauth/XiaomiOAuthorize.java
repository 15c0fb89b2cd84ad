// Stand-in for the Xiaomi account OAuth SDK (com.xiaomi.account.openauth), which no public registry serves.
// No Xiaomi account service is on the device: every future fails with XMAuthericationException, so no sign-in passes.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;

public class XiaomiOAuthorize {
    private long appId;
    private String redirectUrl;
    private int[] scope;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        this.scope = scope;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return () -> {
            throw new XMAuthericationException("Xiaomi account service is not available");
        };
    }

    public XiaomiOAuthFuture<String> callOpenApi(Context context, long appId, String path, String accessToken,
            String macKey, String macAlgorithm) {
        return () -> {
            throw new XMAuthericationException("Xiaomi open api is not reachable");
        };
    }
}
