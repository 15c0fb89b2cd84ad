// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

/** Moves a marker through the given points. */
public class Transformation extends Animation {
    private final List<LatLng> points;

    public Transformation(LatLng... points) {
        this.points = Arrays.asList(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
