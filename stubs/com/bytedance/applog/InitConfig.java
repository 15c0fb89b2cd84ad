// Stand-in for the Volcengine/ByteDance AppLog analytics SDK (com.bytedance.applog, served only by
// ByteDance's own repository): there is no analytics service here, so events are dropped.
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

import java.util.List;

public class InitConfig {
    private final String appId;
    private final String channel;
    private UriConfig uriConfig;
    private boolean autoStart = true;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAid() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAutoTrackEnabled(boolean enabled) {
        autoTrackEnabled = enabled;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setH5BridgeEnable(boolean enable) {
    }

    public void setH5BridgeAllowlist(List<String> allowlist) {
    }

    public void setH5CollectEnable(boolean enable) {
    }

    public void setPicker(Picker picker) {
    }

    public void setAbEnable(boolean enable) {
    }
}
