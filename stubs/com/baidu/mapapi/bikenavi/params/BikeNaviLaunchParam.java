// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi.bikenavi.params;

public class BikeNaviLaunchParam {
    private int extraNaviMode;
    private int vehicle;
    private BikeRouteNodeInfo startNodeInfo;
    private BikeRouteNodeInfo endNodeInfo;

    public BikeNaviLaunchParam extraNaviMode(int mode) {
        extraNaviMode = mode;
        return this;
    }

    public BikeNaviLaunchParam vehicle(int vehicle) {
        this.vehicle = vehicle;
        return this;
    }

    public BikeNaviLaunchParam startNodeInfo(BikeRouteNodeInfo info) {
        startNodeInfo = info;
        return this;
    }

    public BikeNaviLaunchParam endNodeInfo(BikeRouteNodeInfo info) {
        endNodeInfo = info;
        return this;
    }

    public BikeRouteNodeInfo getStartNodeInfo() {
        return startNodeInfo;
    }

    public BikeRouteNodeInfo getEndNodeInfo() {
        return endNodeInfo;
    }

    public int getVehicle() {
        return vehicle;
    }
}
