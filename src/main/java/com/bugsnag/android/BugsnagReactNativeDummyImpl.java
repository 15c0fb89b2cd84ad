/*
 * Supplies a stand-alone React Native bridge implementation that is used when Bugsnag has not been
 * initialized, and it logs that choice once at construction. configure returns a fixed
 * configuration built by dummyParams. dispatch reports success, and getPayloadInfo returns an
 * empty map. The feature flag, metadata, breadcrumb, user, context, session and event methods have
 * empty bodies. configureAsync and dispatchAsync resolve their promise with the result of the
 * matching synchronous method, and no state is kept between calls.
 */
package com.bugsnag.android;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BugsnagReactNativeDummyImpl extends BugsnagReactNativeImpl {
    public BugsnagReactNativeDummyImpl(ReactApplicationContext reactContext) {
        super(reactContext);
        Log.d("BugsnagReactNative", "Bugsnag not initialize, use BugsnagReactNativeDummyImpl");
    }

    /**
     * Builds a new map on each call, so a caller that changes the result cannot affect later
     * configure results. The LinkedHashSet keeps the release stages in insertion order: Develop,
     * Online, Release.
     */
    private Map<String, Object> dummyParams() {
        Set<String> enabledReleaseStages = new LinkedHashSet<>();
        enabledReleaseStages.add("Develop");
        enabledReleaseStages.add("Online");
        enabledReleaseStages.add("Release");

        Map<String, Object> endpoints = new HashMap<>();
        endpoints.put("sessions", "https://sessions.bugsnag.com");
        endpoints.put("notify", "https://notify.bugsnag.com");

        Set<String> projectPackages = new LinkedHashSet<>();
        projectPackages.add("cn.valsaro.valsaro");


        Map<String, Object> enabledErrorTypes = new HashMap<>();
        enabledErrorTypes.put("anrs", true);
        enabledErrorTypes.put("unhandledRejections", true);
        enabledErrorTypes.put("unhandledExceptions", true);
        enabledErrorTypes.put("ndkCrashes", true);

        Map<String, Object> params = new HashMap<>();
        params.put("enabledReleaseStages", enabledReleaseStages);
        params.put("persistUser", false);
        params.put("endpoints", endpoints);
        params.put("autoTrackSessions", true);
        params.put("apiKey", "YOUR_BUGSNAG_API_KEY");
        params.put("releaseStage", "Develop");
        params.put("type", "android");
        params.put("sendThreads", "ALWAYS");
        params.put("launchCrashThresholdMs", 5000);
        params.put("versionCode", 606040000);
        params.put("autoDetectErrors", true);
        params.put("discardClasses", new LinkedHashSet<String>());
        // The buildUuid and enabledBreadcrumbTypes keys are present with null values rather than
        // absent, which HashMap allows.
        params.put("buildUuid", null);
        params.put("enabledBreadcrumbTypes", null);
        params.put("projectPackages", projectPackages);
        params.put("enabledErrorTypes", enabledErrorTypes);
        params.put("maxBreadcrumbs", 100);
        return params;
    }

    @Override
    public void configureAsync(ReadableMap options, Promise promise) {
        // Resolves at once with the synchronous result, so the options are ignored here just as in
        // configure.
        promise.resolve(configure(options));
    }

    @Override
    public WritableMap configure(ReadableMap options) {
        // Discards the options sent from JavaScript, so every call returns the same fixed
        // configuration.
        return ReactNativeCompat.toWritableMap(dummyParams());
    }

    @Override
    void addFeatureFlag(String name, String variant) {

    }

    @Override
    void addFeatureFlags(ReadableArray featureFlags) {

    }

    @Override
    void clearFeatureFlag(String name) {

    }

    @Override
    void clearFeatureFlags() {

    }

    @Override
    void dispatchAsync(ReadableMap options, Promise promise) {
        // Always resolves with true, because dispatch delivers nothing.
        promise.resolve(dispatch(options));
    }

    @Override
    WritableMap getPayloadInfo(ReadableMap options) {
        // Returns a new, empty map on each call.
        return Arguments.createMap();
    }

    @Override
    boolean dispatch(ReadableMap options) {
        // Reports success without sending or storing the event.
        return true;
    }

    @Override
    void getPayloadInfoAsync(ReadableMap options, Promise promise) {

    }

    @Override
    void addMetadata(String section, ReadableMap metadata) {

    }

    @Override
    void clearMetadata(String section, String key) {

    }

    @Override
    void leaveBreadcrumb(ReadableMap breadcrumb) {

    }

    @Override
    void updateCodeBundleId(String codeBundleId) {

    }

    @Override
    void updateContext(String context) {

    }

    @Override
    void updateUser(String id, String name, String email) {

    }

    @Override
    void pauseSession() {

    }

    @Override
    void resumeSession() {

    }

    @Override
    void startSession() {

    }

    @Override
    void resumeSessionOnStartup() {

    }

    @Override
    void emitEvent(MessageEvent event) {

    }
}
