// Stand-in for the NetEase one-tap carrier login SDK (com.netease.nis.quicklogin), which no public registry
// serves. No carrier gateway is reachable here: the network reports no carrier, prefetch and one-pass fail, so the
// app falls back to verification-code login.
package com.netease.nis.quicklogin.listener;

public interface ClickEventListener {
    void onClick(int viewId, int eventType);
}
