// Stand-in for the APM Insight SDK (com.apm / com.apmplus / com.bytedance.apm, served only by its maker's own
// repository): there is no APM service here; calls are accepted and kept locally, nothing is reported.
package com.apm.applog;

public class InitConfig {
    private final String aid;
    private final String token;
    private final String channel;
    private String did;

    public InitConfig(String aid, String token, String channel) {
        this.aid = aid;
        this.token = token;
        this.channel = channel;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
