// Stand-in for com.amap.api.navi.model.RouteOverlayOptions of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class RouteOverlayOptions {
    private android.graphics.Rect rect;
    private android.graphics.Bitmap veryJamTraffic;
    private android.graphics.Bitmap smoothTraffic;
    private android.graphics.Bitmap unknownTraffic;
    private android.graphics.Bitmap slowTraffic;
    private android.graphics.Bitmap jamTraffic;
    private float lineWidth;
    public RouteOverlayOptions() {
    }
    public android.graphics.Rect getRect() { return rect; }
    public void setRect(android.graphics.Rect p0) { this.rect = p0; }
    public android.graphics.Bitmap getVeryJamTraffic() { return veryJamTraffic; }
    public void setVeryJamTraffic(android.graphics.Bitmap p0) { this.veryJamTraffic = p0; }
    public android.graphics.Bitmap getSmoothTraffic() { return smoothTraffic; }
    public void setSmoothTraffic(android.graphics.Bitmap p0) { this.smoothTraffic = p0; }
    public android.graphics.Bitmap getUnknownTraffic() { return unknownTraffic; }
    public void setUnknownTraffic(android.graphics.Bitmap p0) { this.unknownTraffic = p0; }
    public android.graphics.Bitmap getSlowTraffic() { return slowTraffic; }
    public void setSlowTraffic(android.graphics.Bitmap p0) { this.slowTraffic = p0; }
    public android.graphics.Bitmap getJamTraffic() { return jamTraffic; }
    public void setJamTraffic(android.graphics.Bitmap p0) { this.jamTraffic = p0; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float p0) { this.lineWidth = p0; }
}
