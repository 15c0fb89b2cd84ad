// Stand-in for com.amap.api.services.help.InputtipsQuery of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.help;

public class InputtipsQuery {
    private java.lang.String keyword;
    private java.lang.String city;
    private java.lang.String type;
    private boolean cityLimit;
    private com.amap.api.services.core.LatLonPoint location;
    protected InputtipsQuery() {
    }
    public InputtipsQuery(java.lang.String p0, java.lang.String p1) {
        this.keyword = p0; this.city = p1;
    }
    public java.lang.String getKeyword() { return keyword; }
    public java.lang.String getCity() { return city; }
    public void setType(java.lang.String p0) { this.type = p0; }
    public java.lang.String getType() { return type; }
    public void setCityLimit(boolean p0) { this.cityLimit = p0; }
    public boolean getCityLimit() { return cityLimit; }
    public void setLocation(com.amap.api.services.core.LatLonPoint p0) { this.location = p0; }
    public com.amap.api.services.core.LatLonPoint getLocation() { return location; }
}
