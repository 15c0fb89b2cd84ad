/*
 * Collects event properties in a JSONObject through a chained Builder, and track sends them with
 * the event name to the shared SensorsDataAPI instance; a later put of the same key overwrites the
 * earlier value.
 */
package com.valsaro.analytics.sensordata;

import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    public static Builder builder(String eventName) {
        Builder builder = new Builder(eventName);
        return builder;
    }

    public static class Builder {
        private final String eventName;
        private final JSONObject properties;

        public Builder(String eventName) {
            this.properties = new JSONObject();
            this.eventName = eventName;
        }

        public Builder put(String key, Object value) {
            try {
                // A JSONException, as for a null key or a NaN or infinite number, silently drops
                // this one property.
                properties.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public Builder put(Map<String, Object> params) {
            if (params == null) {
                return this;
            }

            try {
                // Entries go in map order; the first failure ends the loop, keeps the entries
                // already added, skips the rest, and logs the whole map.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                Log.e("DataTracker", "Exception： [" + params.toString() + "]");
            }

            return this;
        }

        public Builder put(String jsonString) {
            if (TextUtils.isEmpty(jsonString)) {
                return this;
            }

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString turns every value into text, so {"n":1} stores "1" and a nested
                    // object stores its JSON text.
                    String value = jsonObject.optString(key);
                    properties.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

        public void track() {
            // A null or empty event name sends nothing.
            if (!TextUtils.isEmpty(eventName)) {
                SensorsDataAPI.sharedInstance().track(eventName, properties);
            }
        }
    }
}
