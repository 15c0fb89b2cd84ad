// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi;

/** Settings shared by the SDKs: the device id licences are bound to. */
public class CommonInfo {
    private String shareDeviceId;

    private CommonInfo(String shareDeviceId) {
        this.shareDeviceId = shareDeviceId;
    }

    public String getShareDeviceId() {
        return shareDeviceId;
    }

    public void updateShareDeviceId(String deviceId) {
        shareDeviceId = deviceId;
    }

    public static class Builder {
        private String shareDeviceId;

        public Builder shareDeviceId(String deviceId) {
            this.shareDeviceId = deviceId;
            return this;
        }

        public CommonInfo build() {
            return new CommonInfo(shareDeviceId);
        }
    }
}
