// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.location), which no public
// registry serves: the members this app calls, working on a plain JVM.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
