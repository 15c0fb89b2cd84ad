/*
 * Reports the click to Tracker and does nothing else, so a view given this listener takes taps
 * without acting on them.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class NoOpClickListener implements View.OnClickListener {
    final NavContextPage listener;

    NoOpClickListener(NavContextPage listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        Tracker.onClick(v);
    }
}
