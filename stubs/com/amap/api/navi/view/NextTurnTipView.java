// Stand-in for com.amap.api.navi.view.NextTurnTipView of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.view;

public class NextTurnTipView extends android.widget.ImageView {
    private int iconType;
    private android.graphics.Bitmap iconBitmap;
    public static int[] defaultIconTypes;
    public NextTurnTipView(android.content.Context p0, android.util.AttributeSet p1, int p2) {
        super(p0, p1, p2);
    }
    public NextTurnTipView(android.content.Context p0, android.util.AttributeSet p1) {
        super(p0, p1);
    }
    public NextTurnTipView(android.content.Context p0) {
        super(p0);
    }
    public void setIconType(int p0) { this.iconType = p0; }
    public void setIconBitmap(android.graphics.Bitmap p0) { this.iconBitmap = p0; }
    public int getIconType() { return iconType; }
}
