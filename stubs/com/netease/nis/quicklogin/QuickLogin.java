// Stand-in for the NetEase one-tap carrier login SDK (com.netease.nis.quicklogin), which no public registry
// serves. No carrier gateway is reachable here: the network reports no carrier, prefetch and one-pass fail, so the
// app falls back to verification-code login.
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {
    public static final int NET_UNKNOWN = 5;

    private static QuickLogin sInstance;

    private final String businessId;
    private int prefetchNumberTimeout;
    private UnifyUiConfig unifyUiConfig;

    private QuickLogin(String businessId) {
        this.businessId = businessId;
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (sInstance == null || !sInstance.businessId.equals(businessId)) {
            sInstance = new QuickLogin(businessId);
        }
        return sInstance;
    }

    public void setPrefetchNumberTimeout(int timeout) {
        this.prefetchNumberTimeout = timeout;
    }

    /** The carrier of the data network; no carrier can be detected here. */
    public int checkNetWork(Context context) {
        return NET_UNKNOWN;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        if (listener != null) {
            listener.onGetMobileNumberError(null, "carrier gateway is not reachable");
        }
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        this.unifyUiConfig = config;
    }

    public void onePass(QuickLoginTokenListener listener) {
        if (listener != null) {
            listener.onGetTokenError(null, "carrier gateway is not reachable");
        }
    }

    public void quitActivity() {
    }
}
