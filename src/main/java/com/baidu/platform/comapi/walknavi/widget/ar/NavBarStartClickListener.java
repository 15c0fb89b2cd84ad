/*
 * Closes the exit prompt and returns to normal-mode navigation. It gets the AR bar from the
 * controller, and when a bar exists it hides the prompt, calls exitNormalNav, then switches the
 * controller to mode 0.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.baidu.platform.comapi.walknavi.ui.WalkNaviUiController;
import com.baidu.platform.comapi.wnplatform.ui.NaviUiController;
import com.bytedance.applog.tracker.Tracker;

class NavBarStartClickListener implements View.OnClickListener {
    final NavContextPage listener;
    final NaviUiController navCallback;

    NavBarStartClickListener(NavContextPage listener, NaviUiController navCallback) {
        this.listener = listener;
        this.navCallback = navCallback;
    }

    @Override
    public void onClick(View v) {
                Tracker.onClick(v);
                Tracker.onClick(v);
                // navCallback must be a WalkNaviUiController here; any other type fails this cast
                // with ClassCastException.
                ArNavBarWidget arBar = ((WalkNaviUiController) navCallback).getArNavBarWidget();
                // With no bar, nothing happens beyond tracking.
                if (arBar != null) {
                    listener.exitPromptView.setVisibility(View.GONE);
                    arBar.exitNormalNav();
                    if (navCallback instanceof WalkNaviUiController) {
                        ((WalkNaviUiController) navCallback).switchNaviMode(0);
                    }
                }
    }
}
