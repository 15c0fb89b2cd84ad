/*
 * Hides the indoor POI panel when its background is tapped, reaching the widget through the POI
 * listener that created the panel.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class PoiPanelBackClickListener implements View.OnClickListener {
    final PoiPanelClickListener poiListener;

    PoiPanelBackClickListener(PoiPanelClickListener poiListener) {
        this.poiListener = poiListener;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        Tracker.onClick(v);
        poiListener.widget.hidePoiPanel();
    }
}
