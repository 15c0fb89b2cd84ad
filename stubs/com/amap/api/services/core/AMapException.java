// Stand-in for com.amap.api.services.core.AMapException of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.core;

public class AMapException extends java.lang.Exception {
    private java.lang.String errorMessage;
    private int errorCode;
    public AMapException(java.lang.String p0) {
        
    }
    public AMapException(java.lang.String p0, int p1, java.lang.String p2) {
    }
    public AMapException(java.lang.String p0, int p1, java.lang.String p2, int p3) {
    }
    public AMapException() {
    }
    public java.lang.String getErrorMessage() { return errorMessage; }
    public int getErrorCode() { return errorCode; }
}
