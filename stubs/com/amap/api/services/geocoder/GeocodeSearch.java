// Stand-in for com.amap.api.services.geocoder.GeocodeSearch of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.geocoder;

public final class GeocodeSearch {
    private com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener;
    public static final java.lang.String GPS = "\"gps\"";
    protected GeocodeSearch() {
    }
    public GeocodeSearch(android.content.Context p0) {
    }
    public com.amap.api.services.geocoder.RegeocodeAddress getFromLocation(com.amap.api.services.geocoder.RegeocodeQuery p0) throws com.amap.api.services.core.AMapException { return null; }
    public void setOnGeocodeSearchListener(com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener p0) { this.onGeocodeSearchListener = p0; }
    public void getFromLocationAsyn(com.amap.api.services.geocoder.RegeocodeQuery p0) {  }
    public static interface OnGeocodeSearchListener {
        public void onRegeocodeSearched(com.amap.api.services.geocoder.RegeocodeResult p0, int p1);
        public void onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult p0, int p1);
    }
}
