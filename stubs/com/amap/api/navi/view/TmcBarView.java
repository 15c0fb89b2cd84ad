// Stand-in for com.amap.api.navi.view.TmcBarView of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.view;

public class TmcBarView extends android.view.View {
    private android.widget.ImageView carView;
    private int cursorPos;
    private int unknownTrafficColor;
    private int smoothTrafficColor;
    private int slowTrafficColor;
    private int jamTrafficColor;
    private int veryJamTrafficColor;
    private com.amap.api.navi.view.TmcBarView.TmcBarListener tacBarListener;
    public TmcBarView(android.content.Context p0) {
        super(p0);
    }
    public TmcBarView(android.content.Context p0, android.util.AttributeSet p1) {
        super(p0, p1);
    }
    public TmcBarView(android.content.Context p0, android.util.AttributeSet p1, int p2) {
        super(p0, p1, p2);
    }
    public void setData(java.util.List<com.amap.api.navi.model.AMapTrafficStatus> p0, int p1) {  }
    public void setCarView(android.widget.ImageView p0) { this.carView = p0; }
    public void setCursorPos(int p0) { this.cursorPos = p0; }
    public void setUnknownTrafficColor(int p0) { this.unknownTrafficColor = p0; }
    public void setSmoothTrafficColor(int p0) { this.smoothTrafficColor = p0; }
    public void setSlowTrafficColor(int p0) { this.slowTrafficColor = p0; }
    public void setJamTrafficColor(int p0) { this.jamTrafficColor = p0; }
    public void setVeryJamTrafficColor(int p0) { this.veryJamTrafficColor = p0; }
    public void setTacBarListener(com.amap.api.navi.view.TmcBarView.TmcBarListener p0) { this.tacBarListener = p0; }
    public static interface TmcBarListener {
        public void showBottomTag(com.amap.api.navi.view.TmcBarView.TmcTag p0);
        public void dismissBottomTag();
    }
    public static class TmcTag {
        public int status;
        public int translationY;
        public int roadLength;
        public int bgResId;
        public int textColor;
        public float viewHeight;
        public int index;
        public TmcTag() {
        }
    }
}
