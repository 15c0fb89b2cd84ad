// Stand-in for com.huawei.hms.hmsscankit.OnLightVisibleCallBack of Huawei's Scan Kit (not served by
// Maven Central): told when the scene gets dark enough to offer the flashlight.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
