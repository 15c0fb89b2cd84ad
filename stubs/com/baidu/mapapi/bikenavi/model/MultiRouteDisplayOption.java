// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi.bikenavi.model;

/** Colours and widths of the planned routes (focused and others). */
public class MultiRouteDisplayOption {
    private int focusColor;
    private int focusRouteWidth;
    private int noFocusColor;
    private int noFocusRouteWidth;

    public MultiRouteDisplayOption setFocusColor(int color) {
        focusColor = color;
        return this;
    }

    public MultiRouteDisplayOption setFocusRouteWidth(int width) {
        focusRouteWidth = width;
        return this;
    }

    public MultiRouteDisplayOption setNoFocusColor(int color) {
        noFocusColor = color;
        return this;
    }

    public MultiRouteDisplayOption setNoFocusRouteWidth(int width) {
        noFocusRouteWidth = width;
        return this;
    }

    public int getFocusColor() {
        return focusColor;
    }

    public int getFocusRouteWidth() {
        return focusRouteWidth;
    }

    public int getNoFocusColor() {
        return noFocusColor;
    }

    public int getNoFocusRouteWidth() {
        return noFocusRouteWidth;
    }
}
