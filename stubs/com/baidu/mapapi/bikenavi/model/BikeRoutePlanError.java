// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi.bikenavi.model;

public enum BikeRoutePlanError {
    SERVER_UNUSUAL, NET_ERR, FORWARD_AK_ERROR, PARSE_FAIL, DISTANCE_LESS_THAN_30M, DISTANCE_MORE_THAN,
    DISTANCE_MORE_THAN_300KM, IS_NOT_SUPPORT_INDOOR_NAVI, ENGINE_INIT_FAIL
}
