/*
 * Process-wide holder that forwards tracking events to the BleAnalytics given to init and keeps
 * three feature switches, all off by default. Events passed to track before init, or after init
 * with null, are dropped silently.
 */
package cn.valsaro.library.nbbluetooth.analytics;

import java.util.Map;

public class BleAnalyticsManager {
    private BleAnalytics analytics;
    
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile BleAnalyticsManager instance;
    
    /**
     * 这里的开关主要是控制整体
     */
    private boolean enableTrack = false;
    
    /**
     * 控制是否开启IAP事件
     */
    private boolean enableSdkIap = false;
    
    /**
     * 控制是否开启TransFile事件
     */
    private boolean enableSdkTransFile = false;
    
    private BleAnalyticsManager() {
    
    }
    
    public static BleAnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (BleAnalyticsManager.class) {
                if (instance == null) {
                    instance = new BleAnalyticsManager();
                }
            }
        }
        return instance;
    }
    
    public void init(BleAnalytics analytics) {
        this.analytics = analytics;
    }
    
    public boolean isEnableTrack() {
        return enableTrack;
    }
    
    public void setEnableTrack(boolean enableTrack) {
        this.enableTrack = enableTrack;
    }
    
    public boolean isEnableSdkIAP() {
        return enableSdkIap;
    }
    
    public boolean isEnableSdkTransFile() {
        return enableSdkTransFile;
    }
    
    public void setEnableSdkTransFile(boolean enableSdkTransFile) {
        this.enableSdkTransFile = enableSdkTransFile;
    }
    
    public void setEnableSdkIAP(boolean enableSdkParseProtocol) {
        this.enableSdkIap = enableSdkParseProtocol;
    }
    
    /**
     * Forwards regardless of enableTrack and the IAP and TransFile switches, so checking them
     * falls to the caller.
     */
    public void track(String eventName, Map<String, Object> prop) {
        if (analytics != null) {
            analytics.track(eventName, prop);
        }
    }
}
