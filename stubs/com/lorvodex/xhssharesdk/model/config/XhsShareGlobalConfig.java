// Stand-in for the Xiaohongshu share SDK (com.lorvodex.xhssharesdk), which no public registry serves. No
// Xiaohongshu app is on the device: registration fails with an error, so no note is shared.
package com.lorvodex.xhssharesdk.model.config;

public class XhsShareGlobalConfig {
    private boolean enableLog;
    private String fileProviderAuthority;
    private boolean clearCacheWhenShareComplete;

    public XhsShareGlobalConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public XhsShareGlobalConfig setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public XhsShareGlobalConfig setClearCacheWhenShareComplete(boolean clear) {
        this.clearCacheWhenShareComplete = clear;
        return this;
    }
}
