// Stand-in for the Baidu navigation SDKs (com.baidu.mapapi.bikenavi/walknavi, com.baidu.navisdk,
// com.baidu.location), which no public registry serves: the members this app calls, working on a
// plain JVM.
package com.baidu.mapapi.bikenavi.model;

public class IBRouteIconInfo {
    private final String iconName;

    public IBRouteIconInfo(String iconName) {
        this.iconName = iconName;
    }

    public String getIconName() {
        return iconName;
    }
}
