// Stand-in for com.amap.api.maps.model.animation.Animation of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model.animation;

public abstract class Animation {
    private long duration;
    public Animation() {
    }
    public void setDuration(long p0) { this.duration = p0; }
}
