// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.comapi.routeguide;

/** The guidance engine; holds the speed of a demo (simulated) guidance. */
public final class BNRouteGuider {
    private static final BNRouteGuider INSTANCE = new BNRouteGuider();
    private int demoSpeed;

    private BNRouteGuider() {
    }

    public static BNRouteGuider getInstance() {
        return INSTANCE;
    }

    public void setRouteDemoSpeed(int speed) {
        demoSpeed = speed;
    }

    public int getRouteDemoSpeed() {
        return demoSpeed;
    }
}
