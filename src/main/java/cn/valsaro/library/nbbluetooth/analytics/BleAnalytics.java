package cn.valsaro.library.nbbluetooth.analytics;

import java.util.Map;

/**
 * Receives each event name and property map forwarded by BleAnalyticsManager.track.
 */
public interface BleAnalytics {
    void track(String eventName, Map<String, Object> prop);
}
