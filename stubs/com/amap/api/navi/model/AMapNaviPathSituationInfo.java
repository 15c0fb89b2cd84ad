// Stand-in for com.amap.api.navi.model.AMapNaviPathSituationInfo of the AMap navigation SDK
// (route situation notice; see AMapNaviListener.onUpdatePathSituation).
package com.amap.api.navi.model;

public class AMapNaviPathSituationInfo {
}
