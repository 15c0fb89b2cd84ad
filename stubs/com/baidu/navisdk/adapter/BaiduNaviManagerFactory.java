// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.location), which no public
// registry serves: the members this app calls, working on a plain JVM.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.baidu.platform.comapi.map.MapTextureView;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManagerFactory {
    private static final TTS TTS_MANAGER = new TTS();
    private static final Cruiser CRUISER_MANAGER = new Cruiser();

    private static final NaviManager NAVI_MANAGER = new NaviManager();
    private static final RoutePlanManager ROUTE_PLAN_MANAGER = new RoutePlanManager();
    private static final RouteGuideManager ROUTE_GUIDE_MANAGER = new RouteGuideManager();
    private static final RouteResultManager ROUTE_RESULT_MANAGER = new RouteResultManager();
    private static final MiniMap MINI_MAP = new MiniMap();
    private static final MapManager MAP_MANAGER = new MapManager();
    private static final Settings SETTINGS = new Settings();

    private BaiduNaviManagerFactory() {
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI_MANAGER;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE_MANAGER;
    }

    public static IBNRouteResultManager getRouteResultManager() {
        return ROUTE_RESULT_MANAGER;
    }

    public static IBNMiniMapViewManager getMiniMap() {
        return MINI_MAP;
    }

    public static IBNMapManager getMapManager() {
        return MAP_MANAGER;
    }

    public static IBNOuterSettingManager.IBNProfessionalNaviSetting getProfessionalNaviSettingManager() {
        return SETTINGS;
    }

    public static IBNOuterSettingManager.IBNCommonSetting getCommonSettingManager() {
        return SETTINGS;
    }

    public static IBNOuterSettingManager.IBNRouteResultSetting getRouteResultSettingManager() {
        return SETTINGS;
    }

    /**
     * The navigation engine. There is no licence server: the key check always refuses
     * (onAuthResult with a non-zero status, then initFailed), so the engine is never initialised,
     * and loadAuth always reports onError.
     */
    private static final class NaviManager implements IBaiduNaviManager {
        static final int AUTH_REFUSED = 1;

        @Override
        public boolean isInited() {
            return false;
        }

        @Override
        public void init(Context context, BNaviInitConfig config) {
            INaviInitListener listener = config == null ? null : config.getNaviInitListener();
            if (listener == null) return;
            listener.initStart();
            listener.onAuthResult(AUTH_REFUSED, "key check refused: no licence server");
            listener.initFailed(AUTH_REFUSED);
        }

        @Override
        public void loadAuth(String key, String deviceId, IBNLicenseListener listener) {
            if (listener != null) listener.onError(AUTH_REFUSED, "licence refused: no licence server");
        }
    }

    /** Route plans need the engine; without it every plan reports failure (1003). */
    private static final class RoutePlanManager implements IBNRoutePlanManager {
        static final int MSG_SUCCESS = 1002;
        static final int MSG_FAILED = 1003;
        private final BNRoutePlanInfos infos = new BNRoutePlanInfos();
        private int selected;

        @Override
        public void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
            if (handler == null) return;
            boolean ok = NAVI_MANAGER.isInited() && nodes != null && nodes.size() >= 2;
            handler.obtainMessage(ok ? MSG_SUCCESS : MSG_FAILED).sendToTarget();
        }

        @Override
        public int getSelectRouteId() {
            return selected;
        }

        @Override
        public BNRoutePlanInfos getRoutePlanInfo() {
            return infos;
        }

        void select(int index) {
            selected = index;
        }
    }

    private static final class RouteGuideManager implements IBNRouteGuideManager {
        private IBNaviListener listener;
        private boolean fullView;

        @Override
        public void setNaviListener(IBNaviListener listener) {
            this.listener = listener;
        }

        @Override
        public View onCreate(Activity activity, BNGuideConfig config) {
            return new FrameLayout(activity);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy(boolean isNeedRemoveView) {
        }

        @Override
        public void selectRoute(int index) {
            ROUTE_PLAN_MANAGER.select(index);
        }

        @Override
        public void stopNavi() {
            IBNaviListener l = listener;
            listener = null;
            if (l != null) l.onNaviGuideEnd();
        }

        @Override
        public void continueNavi() {
            fullView = false;
        }

        @Override
        public void fullView(boolean fullView) {
            this.fullView = fullView;
        }
    }

    private static final class RouteResultManager implements IBNRouteResultManager {
        @Override
        public void handleRouteClick(boolean handle) {
        }

        @Override
        public void selectRoute(int index) {
            ROUTE_PLAN_MANAGER.select(index);
        }

        @Override
        public void fullView() {
        }

        @Override
        public void onCreate(Context context) {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
        }
    }

    /** The small map: a plain view holding a MapTextureView; a snapshot draws that view. */
    private static final class MiniMap implements IBNMiniMapViewManager {
        private FrameLayout view;

        @Override
        public View onCreate(Context context) {
            view = new FrameLayout(context);
            view.addView(new MapTextureView(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
            view = null;
        }

        @Override
        public void touchAble(boolean touchAble) {
        }

        @Override
        public void openBackgroundDrawNavi(boolean open) {
        }

        @Override
        public void setRotateMode(int mode) {
        }

        @Override
        public void setDIYImageToMap(Bitmap bitmap, MapDIYImageTypeEnum type) {
        }

        @Override
        public void setFullViewMarginSize(int left, int top, int right, int bottom) {
        }

        @Override
        public void hideMapElement(List<MapElementTypeEnum> elements) {
        }

        @Override
        public void fullView(boolean fullView) {
        }

        @Override
        public void offset(long x, long y) {
        }

        @Override
        public void snapshotScope(SnapshotReadyCallback callback, boolean scope) {
            if (callback == null || view == null) return;
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        }

        @Override
        public void setMapDpiScale(float scale) {
        }

        @Override
        public void setLogoVisibleAndPosition(boolean visible, int gravity, int left, int top, int right, int bottom) {
        }

        @Override
        public void setIconElementShow(boolean show) {
        }

        @Override
        public void setUIViewBound(List<Rect> bounds) {
        }

        @Override
        public void setFixedLevelEnable(boolean enable) {
        }

        @Override
        public void setFixedLevel(float level) {
        }

        @Override
        public void setCustomStyleEnable(boolean enable, String stylePath) {
        }
    }

    /** The navigation map, put into the app's container on attach. */
    private static final class MapManager implements IBNMapManager {
        private MapView mapView;

        @Override
        public void attach(ViewGroup container) {
            if (mapView == null) mapView = new MapView(container.getContext());
            if (mapView.getParent() instanceof ViewGroup) ((ViewGroup) mapView.getParent()).removeView(mapView);
            container.addView(mapView);
        }

        @Override
        public void detach(ViewGroup container) {
            if (mapView != null) container.removeView(mapView);
        }

        @Override
        public MapView getMapView() {
            return mapView;
        }
    }

    /** Settings are taken and kept; nothing draws them. */
    private static final class Settings implements IBNOuterSettingManager.IBNProfessionalNaviSetting,
            IBNOuterSettingManager.IBNCommonSetting, IBNOuterSettingManager.IBNRouteResultSetting {
        @Override
        public void setMultiRouteEnable(boolean enable) {
        }

        @Override
        public void setDIYImageToMap(Bitmap bitmap, int type) {
        }

        @Override
        public void setDIYImageStatus(boolean enable, int type) {
        }

        @Override
        public void setVoiceMode(int mode, int scene) {
        }

        @Override
        public void setDayNightMode(int mode, int scene) {
        }

        @Override
        public void setGuideViewMode(int mode, int scene) {
        }

        @Override
        public void setMapTrafficLightEnable(boolean enable) {
        }

        @Override
        public void setFullViewMarginSize(int left, int top, int right, int bottom) {
        }

        @Override
        public void setCarIconOffsetForNavi(int x, int y) {
        }

        @Override
        public void setShowRoadEnlargeView(boolean show, int scene) {
        }

        @Override
        public void setFixedLevelEnable(boolean enable) {
        }

        @Override
        public void setFixedLevel(float level) {
        }

        @Override
        public void setRouteMargin(int left, int top, int right, int bottom) {
        }
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }

    public static IBNCruiserManager getCruiserManager() {
        return CRUISER_MANAGER;
    }

    private static final class TTS implements IBNTTSManager {
        private IBNOuterTTSPlayerCallback player;

        @Override
        public void initTTS(IBNOuterTTSPlayerCallback callback) {
            this.player = callback;
        }

        @Override
        public int playText(String speech) {
            return player == null ? -1 : player.playTTSText(speech, "0", 0, null);
        }
    }

    private static final class Cruiser implements IBNCruiserManager {
        private boolean started;

        @Override
        public boolean isCruiserStarted() {
            return started;
        }

        @Override
        public void startCruiser(Context context, CruiserListener listener) {
            started = true;
            if (listener != null) listener.onStarted();
        }

        @Override
        public void stopCruise() {
            started = false;
        }
    }
}
