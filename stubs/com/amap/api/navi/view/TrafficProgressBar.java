// Stand-in for com.amap.api.navi.view.TrafficProgressBar of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.view;

public class TrafficProgressBar extends android.widget.FrameLayout {
    private int unknownTrafficColor;
    private int smoothTrafficColor;
    private int slowTrafficColor;
    private int jamTrafficColor;
    private int veryJamTrafficColor;
    public TrafficProgressBar(android.content.Context p0) {
        super(p0);
    }
    public TrafficProgressBar(android.content.Context p0, android.util.AttributeSet p1) {
        super(p0, p1);
    }
    public void update(int p0, int p1, java.util.List<com.amap.api.navi.model.AMapTrafficStatus> p2) {  }
    public void setUnknownTrafficColor(int p0) { this.unknownTrafficColor = p0; }
    public void setSmoothTrafficColor(int p0) { this.smoothTrafficColor = p0; }
    public void setSlowTrafficColor(int p0) { this.slowTrafficColor = p0; }
    public void setJamTrafficColor(int p0) { this.jamTrafficColor = p0; }
    public void setVeryJamTrafficColor(int p0) { this.veryJamTrafficColor = p0; }
}
