// Stand-in for com.amap.api.maps.MapsInitializer of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps;

public final class MapsInitializer {
    public MapsInitializer() {
    }
    public static void initialize(android.content.Context p0) throws android.os.RemoteException {  }
    public static void setHost(java.lang.String p0) {  }
    public static java.lang.String getDeviceId(android.content.Context p0) { return null; }
    public static void updatePrivacyShow(android.content.Context p0, boolean p1, boolean p2) {  }
    public static void updatePrivacyAgree(android.content.Context p0, boolean p1) {  }
}
