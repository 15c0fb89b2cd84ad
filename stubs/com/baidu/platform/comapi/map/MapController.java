// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.platform.comapi.map;

/** Size of the rendered map and its base map. */
public class MapController {
    private final MapTextureView view;
    private final MapBaseMap baseMap = new MapBaseMap();

    MapController(MapTextureView view) {
        this.view = view;
    }

    public int getScreenWidth() {
        return view.getWidth();
    }

    public int getScreenHeight() {
        return view.getHeight();
    }

    public MapBaseMap getBaseMap() {
        return baseMap;
    }
}
