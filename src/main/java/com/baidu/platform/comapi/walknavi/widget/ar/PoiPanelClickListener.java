/*
 * Opens the indoor POI panel from the search entry. The first tap inflates the panel, adds it
 * full-screen to the widget's root view, and places its inner switch panel. Later taps reuse that
 * panel and add it to rootView again.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.R;
import com.baidu.platform.comapi.wnplatform.util.ScreenUtils;
import com.bytedance.applog.tracker.Tracker;

class PoiPanelClickListener implements View.OnClickListener {
    final ArNavBarWidget widget;

    PoiPanelClickListener(ArNavBarWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        Tracker.onClick(v);
        if (widget.indoorPoiPanel == null) {
            widget.indoorPoiPanel = (RelativeLayout) LayoutInflater.from(widget.context)
                    .inflate(R.layout.wsdk_layout_indoor_poi_panel, null);
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            widget.indoorPoiPanel.setLayoutParams(l);
            widget.rootView.addView(widget.indoorPoiPanel);
            // Tapping the panel background runs hidePoiPanel through PoiPanelBackClickListener.
            widget.indoorPoiPanel.setOnClickListener(new PoiPanelBackClickListener(this));

            RelativeLayout arPoiPanel = (RelativeLayout) widget.indoorPoiPanel
                    .findViewById(R.id.ar_indoor_poi_skin_switch_panel);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            ScreenUtils.dip2px(widget.context, 270));
            // The bottom margin centres the 270 dp panel vertically: half the screen height minus
            // half the panel height. For example, a 2000 px screen at 3x density gives 1000 - 405
            // = 595 px.
            int margin = (int) (ScreenUtils.getScreenHeight(widget.context) * 0.5)
                    - (int) (ScreenUtils.dip2px(widget.context, 270) * 0.5);
            params.setMargins(ScreenUtils.dip2px(widget.context, 7), 0,
                    ScreenUtils.dip2px(widget.context, 7), margin);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            arPoiPanel.setLayoutParams(params);
        } else {
            // The panel is removed before being added again, because addView refuses a child that
            // already has a parent.
            if (widget.indoorPoiPanel.getParent() != null) {
                widget.rootView.removeView(widget.indoorPoiPanel);
            }
            widget.rootView.addView(widget.indoorPoiPanel);
        }
    }
}
