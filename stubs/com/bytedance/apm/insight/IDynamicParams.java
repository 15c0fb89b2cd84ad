// Stand-in for the APM Insight SDK (com.apm / com.apmplus / com.bytedance.apm, served only by its maker's own
// repository): there is no APM service here; calls are accepted and kept locally, nothing is reported.
package com.bytedance.apm.insight;

public abstract class IDynamicParams {
    public abstract String getDid();

    public abstract String getUserId();

    public abstract String getSsid();

    public abstract String getUserUniqueID();

    public abstract String getAbSdkVersion();
}
