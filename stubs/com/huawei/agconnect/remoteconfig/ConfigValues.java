// Stand-in for Huawei AppGallery Connect remote config (com.huawei.agconnect:agconnect-remoteconfig,
// served only by Huawei's own repository): a snapshot of config values, read with type conversion;
// an absent key (or one that does not convert) reads as null.
package com.huawei.agconnect.remoteconfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigValues {
    private final Map<String, String> values;

    public ConfigValues(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public boolean containKey(String key) {
        return values.containsKey(key);
    }

    public Map<String, Object> getMergedAll() {
        return new LinkedHashMap<String, Object>(values);
    }

    public String getValueAsString(String key) {
        return values.get(key);
    }

    public Boolean getValueAsBoolean(String key) {
        String value = values.get(key);
        if (value == null) return null;
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) return Boolean.TRUE;
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) return Boolean.FALSE;
        return null;
    }

    public Double getValueAsDouble(String key) {
        try {
            String value = values.get(key);
            return value == null ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Long getValueAsLong(String key) {
        try {
            String value = values.get(key);
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
