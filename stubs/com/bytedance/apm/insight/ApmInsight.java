// Stand-in for the APM Insight SDK (com.apm / com.apmplus / com.bytedance.apm, served only by its maker's own
// repository): there is no APM service here; calls are accepted and kept locally, nothing is reported.
package com.bytedance.apm.insight;

import android.app.Application;

public final class ApmInsight {
    private static final ApmInsight INSTANCE = new ApmInsight();
    private ApmInsightInitConfig config;

    public static ApmInsight getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public void start(ApmInsightInitConfig config) {
        this.config = config;
    }
}
