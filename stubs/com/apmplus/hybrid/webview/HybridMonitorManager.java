// Stand-in for the APM Insight SDK (com.apm / com.apmplus / com.bytedance.apm, served only by its maker's own
// repository): there is no APM service here; calls are accepted and kept locally, nothing is reported.
package com.apmplus.hybrid.webview;

import android.webkit.WebView;

public final class HybridMonitorManager {
    private static final HybridMonitorManager INSTANCE = new HybridMonitorManager();

    public static HybridMonitorManager getInstance() {
        return INSTANCE;
    }

    public void onLoadUrl(WebView webView, String url) {
    }
}
