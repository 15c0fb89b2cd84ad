// Stand-in for the Bugsnag crash-reporting service (com.bugsnag:bugsnag-android): the settings
// Bugsnag.start takes.
package com.bugsnag.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Configuration {
    final List<OnErrorCallback> onErrorCallbacks = new ArrayList<>();
    private final Map<String, Map<String, Object>> metadata = new HashMap<>();
    private Set<String> enabledReleaseStages = new HashSet<>();

    public static Configuration load(Context context) {
        return new Configuration();
    }

    public void setEnabledReleaseStages(Set<String> stages) {
        enabledReleaseStages = stages == null ? new HashSet<>() : stages;
    }

    public Set<String> getEnabledReleaseStages() {
        return enabledReleaseStages;
    }

    public void addOnError(OnErrorCallback callback) {
        onErrorCallbacks.add(callback);
    }

    public void addMetadata(String section, String key, Object value) {
        Map<String, Object> values = metadata.get(section);
        if (values == null) {
            values = new HashMap<>();
            metadata.put(section, values);
        }
        values.put(key, value);
    }

    public Object getMetadata(String section, String key) {
        Map<String, Object> values = metadata.get(section);
        return values == null ? null : values.get(key);
    }
}
