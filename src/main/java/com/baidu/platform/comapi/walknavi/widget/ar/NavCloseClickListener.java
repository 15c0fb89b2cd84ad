/*
 * Closes navigation through the widget's controller when the AR close button is tapped; with no
 * controller set, the tap is only reported to Tracker.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class NavCloseClickListener implements View.OnClickListener {
    final ArNavBarWidget widget;

    NavCloseClickListener(ArNavBarWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
    Tracker.onClick(v);
    Tracker.onClick(v);
    if (null != widget.navCallback) {
        widget.navCallback.closeNavi();
    }
    }
}
