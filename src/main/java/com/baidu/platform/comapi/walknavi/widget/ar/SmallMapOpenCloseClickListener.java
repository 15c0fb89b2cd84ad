/*
 * Closes navigation through the widget's controller when the close button on the opened small map
 * is tapped; without a controller the tap is only tracked.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class SmallMapOpenCloseClickListener implements View.OnClickListener {
    final ArNavBarWidget widget;

    SmallMapOpenCloseClickListener(ArNavBarWidget widget) {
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
