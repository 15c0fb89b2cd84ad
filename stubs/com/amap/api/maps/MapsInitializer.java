// Stand-in for com.amap.api.maps.MapsInitializer of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps;

public final class MapsInitializer {
    private static android.content.Context context;
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public MapsInitializer() {
    }

    /** The application context of the first map or call that had one. */
    public static android.content.Context getContext() {
        return context;
    }

    static void remember(android.content.Context c) {
        if (c != null && context == null) context = c.getApplicationContext();
    }

    public static boolean isPrivacyAgreed() {
        return privacyShown && privacyAgreed;
    }
    public static void initialize(android.content.Context p0) throws android.os.RemoteException { remember(p0); }
    public static void setHost(java.lang.String p0) {  }
    public static java.lang.String getDeviceId(android.content.Context p0) { return android.provider.Settings.Secure.getString(p0.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); }
    public static void updatePrivacyShow(android.content.Context p0, boolean p1, boolean p2) { remember(p0); privacyShown = p1 && p2; }
    public static void updatePrivacyAgree(android.content.Context p0, boolean p1) { remember(p0); privacyAgreed = p1; }
}
