// Stand-in for the NetEase one-tap carrier login SDK (com.netease.nis.quicklogin), which no public registry
// serves. The builder only keeps the values of the login page, which the stand-in never shows.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.view.View;

import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks;
import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.listener.CustomViewListener;
import com.netease.nis.quicklogin.listener.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnifyUiConfig {
    public static final int POSITION_IN_TITLE_BAR = 0;
    public static final int POSITION_IN_BODY = 1;

    public final Map<String, Object> values;
    public final List<View> customViews;
    public final LoginListener loginListener;
    public final ClickEventListener clickEventListener;
    public final ActivityLifecycleCallbacks activityLifecycleCallbacks;

    private UnifyUiConfig(Builder builder) {
        values = builder.values;
        customViews = builder.customViews;
        loginListener = builder.loginListener;
        clickEventListener = builder.clickEventListener;
        activityLifecycleCallbacks = builder.activityLifecycleCallbacks;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();
        private LoginListener loginListener;
        private ClickEventListener clickEventListener;
        private ActivityLifecycleCallbacks activityLifecycleCallbacks;

        public Builder setCheckBoxGravity(int value) {
            values.put("CheckBoxGravity", value);
            return this;
        }
        public Builder setCheckedImageName(String value) {
            values.put("CheckedImageName", value);
            return this;
        }
        public Builder setHideLogo(boolean value) {
            values.put("HideLogo", value);
            return this;
        }
        public Builder setHideNavigation(boolean value) {
            values.put("HideNavigation", value);
            return this;
        }
        public Builder setHidePrivacyCheckBox(boolean value) {
            values.put("HidePrivacyCheckBox", value);
            return this;
        }
        public Builder setLoginBtnBackgroundRes(String value) {
            values.put("LoginBtnBackgroundRes", value);
            return this;
        }
        public Builder setLoginBtnHeight(int value) {
            values.put("LoginBtnHeight", value);
            return this;
        }
        public Builder setLoginBtnText(String value) {
            values.put("LoginBtnText", value);
            return this;
        }
        public Builder setLoginBtnTextColor(int value) {
            values.put("LoginBtnTextColor", value);
            return this;
        }
        public Builder setLoginBtnTopYOffset(int value) {
            values.put("LoginBtnTopYOffset", value);
            return this;
        }
        public Builder setLoginBtnWidth(int value) {
            values.put("LoginBtnWidth", value);
            return this;
        }
        public Builder setLogoHeight(int value) {
            values.put("LogoHeight", value);
            return this;
        }
        public Builder setLogoIconName(String value) {
            values.put("LogoIconName", value);
            return this;
        }
        public Builder setLogoTopYOffset(int value) {
            values.put("LogoTopYOffset", value);
            return this;
        }
        public Builder setLogoWidth(int value) {
            values.put("LogoWidth", value);
            return this;
        }
        public Builder setMaskNumberColor(int value) {
            values.put("MaskNumberColor", value);
            return this;
        }
        public Builder setMaskNumberSize(int value) {
            values.put("MaskNumberSize", value);
            return this;
        }
        public Builder setMaskNumberTopYOffset(int value) {
            values.put("MaskNumberTopYOffset", value);
            return this;
        }
        public Builder setPrivacyCheckBoxHeight(int value) {
            values.put("PrivacyCheckBoxHeight", value);
            return this;
        }
        public Builder setPrivacyCheckBoxWidth(int value) {
            values.put("PrivacyCheckBoxWidth", value);
            return this;
        }
        public Builder setPrivacyMarginLeft(int value) {
            values.put("PrivacyMarginLeft", value);
            return this;
        }
        public Builder setPrivacyMarginRight(int value) {
            values.put("PrivacyMarginRight", value);
            return this;
        }
        public Builder setPrivacyProtocolColor(int value) {
            values.put("PrivacyProtocolColor", value);
            return this;
        }
        public Builder setPrivacySize(int value) {
            values.put("PrivacySize", value);
            return this;
        }
        public Builder setPrivacyState(boolean value) {
            values.put("PrivacyState", value);
            return this;
        }
        public Builder setPrivacyTextColor(int value) {
            values.put("PrivacyTextColor", value);
            return this;
        }
        public Builder setPrivacyTextEnd(String value) {
            values.put("PrivacyTextEnd", value);
            return this;
        }
        public Builder setPrivacyTextMarginLeft(int value) {
            values.put("PrivacyTextMarginLeft", value);
            return this;
        }
        public Builder setPrivacyTextStart(String value) {
            values.put("PrivacyTextStart", value);
            return this;
        }
        public Builder setPrivacyTopYOffset(int value) {
            values.put("PrivacyTopYOffset", value);
            return this;
        }
        public Builder setProtocol2Link(String value) {
            values.put("Protocol2Link", value);
            return this;
        }
        public Builder setProtocol2Text(String value) {
            values.put("Protocol2Text", value);
            return this;
        }
        public Builder setProtocolLink(String value) {
            values.put("ProtocolLink", value);
            return this;
        }
        public Builder setProtocolText(String value) {
            values.put("ProtocolText", value);
            return this;
        }
        public Builder setSloganBottomYOffset(int value) {
            values.put("SloganBottomYOffset", value);
            return this;
        }
        public Builder setSloganColor(int value) {
            values.put("SloganColor", value);
            return this;
        }
        public Builder setStatusBarColor(int value) {
            values.put("StatusBarColor", value);
            return this;
        }
        public Builder setUnCheckedImageName(String value) {
            values.put("UnCheckedImageName", value);
            return this;
        }
        public Builder setBackgroundVideo(String videoPath, String imagePath) {
            values.put("BackgroundVideo", videoPath);
            values.put("BackgroundVideoImage", imagePath);
            return this;
        }

        public Builder setBackgroundShadowView(View view) {
            values.put("BackgroundShadowView", view);
            return this;
        }

        public Builder setActivityTranslateAnimation(String enterAnimation, String exitAnimation) {
            values.put("EnterAnimation", enterAnimation);
            values.put("ExitAnimation", exitAnimation);
            return this;
        }

        public Builder setLoginListener(LoginListener listener) {
            this.loginListener = listener;
            return this;
        }

        public Builder setClickEventListener(ClickEventListener listener) {
            this.clickEventListener = listener;
            return this;
        }

        public Builder setActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
            this.activityLifecycleCallbacks = callbacks;
            return this;
        }

        public Builder addCustomView(View view, String viewId, int positionType, CustomViewListener listener) {
            view.setTag(viewId);
            customViews.add(view);
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
