// Stand-in for com.amap.api.maps.model.BasePointOverlay of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public abstract class BasePointOverlay extends com.amap.api.maps.model.BaseOverlay {
    private com.amap.api.maps.model.LatLng position;
    private java.lang.String id;
    private java.lang.String title;
    private boolean visible;
    private java.lang.Object object;
    private float rotateAngle;
    private com.amap.api.maps.model.animation.Animation animation;
    private boolean infoWindowEnable;
    protected BasePointOverlay() {
    }
    public BasePointOverlay(java.lang.String p0) {
    }
    public abstract com.amap.api.maps.model.LatLng getPosition();
    public abstract java.lang.String getId();
    public abstract void setPosition(com.amap.api.maps.model.LatLng p0);
    public abstract void setTitle(java.lang.String p0);
    public abstract java.lang.String getTitle();
    public abstract void setVisible(boolean p0);
    public abstract boolean isVisible();
    public abstract void setObject(java.lang.Object p0);
    public abstract java.lang.Object getObject();
    public abstract void setRotateAngle(float p0);
    public abstract float getRotateAngle();
    public abstract void setAnimation(com.amap.api.maps.model.animation.Animation p0);
    public abstract void destroy();
    public abstract void remove();
    public abstract boolean startAnimation();
    public abstract void showInfoWindow();
    public abstract boolean isInfoWindowEnable();
}
