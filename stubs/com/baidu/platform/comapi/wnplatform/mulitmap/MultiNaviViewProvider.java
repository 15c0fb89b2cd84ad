// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.platform.comapi.wnplatform.mulitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.bikenavi.model.BikeNaviDisplayOption;
import com.baidu.mapapi.common.model.NaviDrawElementType;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.platform.comapi.map.MapTextureView;

import java.util.List;

/** A second view of the running bike guidance (cast to a vehicle screen). */
public final class MultiNaviViewProvider {
    private static final MultiNaviViewProvider INSTANCE = new MultiNaviViewProvider();
    private IMultiNaviViewProxy defaultView;

    private MultiNaviViewProvider() {
    }

    public static MultiNaviViewProvider getInstance() {
        return INSTANCE;
    }

    public IMultiNaviViewProxy createDefaultMultiNaviView(Context context) {
        defaultView = new IMultiNaviViewProxy(context);
        return defaultView;
    }

    public IMultiNaviViewProxy getDefaultMultiNaviView() {
        return defaultView;
    }

    public static final class IMultiNaviViewProxy {
        public interface ScreenshotListener {
            void onScreenshot(Bitmap bitmap);
        }

        private final MapTextureView mapTextureView;
        private int naviType;
        private float defaultLevel;
        private String customStylePath;

        IMultiNaviViewProxy(Context context) {
            mapTextureView = new MapTextureView(context);
        }

        public MapTextureView getMapTextureView() {
            return mapTextureView;
        }

        public int getNaviType() {
            return naviType;
        }

        public void setNaviType(int naviType) {
            this.naviType = naviType;
        }

        public void injectMultiNaviView(ViewGroup container) {
            if (mapTextureView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mapTextureView.getParent()).removeView(mapTextureView);
            }
            container.addView(mapTextureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void setPadding(int left, int top, int right, int bottom) {
            mapTextureView.setPadding(left, top, right, bottom);
        }

        public void setLogoPosition(LogoPosition position) {
        }

        public void setMapDpiScale(float scale, float textScale) {
            mapTextureView.getBaseMap().setDpiScale(scale);
        }

        public void setRotateMode(IMultiNaviView.Map_Rotate_Mode mode) {
        }

        public void setNaviDrawElementsShow(boolean show, List<NaviDrawElementType> elements) {
        }

        public void updateExtMapRenderCustomDrawOption(BikeNaviDisplayOption.BikeMapCustomDrawOption option) {
        }

        public void setMapCustomStylePath(String path) {
            customStylePath = path;
        }

        public String getMapCustomStylePath() {
            return customStylePath;
        }

        public void setDefaultLevel(float level) {
            defaultLevel = level;
        }

        public float getDefaultLevel() {
            return defaultLevel;
        }

        public void screenshot(ScreenshotListener listener, boolean scope) {
            if (listener == null) return;
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapTextureView.getWidth()),
                    Math.max(1, mapTextureView.getHeight()), Bitmap.Config.ARGB_8888);
            mapTextureView.draw(new Canvas(bitmap));
            listener.onScreenshot(bitmap);
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onDestroy() {
            if (mapTextureView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mapTextureView.getParent()).removeView(mapTextureView);
            }
        }
    }
}
