// Stand-in for the ByteDance APM Insight network probe (com.bytedance.apm, served only by
// ByteDance's own repository): there is no APM service here, so clients are built unprobed.
package com.bytedance.apm.agent.instrumentation;

import okhttp3.OkHttpClient;

public final class OkHttp3Instrumentation {
    private OkHttp3Instrumentation() {
    }

    public static OkHttpClient init() {
        return new OkHttpClient();
    }

    public static OkHttpClient build(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
