// Stand-in for the APM Insight SDK (com.apm / com.apmplus / com.bytedance.apm, served only by its maker's own
// repository): there is no APM service here; calls are accepted and kept locally, nothing is reported.
package com.apm.applog;

import android.content.Context;

public final class AppLog {
    private static InitConfig config;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }
}
