// Stand-in for the APM Insight SDK (com.apm / com.apmplus / com.bytedance.apm, served only by its maker's own
// repository): there is no APM service here; calls are accepted and kept locally, nothing is reported.
package com.apm.insight;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public final class MonitorCrash {
    private final Config config;
    private ICrashCallback callback;

    private MonitorCrash(Config config) {
        this.config = config;
    }

    public static MonitorCrash init(Context context, Config config) {
        return new MonitorCrash(config);
    }

    public void registerCrashCallback(ICrashCallback callback, CrashType type) {
        this.callback = callback;
    }

    public void reportCustomErr(String message, String type, Throwable throwable, Map<String, String> map) {
        Log.w("MonitorCrash", type + ": " + message + " " + map, throwable);
    }

    public void reportCustomErr(StackTraceElement[] stack, int start, String message, String type,
                                Map<String, String> extras) {
        Log.w("MonitorCrash", type + ": " + message + " " + extras + " at "
                + Arrays.toString(Arrays.copyOfRange(stack, Math.min(start, stack.length), stack.length)));
    }

    public static final class Config {
        final String aid;
        String token;
        String channel;
        IDynamicParams dynamicParams;
        ExitType exitType;
        boolean apmPlusLog, autoStart, debugMode, fixPageView, crashProtect;

        private Config(String aid) {
            this.aid = aid;
        }

        public static Builder app(String aid) {
            return new Builder(new Config(aid));
        }

        public interface IDynamicParams {
            String getDid();

            String getUserId();
        }

        public static final class Builder {
            private final Config config;

            Builder(Config config) {
                this.config = config;
            }

            public Builder token(String token) { config.token = token; return this; }
            public Builder channel(String channel) { config.channel = channel; return this; }
            public Builder dynamicParams(IDynamicParams params) { config.dynamicParams = params; return this; }
            public Builder exitType(ExitType exitType) { config.exitType = exitType; return this; }
            public Builder enableApmPlusLog(boolean enable) { config.apmPlusLog = enable; return this; }
            public Builder autoStart(boolean enable) { config.autoStart = enable; return this; }
            public Builder debugMode(boolean enable) { config.debugMode = enable; return this; }
            public Builder fixPageView(boolean enable) { config.fixPageView = enable; return this; }
            public Builder crashProtect(boolean enable) { config.crashProtect = enable; return this; }

            public Config build() {
                return config;
            }
        }
    }
}
