// Stand-in for com.amap.api.location.AMapLocation of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.location;

public class AMapLocation extends android.location.Location {
    private int errorCode;
    private java.lang.String errorInfo;
    private java.lang.String country;
    private java.lang.String road;
    private java.lang.String address;
    private java.lang.String province;
    private java.lang.String city;
    private java.lang.String district;
    private java.lang.String cityCode;
    private java.lang.String adCode;
    private java.lang.String poiName;
    private java.lang.String number;
    private boolean offset;
    private java.lang.String buildingId;
    private java.lang.String floor;
    private boolean mock;
    private java.lang.String coordType;
    public AMapLocation(java.lang.String p0) {
        super(p0);
    }
    public AMapLocation(android.location.Location p0) {
        super(p0);
    }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int p0) { this.errorCode = p0; }
    public java.lang.String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(java.lang.String p0) { this.errorInfo = p0; }
    public java.lang.String getCountry() { return country; }
    public void setCountry(java.lang.String p0) { this.country = p0; }
    public java.lang.String getRoad() { return road; }
    public void setRoad(java.lang.String p0) { this.road = p0; }
    public java.lang.String getAddress() { return address; }
    public void setAddress(java.lang.String p0) { this.address = p0; }
    public java.lang.String getProvince() { return province; }
    public void setProvince(java.lang.String p0) { this.province = p0; }
    public java.lang.String getCity() { return city; }
    public void setCity(java.lang.String p0) { this.city = p0; }
    public java.lang.String getDistrict() { return district; }
    public void setDistrict(java.lang.String p0) { this.district = p0; }
    public java.lang.String getCityCode() { return cityCode; }
    public void setCityCode(java.lang.String p0) { this.cityCode = p0; }
    public java.lang.String getAdCode() { return adCode; }
    public void setAdCode(java.lang.String p0) { this.adCode = p0; }
    public java.lang.String getPoiName() { return poiName; }
    public void setPoiName(java.lang.String p0) { this.poiName = p0; }
    public void setNumber(java.lang.String p0) { this.number = p0; }
    public void setOffset(boolean p0) { this.offset = p0; }
    public boolean isOffset() { return offset; }
    public java.lang.String getBuildingId() { return buildingId; }
    public void setBuildingId(java.lang.String p0) { this.buildingId = p0; }
    public java.lang.String getFloor() { return floor; }
    public void setFloor(java.lang.String p0) { this.floor = p0; }
    public boolean isMock() { return mock; }
    public void setMock(boolean p0) { this.mock = p0; }
    public java.lang.String getCoordType() { return coordType; }
    public void setCoordType(java.lang.String p0) { this.coordType = p0; }
}
