// Stand-in for com.amap.api.services.geocoder.GeocodeQuery of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private java.lang.String city;
    private java.lang.String country;
    protected GeocodeQuery() {
    }
    public GeocodeQuery(java.lang.String p0, java.lang.String p1) {
        
    }
    public java.lang.String getCity() { return city; }
    public void setCity(java.lang.String p0) { this.city = p0; }
    public java.lang.String getCountry() { return country; }
    public void setCountry(java.lang.String p0) { this.country = p0; }
}
