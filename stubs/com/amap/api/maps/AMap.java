// Stand-in for com.amap.api.maps.AMap of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps;

public final class AMap {
    private com.amap.api.maps.model.CameraPosition cameraPosition;
    private float maxZoomLevel;
    private float minZoomLevel;
    private int mapType;
    private boolean trafficEnabled;
    private com.amap.api.maps.UiSettings uiSettings;
    private com.amap.api.maps.AMap.OnMapTouchListener onMapTouchListener;
    private com.amap.api.maps.AMap.OnMapLoadedListener onMapLoadedListener;
    private int mapTextZIndex;
    private com.amap.api.maps.model.CustomMapStyleOptions customMapStyle;
    private java.lang.String mapContentApprovalNumber;
    private java.lang.String satelliteImageApprovalNumber;
    private java.lang.String terrainApprovalNumber;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final java.lang.String CUSTOM = "\"custom\"";
    protected AMap() {
    }
    public com.amap.api.maps.model.CameraPosition getCameraPosition() { return cameraPosition; }
    public float getMaxZoomLevel() { return maxZoomLevel; }
    public float getMinZoomLevel() { return minZoomLevel; }
    public void moveCamera(com.amap.api.maps.CameraUpdate p0) {  }
    public void animateCamera(com.amap.api.maps.CameraUpdate p0) {  }
    public void animateCamera(com.amap.api.maps.CameraUpdate p0, com.amap.api.maps.AMap.CancelableCallback p1) {  }
    public void animateCamera(com.amap.api.maps.CameraUpdate p0, long p1, com.amap.api.maps.AMap.CancelableCallback p2) {  }
    public com.amap.api.maps.model.Polyline addPolyline(com.amap.api.maps.model.PolylineOptions p0) { return null; }
    public com.amap.api.maps.model.Marker addMarker(com.amap.api.maps.model.MarkerOptions p0) { return null; }
    public void clear() {  }
    public void clear(boolean p0) {  }
    public int getMapType() { return mapType; }
    public void setMapType(int p0) { this.mapType = p0; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setTrafficEnabled(boolean p0) { this.trafficEnabled = p0; }
    public void showBuildings(boolean p0) {  }
    public com.amap.api.maps.UiSettings getUiSettings() { return uiSettings; }
    public void setOnMapTouchListener(com.amap.api.maps.AMap.OnMapTouchListener p0) { this.onMapTouchListener = p0; }
    public void setOnMapLoadedListener(com.amap.api.maps.AMap.OnMapLoadedListener p0) { this.onMapLoadedListener = p0; }
    public void getMapScreenShot(com.amap.api.maps.AMap.OnMapScreenShotListener p0) {  }
    public void setPointToCenter(int p0, int p1) {  }
    public void setMapTextZIndex(int p0) { this.mapTextZIndex = p0; }
    public void setMaxZoomLevel(float p0) { this.maxZoomLevel = p0; }
    public void setMinZoomLevel(float p0) { this.minZoomLevel = p0; }
    public com.amap.api.maps.model.CrossOverlay addCrossOverlay(com.amap.api.maps.model.CrossOverlayOptions p0) { return null; }
    public void setCustomMapStyle(com.amap.api.maps.model.CustomMapStyleOptions p0) { this.customMapStyle = p0; }
    public java.lang.String getMapContentApprovalNumber() { return mapContentApprovalNumber; }
    public java.lang.String getSatelliteImageApprovalNumber() { return satelliteImageApprovalNumber; }
    public java.lang.String getTerrainApprovalNumber() { return terrainApprovalNumber; }
    public void addOnCameraChangeListener(com.amap.api.maps.AMap.OnCameraChangeListener p0) {  }
    public void addOnMapTouchListener(com.amap.api.maps.AMap.OnMapTouchListener p0) {  }
    public static interface CancelableCallback {
        public void onFinish();
        public void onCancel();
    }
    public static interface OnCameraChangeListener {
        public void onCameraChange(com.amap.api.maps.model.CameraPosition p0);
        public void onCameraChangeFinish(com.amap.api.maps.model.CameraPosition p0);
    }
    public static interface OnMapLoadedListener {
        public void onMapLoaded();
    }
    public static interface OnMapScreenShotListener {
        public void onMapScreenShot(android.graphics.Bitmap p0);
        public void onMapScreenShot(android.graphics.Bitmap p0, int p1);
    }
    public static interface OnMapTouchListener {
    }
}
