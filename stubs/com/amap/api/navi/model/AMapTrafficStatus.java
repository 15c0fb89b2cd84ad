// Stand-in for com.amap.api.navi.model.AMapTrafficStatus of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapTrafficStatus {
    private int linkIndex;
    private int status;
    private int trafficFineStatus;
    private int length;
    public AMapTrafficStatus() {
    }
    public void setLinkIndex(int p0) { this.linkIndex = p0; }
    public int getLinkIndex() { return linkIndex; }
    public int getStatus() { return status; }
    public void setStatus(int p0) { this.status = p0; }
    public void setTrafficFineStatus(int p0) { this.trafficFineStatus = p0; }
    public int getTrafficFineStatus() { return trafficFineStatus; }
    public int getLength() { return length; }
    public void setLength(int p0) { this.length = p0; }
}
