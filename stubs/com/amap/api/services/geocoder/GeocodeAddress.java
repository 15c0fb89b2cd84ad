// Stand-in for com.amap.api.services.geocoder.GeocodeAddress of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.geocoder;

public final class GeocodeAddress {
    private java.lang.String province;
    private java.lang.String city;
    private java.lang.String district;
    private java.lang.String township;
    private java.lang.String level;
    private java.lang.String country;
    public GeocodeAddress() {
    }
    public java.lang.String getProvince() { return province; }
    public void setProvince(java.lang.String p0) { this.province = p0; }
    public java.lang.String getCity() { return city; }
    public void setCity(java.lang.String p0) { this.city = p0; }
    public java.lang.String getDistrict() { return district; }
    public void setDistrict(java.lang.String p0) { this.district = p0; }
    public java.lang.String getTownship() { return township; }
    public void setTownship(java.lang.String p0) { this.township = p0; }
    public java.lang.String getLevel() { return level; }
    public void setLevel(java.lang.String p0) { this.level = p0; }
    public java.lang.String getCountry() { return country; }
    public void setCountry(java.lang.String p0) { this.country = p0; }
}
