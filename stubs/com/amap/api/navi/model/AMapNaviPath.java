// Stand-in for com.amap.api.navi.model.AMapNaviPath of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapNaviPath {
    private com.amap.api.navi.model.NaviLatLng startPoint;
    private com.amap.api.navi.model.NaviLatLng endPoint;
    private com.amap.api.maps.model.LatLngBounds boundsForPath;
    private java.util.List<com.amap.api.navi.model.AMapNaviStep> steps;
    private java.util.List<com.amap.api.navi.model.NaviLatLng> coordList;
    private int allLength;
    private int allTime;
    private int stepsCount;
    private java.util.List<com.amap.api.navi.model.AMapTrafficStatus> trafficStatuses;
    private java.lang.String labels;
    private int trafficLightCount;
    public AMapNaviPath() {
    }

    /** A straight route from start to end. */
    public AMapNaviPath(com.amap.api.navi.model.NaviLatLng start, com.amap.api.navi.model.NaviLatLng end) {
        this.startPoint = start;
        this.endPoint = end;
        this.coordList = new java.util.ArrayList<>(java.util.Arrays.asList(start, end));
        float[] d = new float[1];
        android.location.Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), d);
        this.allLength = Math.round(d[0]);
        this.allTime = Math.round(d[0] / 5f);
        this.steps = new java.util.ArrayList<>();
        this.stepsCount = 1;
        com.amap.api.navi.model.AMapTrafficStatus status = new com.amap.api.navi.model.AMapTrafficStatus();
        status.setStatus(0);
        status.setLength(allLength);
        this.trafficStatuses = new java.util.ArrayList<>(java.util.Collections.singletonList(status));
        this.labels = "";
        this.boundsForPath = new com.amap.api.maps.model.LatLngBounds.Builder()
                .include(new com.amap.api.maps.model.LatLng(start.getLatitude(), start.getLongitude()))
                .include(new com.amap.api.maps.model.LatLng(end.getLatitude(), end.getLongitude())).build();
    }
    public com.amap.api.navi.model.NaviLatLng getStartPoint() { return startPoint; }
    public com.amap.api.navi.model.NaviLatLng getEndPoint() { return endPoint; }
    public com.amap.api.maps.model.LatLngBounds getBoundsForPath() { return boundsForPath; }
    public java.util.List<com.amap.api.navi.model.AMapNaviStep> getSteps() { return steps; }
    public java.util.List<com.amap.api.navi.model.NaviLatLng> getCoordList() { return coordList; }
    public int getAllLength() { return allLength; }
    public int getAllTime() { return allTime; }
    public int getStepsCount() { return stepsCount; }
    public java.util.List<com.amap.api.navi.model.AMapTrafficStatus> getTrafficStatuses() { return trafficStatuses; }
    public java.lang.String getLabels() { return labels; }
    public int getTrafficLightCount() { return trafficLightCount; }
}
