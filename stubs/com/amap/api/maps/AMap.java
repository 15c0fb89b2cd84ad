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
    public static final java.lang.String CUSTOM = "custom";
    private final java.util.List<com.amap.api.maps.model.Marker> markers = new java.util.ArrayList<>();
    private final java.util.List<com.amap.api.maps.model.Polyline> polylines = new java.util.ArrayList<>();
    private final java.util.List<OnCameraChangeListener> cameraListeners = new java.util.ArrayList<>();
    private android.view.View view;
    private boolean loaded;

    public AMap(android.view.View view) {
        this.view = view;
        com.amap.api.maps.MapsInitializer.remember(view.getContext());
        this.uiSettings = new com.amap.api.maps.UiSettings();
        this.cameraPosition = new com.amap.api.maps.model.CameraPosition(new com.amap.api.maps.model.LatLng(39.90923, 116.397428), 10f, 0f, 0f);
        this.maxZoomLevel = 20f;
        this.minZoomLevel = 3f;
        this.mapType = MAP_TYPE_NORMAL;
    }

    public void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (onMapLoadedListener != null) onMapLoadedListener.onMapLoaded();
    }

    /** Markers now on the map, in the order they were added. */
    public java.util.List<com.amap.api.maps.model.Marker> getMapScreenMarkers() {
        return new java.util.ArrayList<>(markers);
    }

    public java.util.List<com.amap.api.maps.model.Polyline> getPolylines() {
        return new java.util.ArrayList<>(polylines);
    }

    public void removeOverlay(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
    }

    private void apply(com.amap.api.maps.CameraUpdate update) {
        if (update == null) return;
        cameraPosition = update.applyTo(cameraPosition, minZoomLevel, maxZoomLevel);
        for (OnCameraChangeListener l : new java.util.ArrayList<>(cameraListeners)) {
            l.onCameraChange(cameraPosition);
            l.onCameraChangeFinish(cameraPosition);
        }
    }
    public com.amap.api.maps.model.CameraPosition getCameraPosition() { return cameraPosition; }
    public float getMaxZoomLevel() { return maxZoomLevel; }
    public float getMinZoomLevel() { return minZoomLevel; }
    public void moveCamera(com.amap.api.maps.CameraUpdate p0) { apply(p0); }
    public void animateCamera(com.amap.api.maps.CameraUpdate p0) { apply(p0); }
    public void animateCamera(com.amap.api.maps.CameraUpdate p0, com.amap.api.maps.AMap.CancelableCallback p1) { apply(p0); if (p1 != null) p1.onFinish(); }
    public void animateCamera(com.amap.api.maps.CameraUpdate p0, long p1, com.amap.api.maps.AMap.CancelableCallback p2) { apply(p0); if (p2 != null) p2.onFinish(); }
    public com.amap.api.maps.model.Polyline addPolyline(com.amap.api.maps.model.PolylineOptions p0) { com.amap.api.maps.model.Polyline l = new com.amap.api.maps.model.Polyline(this, p0); polylines.add(l); return l; }
    public com.amap.api.maps.model.Marker addMarker(com.amap.api.maps.model.MarkerOptions p0) { com.amap.api.maps.model.Marker m = new com.amap.api.maps.model.Marker(this, p0); markers.add(m); return m; }
    public void clear() { markers.clear(); polylines.clear(); }
    public void clear(boolean p0) { clear(); }
    public int getMapType() { return mapType; }
    public void setMapType(int p0) { this.mapType = p0; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setTrafficEnabled(boolean p0) { this.trafficEnabled = p0; }
    public void showBuildings(boolean p0) {  }
    public com.amap.api.maps.UiSettings getUiSettings() { return uiSettings; }
    public void setOnMapTouchListener(com.amap.api.maps.AMap.OnMapTouchListener p0) { this.onMapTouchListener = p0; }
    public void setOnMapLoadedListener(com.amap.api.maps.AMap.OnMapLoadedListener p0) { this.onMapLoadedListener = p0; if (loaded && p0 != null) p0.onMapLoaded(); }
    public void getMapScreenShot(com.amap.api.maps.AMap.OnMapScreenShotListener p0) { android.graphics.Bitmap b = getMapScreenShot(); p0.onMapScreenShot(b); p0.onMapScreenShot(b, 1); }
    public void setPointToCenter(int p0, int p1) {  }
    public void setMapTextZIndex(int p0) { this.mapTextZIndex = p0; }
    public int getMapTextZIndex() { return mapTextZIndex; }
    public void setMaxZoomLevel(float p0) { this.maxZoomLevel = p0; }
    public void setMinZoomLevel(float p0) { this.minZoomLevel = p0; }
    public com.amap.api.maps.model.CrossOverlay addCrossOverlay(com.amap.api.maps.model.CrossOverlayOptions p0) { return null; }
    public void setCustomMapStyle(com.amap.api.maps.model.CustomMapStyleOptions p0) { this.customMapStyle = p0; }
    public java.lang.String getMapContentApprovalNumber() { return mapContentApprovalNumber; }
    public java.lang.String getSatelliteImageApprovalNumber() { return satelliteImageApprovalNumber; }
    public java.lang.String getTerrainApprovalNumber() { return terrainApprovalNumber; }
    public void addOnCameraChangeListener(com.amap.api.maps.AMap.OnCameraChangeListener p0) { cameraListeners.add(p0); }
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
        public void onTouch(android.view.MotionEvent p0);
    }
    /** The map drawn into a bitmap of the view's size (at least 1 x 1). */
    public android.graphics.Bitmap getMapScreenShot() {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        return b;
    }
}
