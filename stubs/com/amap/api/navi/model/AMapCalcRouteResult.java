// Stand-in for com.amap.api.navi.model.AMapCalcRouteResult of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private java.lang.String errorDescription;
    private java.lang.String errorDetail;
    private int errorCode;
    private int[] routeid;
    public AMapCalcRouteResult() {
    }
    public AMapCalcRouteResult(int p0) {
        this.errorCode = p0;
    }
    public java.lang.String getErrorDescription() { return errorDescription; }
    public void setErrorDescription(java.lang.String p0) { this.errorDescription = p0; }
    public java.lang.String getErrorDetail() { return errorDetail; }
    public void setErrorDetail(java.lang.String p0) { this.errorDetail = p0; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int p0) { this.errorCode = p0; }
    public int[] getRouteid() { return routeid; }
    public void setRouteid(int[] p0) { this.routeid = p0; }
}
