// Stand-in for the NetEase one-tap carrier login SDK (com.netease.nis.quicklogin), which no public registry
// serves. No carrier gateway is reachable here: the network reports no carrier, prefetch and one-pass fail, so the
// app falls back to verification-code login.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String YDToken, String accessCode);

    void onGetTokenError(String YDToken, String msg);

    default void onCancelGetToken() {
    }
}
