/*
 * On click, hides the widget's AR status bar after clearing its animation. While the widget has no
 * navigation controller, the click is only reported to Tracker.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class ClearPoiClickListener implements View.OnClickListener {
    final ArNavBarWidget widget;

    ClearPoiClickListener(ArNavBarWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
    Tracker.onClick(v);
    Tracker.onClick(v);
    if (null != widget.navCallback) {
        widget.arStatusBar.clearAnimation();
        widget.arStatusBar.setVisibility(View.GONE);
    }
    }
}
