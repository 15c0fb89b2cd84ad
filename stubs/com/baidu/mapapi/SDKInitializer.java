// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no public registry serves: the members
// this app calls, working on a plain JVM (no native renderer, searches through the platform Geocoder).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static boolean initialized;
    private static CoordType coordType = CoordType.BD09LL;
    private static Context appContext;
    private static CommonInfo commonInfo;

    public static CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public static void setCommonInfo(CommonInfo info) {
        commonInfo = info;
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
        if (context != null) appContext = context.getApplicationContext();
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }

    /** Like the SDK, initialising before the privacy agreement fails. */
    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy agreement not given");
        }
        appContext = context.getApplicationContext();
        initialized = true;
    }

    /** The application context given to initialize or setAgreePrivacy. */
    public static Context getContext() {
        return appContext;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }
}
