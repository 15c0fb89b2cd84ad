/*
 * Makes the page's popup panel visible on click, after reporting the tap to Tracker; when
 * popupPanel is null the tap has no further effect.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class StatusBarShowClickListener implements View.OnClickListener {
    final NavContextPage listener;

    StatusBarShowClickListener(NavContextPage listener) {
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
