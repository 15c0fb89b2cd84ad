// Stand-in for the APM Insight SDK (com.apm / com.apmplus / com.bytedance.apm, served only by its maker's own
// repository): there is no APM service here; calls are accepted and kept locally, nothing is reported.
package com.bytedance.apm.insight;

import java.util.HashSet;
import java.util.Set;

public final class ApmInsightInitConfig {
    String aid;
    String token;
    String channel;
    IDynamicParams dynamicParams;
    /** Names of the monitors and options switched on. */
    final Set<String> enabled = new HashSet<>();

    private ApmInsightInitConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final ApmInsightInitConfig config = new ApmInsightInitConfig();

        private Builder set(String name, boolean on) {
            if (on) config.enabled.add(name); else config.enabled.remove(name);
            return this;
        }

        public Builder aid(String aid) { config.aid = aid; return this; }
        public Builder token(String token) { config.token = token; return this; }
        public Builder channel(String channel) { config.channel = channel; return this; }
        public Builder setDynamicParams(IDynamicParams params) { config.dynamicParams = params; return this; }
        public Builder blockDetect(boolean on) { return set("blockDetect", on); }
        public Builder seriousBlockDetect(boolean on) { return set("seriousBlockDetect", on); }
        public Builder fpsMonitor(boolean on) { return set("fpsMonitor", on); }
        public Builder memoryMonitor(boolean on) { return set("memoryMonitor", on); }
        public Builder batteryMonitor(boolean on) { return set("batteryMonitor", on); }
        public Builder cpuMonitor(boolean on) { return set("cpuMonitor", on); }
        public Builder diskMonitor(boolean on) { return set("diskMonitor", on); }
        public Builder trafficMonitor(boolean on) { return set("trafficMonitor", on); }
        public Builder operateMonitor(boolean on) { return set("operateMonitor", on); }
        public Builder startMonitor(boolean on) { return set("startMonitor", on); }
        public Builder pageMonitor(boolean on) { return set("pageMonitor", on); }
        public Builder netMonitor(boolean on) { return set("netMonitor", on); }
        public Builder enableHybridMonitor(boolean on) { return set("hybridMonitor", on); }
        public Builder debugMode(boolean on) { return set("debugMode", on); }
        public Builder enableLogRecovery(boolean on) { return set("logRecovery", on); }
        public Builder enableAPMPlusLocalLog(boolean on) { return set("apmPlusLocalLog", on); }

        public ApmInsightInitConfig build() {
            return config;
        }
    }
}
