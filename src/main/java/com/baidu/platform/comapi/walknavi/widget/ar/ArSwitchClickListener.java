/*
 * Reports the click to Tracker, then sets the owning NavContextPage to mode 1.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class ArSwitchClickListener implements View.OnClickListener {
    final NavContextPage listener;

    ArSwitchClickListener(NavContextPage listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
                Tracker.onClick(v);
                Tracker.onClick(v);
                listener.setMode(1);
    }
}
