/*
 * Hides the page's exit prompt and closes navigation through the controller; with no controller
 * the click is only tracked.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.baidu.platform.comapi.wnplatform.ui.NaviUiController;
import com.bytedance.applog.tracker.Tracker;

class NavBarHideClickListener implements View.OnClickListener {
    final NavContextPage listener;
    final NaviUiController navCallback;

    NavBarHideClickListener(NavContextPage listener, NaviUiController navCallback) {
        this.listener = listener;
        this.navCallback = navCallback;
    }

    @Override
    public void onClick(View v) {
                Tracker.onClick(v);
                Tracker.onClick(v);
                // The prompt is hidden before closeNavi is called.
                if (null != navCallback) {
                    listener.exitPromptView.setVisibility(View.GONE);
                    navCallback.closeNavi();
                }
    }
}
