// Stand-in for com.amap.api.services.geocoder.GeocodeSearch of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.geocoder;

public final class GeocodeSearch {
    private com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener;
    public static final java.lang.String GPS = "gps";
    protected GeocodeSearch() {
    }
    private android.content.Context context;
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    public GeocodeSearch(android.content.Context p0) {
        this.context = p0.getApplicationContext();
    }
    public com.amap.api.services.geocoder.RegeocodeAddress getFromLocation(com.amap.api.services.geocoder.RegeocodeQuery p0) throws com.amap.api.services.core.AMapException {
        java.util.List<android.location.Address> list;
        try {
            list = new android.location.Geocoder(context).getFromLocation(p0.getPoint().getLatitude(), p0.getPoint().getLongitude(), 1);
        } catch (java.io.IOException e) {
            throw new com.amap.api.services.core.AMapException(e.getMessage());
        }
        if (list == null || list.isEmpty()) return null;
        android.location.Address a = list.get(0);
        com.amap.api.services.geocoder.RegeocodeAddress r = new com.amap.api.services.geocoder.RegeocodeAddress();
        r.setCountry(a.getCountryName());
        r.setCountryCode(a.getCountryCode());
        r.setProvince(a.getAdminArea());
        r.setCity(a.getLocality() != null ? a.getLocality() : a.getAdminArea());
        r.setDistrict(a.getSubLocality());
        r.setTownship(a.getThoroughfare());
        r.setAdCode(a.getPostalCode());
        java.util.List<com.amap.api.services.core.PoiItem> pois = new java.util.ArrayList<>();
        if (a.getFeatureName() != null) {
            pois.add(new com.amap.api.services.core.PoiItem("", p0.getPoint(), a.getFeatureName(), a.getAddressLine(0)));
        }
        r.setPois(pois);
        return r;
    }
    public void setOnGeocodeSearchListener(com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener p0) { this.onGeocodeSearchListener = p0; }
    public void getFromLocationAsyn(com.amap.api.services.geocoder.RegeocodeQuery p0) {
        new Thread(() -> {
            com.amap.api.services.geocoder.RegeocodeAddress address = null;
            int code = 1000;
            try {
                address = getFromLocation(p0);
            } catch (com.amap.api.services.core.AMapException e) {
                code = 1804;
            }
            final com.amap.api.services.geocoder.RegeocodeResult result = address == null ? null : new com.amap.api.services.geocoder.RegeocodeResult(p0, address);
            final int rCode = code;
            handler.post(() -> { if (onGeocodeSearchListener != null) onGeocodeSearchListener.onRegeocodeSearched(result, rCode); });
        }).start();
    }
    public static interface OnGeocodeSearchListener {
        public void onRegeocodeSearched(com.amap.api.services.geocoder.RegeocodeResult p0, int p1);
        public void onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult p0, int p1);
    }
}
