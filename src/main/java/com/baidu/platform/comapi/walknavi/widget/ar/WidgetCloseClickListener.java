/*
 * Reports the click to Tracker and then asks the owning NavContextPage to close its widget.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class WidgetCloseClickListener implements View.OnClickListener {
    final NavContextPage listener;

    WidgetCloseClickListener(NavContextPage listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
                Tracker.onClick(v);
                Tracker.onClick(v);
                listener.closeWidget();
    }
}
