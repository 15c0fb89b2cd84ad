// Stand-in for com.amap.api.services.help.Tip of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.help;

public class Tip {
    private java.lang.String poiID;
    private com.amap.api.services.core.LatLonPoint point;
    private java.lang.String name;
    private java.lang.String district;
    private java.lang.String address;
    public Tip() {
    }
    public java.lang.String getPoiID() { return poiID; }
    public com.amap.api.services.core.LatLonPoint getPoint() { return point; }
    public java.lang.String getName() { return name; }
    public void setName(java.lang.String p0) { this.name = p0; }
    public java.lang.String getDistrict() { return district; }
    public void setDistrict(java.lang.String p0) { this.district = p0; }
    public java.lang.String getAddress() { return address; }
    public void setAddress(java.lang.String p0) { this.address = p0; }
    public void setPoint(com.amap.api.services.core.LatLonPoint p0) { this.point = p0; }
    public void setPoiID(java.lang.String p0) { this.poiID = p0; }
}
