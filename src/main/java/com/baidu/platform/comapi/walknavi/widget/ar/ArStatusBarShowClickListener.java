/*
 * Shows the NavContextPage popup panel when its view is clicked, after reporting the click to
 * Tracker; when popupPanel is null the tap has no visible effect.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class ArStatusBarShowClickListener implements View.OnClickListener {
    final NavContextPage listener;

    ArStatusBarShowClickListener(NavContextPage listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
                Tracker.onClick(v);
                Tracker.onClick(v);
                if (listener.popupPanel != null) {
                    listener.popupPanel.setVisibility(View.VISIBLE);
                }
    }
}
