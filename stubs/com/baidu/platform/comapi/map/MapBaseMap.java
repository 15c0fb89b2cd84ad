// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.platform.comapi.map;

/** The renderer's base map: dpi scale and custom style switch (nothing is rendered). */
public class MapBaseMap {
    private float dpiScale = 1f;
    private boolean customStyleEnable;

    public MapBaseMap a() {
        return this;
    }

    public float getDpiScale() {
        return dpiScale;
    }

    public void setDpiScale(float dpiScale) {
        this.dpiScale = dpiScale;
    }

    public void setCustomStyleEnable(boolean enable) {
        customStyleEnable = enable;
    }

    public boolean isCustomStyleEnable() {
        return customStyleEnable;
    }
}
