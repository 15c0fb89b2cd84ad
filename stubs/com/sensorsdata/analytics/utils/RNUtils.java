// Stand-in for com.sensorsdata.analytics.utils.RNUtils of the npm package
// sensorsdata-analytics-react-native: turns the properties map of a JS track call into a HashMap.
package com.sensorsdata.analytics.utils;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

public class RNUtils {
    private RNUtils() {
    }

    public static HashMap<String, Object> convertToHashMap(ReadableMap properties) {
        if (properties == null) {
            return new HashMap<>();
        }
        return properties.toHashMap();
    }
}
