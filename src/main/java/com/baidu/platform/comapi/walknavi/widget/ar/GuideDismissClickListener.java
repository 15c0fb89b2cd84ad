/*
 * Dismisses the six-DoF AR guide: stores six_dof_ar_new_guide as false, hides the guide view if
 * there is one, then turns six-DoF AR on unless it is already active.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.view.View;

import com.baidu.platform.comapi.walknavi.WalkNaviManager;
import com.bytedance.applog.tracker.Tracker;

class GuideDismissClickListener implements View.OnClickListener {
    final NavContextPage listener;

    GuideDismissClickListener(NavContextPage listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        Tracker.onClick(v);
        // The preference is written before the view checks, so the guide counts as seen even when
        // newGuideView is null.
        WalkNaviManager.getInstance().getPreferences().putBoolean("six_dof_ar_new_guide", false);

                if (listener.newGuideView != null) {
                    listener.newGuideView.setVisibility(View.GONE);
                }
                if (!listener.sixDofArActive) {
                    listener.switchSixDofAr(true);
                }
    }
}
