// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi.common.model;

/** Elements the guidance draws on its map. */
public enum NaviDrawElementType {
    CAR_TO_END_RED_LINE, TRAFFIC_LIGHT, ROAD_NAME_POP, MILESTONE, FACILITY, FACILITY_POP
}
