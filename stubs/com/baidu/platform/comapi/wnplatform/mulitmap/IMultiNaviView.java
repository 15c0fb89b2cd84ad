// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.platform.comapi.wnplatform.mulitmap;

public interface IMultiNaviView {
    enum Map_Rotate_Mode { Map_Rotate_North, Map_Rotate_Route, Map_Rotate_Car }
}
