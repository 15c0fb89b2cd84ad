// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi.bikenavi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBNaviCalcRouteListener;
import com.baidu.mapapi.bikenavi.adapter.IBRouteGuidanceListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeNaviDisplayOption;
import com.baidu.mapapi.bikenavi.model.BikeNaviLocationResult;
import com.baidu.mapapi.bikenavi.model.BikeNaviRotateMode;
import com.baidu.mapapi.bikenavi.model.BikeRouteDetailInfo;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.model.MultiRouteDisplayOption;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.common.model.NaviDrawElementType;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * The bike navigation engine. Its key check (reported to the auth listener as type 1) always
 * refuses: there is no licence server, so the engine never initialises (engineInitFail), and route
 * plans, route calculation and guidance fail.
 */
public final class BikeNavigateHelper {
    public enum NaviMode { NormalNavi, FakeNavi }

    public interface IBAuthListener {
        /** type 1: key check; code 0: passed. */
        void onAuthResult(int type, int code);
    }

    public interface IBNaviLocationListener {
        void onLocationChange(BikeNaviLocationResult location);
    }

    public static final class NaviSettingManager {
        private boolean crossMapLevelOpen;

        public void setCrossMapLevelOpen(boolean open) {
            crossMapLevelOpen = open;
        }

        public boolean isCrossMapLevelOpen() {
            return crossMapLevelOpen;
        }
    }

    static final int AUTH_TYPE_KEY = 1;
    static final int AUTH_REFUSED = 1;

    private static final BikeNavigateHelper INSTANCE = new BikeNavigateHelper();
    private final NaviSettingManager naviSettingManager = new NaviSettingManager();
    private final List<BikeRouteDetailInfo> planRoutes = new ArrayList<>();
    private IBAuthListener authListener;
    private IBNaviLocationListener locationListener;
    private IBRouteGuidanceListener guidanceListener;
    private BikeNaviDisplayOption displayOption;
    private boolean initEngine;
    private boolean showLight;
    private MapView naviMap;

    private BikeNavigateHelper() {
    }

    public static BikeNavigateHelper getInstance() {
        return INSTANCE;
    }

    public boolean isInitEngine() {
        return initEngine;
    }

    public void setAuthListener(IBAuthListener listener) {
        authListener = listener;
    }

    public void initNaviEngine(Context context, IBEngineInitListener listener) {
        initEngine = false;
        if (authListener != null) authListener.onAuthResult(AUTH_TYPE_KEY, AUTH_REFUSED);
        if (listener != null) listener.engineInitFail();
    }

    public void unInitNaviEngine() {
        initEngine = false;
        planRoutes.clear();
    }

    public void setBikeNaviDisplayOption(BikeNaviDisplayOption option) {
        displayOption = option;
    }

    public void routePlanWithRouteNode(BikeNaviLaunchParam param, IBRoutePlanListener listener) {
        if (listener == null) return;
        listener.onRoutePlanStart();
        listener.onRoutePlanFail(BikeRoutePlanError.ENGINE_INIT_FAIL);
    }

    /** The routes of the last successful plan. */
    public List<BikeRouteDetailInfo> getBikePlanRoute() {
        return new ArrayList<>(planRoutes);
    }

    /** The route being guided, null without one. */
    public BikeRouteDetailInfo getBikeNaviRouteInfo() {
        return null;
    }

    public void naviCalcRoute(int routeIndex, IBNaviCalcRouteListener listener) {
        if (listener != null) listener.onNaviCalcRouteFail(BikeRoutePlanError.ENGINE_INIT_FAIL);
    }

    public boolean startBikeNavi(Activity activity) {
        return startBikeNavi(activity, NaviMode.NormalNavi);
    }

    public boolean startBikeNavi(Activity activity, NaviMode mode) {
        return initEngine;
    }

    public void setSimulateNaviSpeed(int speed) {
    }

    public void setNaviLocationListener(IBNaviLocationListener listener) {
        locationListener = listener;
    }

    public void setRouteGuidanceListener(Activity activity, IBRouteGuidanceListener listener) {
        guidanceListener = listener;
    }

    public boolean setShowLight(boolean show) {
        showLight = show;
        return true;
    }

    /** The guide page's map. */
    public View onCreate(Activity activity) {
        naviMap = new MapView(activity);
        return naviMap;
    }

    public MapView getNaviMap() {
        return naviMap;
    }

    public void updateMapRenderCustomDrawOption(BikeNaviDisplayOption.BikeMapCustomDrawOption option) {
    }

    public void setBrowseStatus(boolean browse) {
    }

    public void setViewAllStatus(boolean viewAll) {
    }

    public void setNeedSensor(boolean need) {
    }

    public void setCarPosOffset(float x, float y, int type) {
    }

    public void setRotateMode(BikeNaviRotateMode mode) {
    }

    /** Draws the planned routes on the map; none without a plan. */
    public List<Polyline> displayRoutePlanResult(MapView mapView, int focusIndex, Rect margin,
                                                 MultiRouteDisplayOption option) {
        return new ArrayList<>();
    }

    public void setNaviDrawElementsShow(boolean show, List<NaviDrawElementType> elements) {
    }

    public void setRouteMargin(int left, int top, int right, int bottom) {
    }

    public NaviSettingManager getNaviSettingManager() {
        return naviSettingManager;
    }

    public void setDefaultNaviMapScale(int level) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void onDestroy(boolean removeView) {
        naviMap = null;
    }

    public void quit() {
        guidanceListener = null;
        locationListener = null;
    }
}
