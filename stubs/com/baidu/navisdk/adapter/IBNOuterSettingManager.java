// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.adapter;

import android.graphics.Bitmap;

public interface IBNOuterSettingManager {
    interface IBNCommonSetting {
        void setMultiRouteEnable(boolean enable);

        void setDIYImageToMap(Bitmap bitmap, int type);

        void setDIYImageStatus(boolean enable, int type);
    }

    interface IBNProfessionalNaviSetting {
        void setVoiceMode(int mode, int scene);

        void setDayNightMode(int mode, int scene);

        void setGuideViewMode(int mode, int scene);

        void setMapTrafficLightEnable(boolean enable);

        void setFullViewMarginSize(int left, int top, int right, int bottom);

        void setCarIconOffsetForNavi(int x, int y);

        void setShowRoadEnlargeView(boolean show, int scene);

        void setFixedLevelEnable(boolean enable);

        void setFixedLevel(float level);
    }

    interface IBNRouteResultSetting {
        void setRouteMargin(int left, int top, int right, int bottom);
    }
}
