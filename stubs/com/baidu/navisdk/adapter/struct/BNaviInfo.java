// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.adapter.struct;

import android.graphics.Bitmap;

/** The next manoeuvre: road, turn icon and distance to it. */
public class BNaviInfo {
    public String roadName;
    public String turnIconName;
    public int distance;
    public Bitmap turnIcon;
}
