// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi.bikenavi.model;

/** Next road and the distance to the next guide point. */
public class BikeSimpleMapInfo {
    public String nextRouteName;
    public int distToNextGP;

    public String getNextRouteName() {
        return nextRouteName;
    }

    public int getDistToNextGP() {
        return distToNextGP;
    }
}
