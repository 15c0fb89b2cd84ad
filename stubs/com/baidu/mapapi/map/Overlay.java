// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no public registry serves: the members
// this app calls, working on a plain JVM (no native renderer).
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    boolean removed;

    public void remove() {
        removed = true;
        if (map != null) map.removeOverlay(this);
    }

    public boolean isRemoved() {
        return removed;
    }
}
