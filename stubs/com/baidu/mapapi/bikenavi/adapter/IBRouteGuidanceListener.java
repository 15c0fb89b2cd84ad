// Stand-in for the Baidu navigation SDKs (com.baidu.mapapi.bikenavi/walknavi, com.baidu.navisdk,
// com.baidu.location), which no public registry serves: the members this app calls, working on a
// plain JVM.
package com.baidu.mapapi.bikenavi.adapter;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.bikenavi.model.BikeRouteDetailInfo;
import com.baidu.mapapi.bikenavi.model.IBRouteIconInfo;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;

public interface IBRouteGuidanceListener {
    void onRouteGuideKind(RouteGuideKind kind);

    void onRoadGuideTextUpdate(CharSequence text, CharSequence subText);

    void onRemainDistanceUpdate(CharSequence distance);

    void onRemainTimeUpdate(CharSequence time);

    void onGpsStatusChange(CharSequence message, Drawable icon);

    void onRouteFarAway(CharSequence message, Drawable icon);

    void onRoutePlanYawing(CharSequence message, Drawable icon);

    void onReRouteComplete();

    void onArriveDest();

    void onVibrate();

    void onGetRouteDetailInfo(BikeRouteDetailInfo info);

    void onNaviLocationUpdate();

    void onRouteGuideIconInfoUpdate(IBRouteIconInfo info);

    void onRouteGuideIconUpdate(Drawable icon);

    /** Remaining distance in metres. */
    default void onRemainDistanceUpdate(int distance) {
    }

    /** Remaining time in seconds. */
    default void onRemainTimeUpdate(int time) {
    }

    default void onSimpleMapInfoUpdate(com.baidu.mapapi.bikenavi.model.BikeSimpleMapInfo info) {
    }
}
