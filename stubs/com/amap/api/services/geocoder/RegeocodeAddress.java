// Stand-in for com.amap.api.services.geocoder.RegeocodeAddress of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.geocoder;

public final class RegeocodeAddress {
    private java.lang.String province;
    private java.lang.String city;
    private java.lang.String cityCode;
    private java.lang.String adCode;
    private java.lang.String district;
    private java.lang.String township;
    private java.util.List<com.amap.api.services.core.PoiItem> pois;
    private java.lang.String country;
    private java.lang.String countryCode;
    public RegeocodeAddress() {
    }
    public java.lang.String getProvince() { return province; }
    public void setProvince(java.lang.String p0) { this.province = p0; }
    public java.lang.String getCity() { return city; }
    public void setCity(java.lang.String p0) { this.city = p0; }
    public java.lang.String getCityCode() { return cityCode; }
    public void setCityCode(java.lang.String p0) { this.cityCode = p0; }
    public java.lang.String getAdCode() { return adCode; }
    public void setAdCode(java.lang.String p0) { this.adCode = p0; }
    public java.lang.String getDistrict() { return district; }
    public void setDistrict(java.lang.String p0) { this.district = p0; }
    public java.lang.String getTownship() { return township; }
    public void setTownship(java.lang.String p0) { this.township = p0; }
    public java.util.List<com.amap.api.services.core.PoiItem> getPois() { return pois; }
    public void setPois(java.util.List<com.amap.api.services.core.PoiItem> p0) { this.pois = p0; }
    public void setCountry(java.lang.String p0) { this.country = p0; }
    public java.lang.String getCountry() { return country; }
    public java.lang.String getCountryCode() { return countryCode; }
    public void setCountryCode(java.lang.String p0) { this.countryCode = p0; }
}
