/*
 * Hides the page's shadow view on click, after reporting the tap to Tracker; shadowView must be
 * set before any click arrives.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class SmallMapShadowHideClickListener implements View.OnClickListener {
    final NavContextPage listener;

    SmallMapShadowHideClickListener(NavContextPage listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
                Tracker.onClick(v);
                Tracker.onClick(v);
                listener.shadowView.setVisibility(View.GONE);
    }
}
