// Stand-in for com.amap.api.maps.UiSettings of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled;
    private boolean scrollGesturesEnabled;
    private boolean zoomGesturesEnabled;
    private boolean rotateGesturesEnabled;
    private boolean allGesturesEnabled;
    private int logoPosition;
    private int logoBottomMargin;
    UiSettings() {
    }
    public void setZoomControlsEnabled(boolean p0) { this.zoomControlsEnabled = p0; }
    public void setMyLocationButtonEnabled(boolean p0) { this.myLocationButtonEnabled = p0; }
    public void setScrollGesturesEnabled(boolean p0) { this.scrollGesturesEnabled = p0; }
    public void setZoomGesturesEnabled(boolean p0) { this.zoomGesturesEnabled = p0; }
    public void setRotateGesturesEnabled(boolean p0) { this.rotateGesturesEnabled = p0; }
    public void setAllGesturesEnabled(boolean p0) { this.allGesturesEnabled = p0; }
    public void setLogoPosition(int p0) { this.logoPosition = p0; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }
    public int getLogoPosition() { return logoPosition; }
    public void setLogoBottomMargin(int p0) { this.logoBottomMargin = p0; }
}
