// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi.bikenavi.model;

import android.graphics.Bitmap;

/** Which parts of the SDK's own guide page are shown, and the look of the guidance map. */
public class BikeNaviDisplayOption {
    private boolean speedLayout = true;
    private boolean topGuideLayout = true;
    private boolean locationImage = true;
    private boolean bottomGuideLayout = true;

    public BikeNaviDisplayOption showSpeedLayout_2(boolean show) {
        speedLayout = show;
        return this;
    }

    public BikeNaviDisplayOption showTopGuideLayout_2(boolean show) {
        topGuideLayout = show;
        return this;
    }

    public BikeNaviDisplayOption showLocationImage_2(boolean show) {
        locationImage = show;
        return this;
    }

    public BikeNaviDisplayOption showBottomGuideLayout_2(boolean show) {
        bottomGuideLayout = show;
        return this;
    }

    public static class BikeMapCustomDrawOption {
        private Bitmap endPointBitmap;
        private Bitmap carPointBitmap;
        private Bitmap routeNormalBitmap;
        private Bitmap routePassedBitmap;
        private int routeWidth;
        private float compassScale = 1f;
        private float carPointScale = 1f;

        public void setRouteNormalCustomBitmap(Bitmap bitmap) {
            routeNormalBitmap = bitmap;
        }

        public void setRoutePassedCustomBitmap(Bitmap bitmap) {
            routePassedBitmap = bitmap;
        }

        public void setRouteCustomWidth(int width) {
            routeWidth = width;
        }

        public void setCompassCustomScale(float scale) {
            compassScale = scale;
        }

        public void setCarPointCustomScale(float scale) {
            carPointScale = scale;
        }

        public static class Builder {
            private final BikeMapCustomDrawOption option = new BikeMapCustomDrawOption();

            public Builder setEndPointCustomBitmap(Bitmap bitmap) {
                option.endPointBitmap = bitmap;
                return this;
            }

            public Builder setCarPointCustomRes(Bitmap bitmap) {
                option.carPointBitmap = bitmap;
                return this;
            }

            public BikeMapCustomDrawOption build() {
                return option;
            }
        }
    }
}
