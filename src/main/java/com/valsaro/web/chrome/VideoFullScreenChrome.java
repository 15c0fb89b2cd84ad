/*
 * Shows HTML5 fullscreen video by adding the view WebView supplies to the activity's content root,
 * painting it black, optionally forcing landscape and setting the fullscreen window flag. Hiding
 * removes the view and undoes those changes. Neither callback is passed on to the wrapped client.
 */
package com.valsaro.web.chrome;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

/**
 * 视频 全屏支持
 */

public class VideoFullScreenChrome extends WebChrome {

    Activity mActivity;
    ViewGroup mRootViewGroup;

    private View mCustomView;
    /**
     * Unboxed when fullscreen starts, so it must not be set to null.
     */
    private Boolean isLandscape = true;//全屏时是否切换为横屏

    public Boolean getLandscape() {
        return isLandscape;
    }

    public void setLandscape(Boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public VideoFullScreenChrome(WebChromeClient mWebChromeClient, Activity activity) {
        super(mWebChromeClient);
        if (activity != null) {
            this.mActivity = activity;
            mRootViewGroup = activity.findViewById(android.R.id.content);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show while a view is already displayed, or a missing activity, is ignored.
        if (mCustomView == null && mActivity != null) {
            mCustomView = view;
            mCustomView.setBackgroundColor(Color.BLACK);
            // Match-parent sizes make the video cover the whole content root.
            mCustomView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            //变成横屏显示
            mRootViewGroup.addView(mCustomView);
            if(isLandscape) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onHideCustomView() {
        hideCustomView();
    }


    protected void hideCustomView() {
        if (mCustomView == null || mRootViewGroup == null) {
            return;
        }
        mRootViewGroup.removeView(mCustomView);
        mCustomView = null;
        // Orientation goes to portrait, not to whatever was requested before fullscreen, and only
        // when it is still landscape.
        if(mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
