// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no public registry serves: the members
// this app calls, working on a plain JVM (no native renderer).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotate;
    private float anchorX;
    private float anchorY;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.rotate = options.rotate;
        this.anchorX = options.anchorX;
        this.anchorY = options.anchorY;
    }

    private com.baidu.mapapi.animation.Animation animation;

    public void setAnimation(com.baidu.mapapi.animation.Animation animation) {
        this.animation = animation;
    }

    public void cancelAnimation() {
        animation = null;
    }

    /** A transformation ends at its last point (no frames are drawn here). */
    public void startAnimation() {
        if (animation instanceof com.baidu.mapapi.animation.Transformation) {
            java.util.List<LatLng> points = ((com.baidu.mapapi.animation.Transformation) animation).getPoints();
            if (!points.isEmpty()) position = points.get(points.size() - 1);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }
}
