// Stand-in for Huawei AppGallery Connect remote config (com.huawei.agconnect:agconnect-remoteconfig,
// served only by Huawei's own repository). It keeps defaults (from a map or from a defaults XML
// resource: <entry><key>..</key><value>..</value></entry>) and applied values; there is no config
// server here, so fetch fails with an AGCConfigException and the getters read the defaults
// overlaid with whatever was applied.
package com.huawei.agconnect.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class AGConnectConfig {
    private static AGConnectConfig instance;

    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final Map<String, String> applied = new LinkedHashMap<>();
    private final Map<String, String> customAttributes = new LinkedHashMap<>();

    public static synchronized AGConnectConfig getInstance() {
        if (instance == null) {
            instance = new AGConnectConfig();
        }
        return instance;
    }

    public synchronized void applyDefault(Map<String, Object> map) {
        if (map == null) return;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (e.getValue() != null) defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    public synchronized void applyDefault(int resId) {
        AGConnectInstance agc = AGConnectInstance.getInstance();
        Context context = agc == null ? null : agc.getContext();
        if (context == null) return;
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlResourceParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) defaults.put(key, value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception ignored) {
        } finally {
            parser.close();
        }
    }

    public synchronized void setCustomAttributes(Map<String, String> attributes) {
        customAttributes.clear();
        if (attributes != null) customAttributes.putAll(attributes);
    }

    public synchronized Map<String, String> getCustomAttributes() {
        return new LinkedHashMap<>(customAttributes);
    }

    public Task<ConfigValues> fetch(long intervalSeconds) {
        return Task.forException(new AGCConfigException("no config server", 1, 0L));
    }

    public Task<ConfigValues> fetch() {
        return fetch(12 * 60 * 60L);
    }

    public synchronized void apply(ConfigValues values) {
        if (values == null) return;
        for (Map.Entry<String, Object> e : values.getMergedAll().entrySet()) {
            applied.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    private synchronized ConfigValues values() {
        Map<String, String> merged = new LinkedHashMap<>(defaults);
        merged.putAll(applied);
        return new ConfigValues(merged);
    }

    public String getValueAsString(String key) {
        return values().getValueAsString(key);
    }

    public Boolean getValueAsBoolean(String key) {
        return values().getValueAsBoolean(key);
    }

    public Double getValueAsDouble(String key) {
        return values().getValueAsDouble(key);
    }

    public Long getValueAsLong(String key) {
        return values().getValueAsLong(key);
    }

    public synchronized void clearAll() {
        defaults.clear();
        applied.clear();
    }
}
