/*
 * Keeps the six_dof_ar_auto preference and the page's sixDofArAuto field in step with a switch,
 * writing the preference first on each change.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.widget.CompoundButton;

import com.baidu.platform.comapi.walknavi.WalkNaviManager;
import com.bytedance.applog.tracker.Tracker;

class AutoSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final NavContextPage listener;

    AutoSwitchCheckedListener(NavContextPage listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Tracker.onCheckedChanged(buttonView, isChecked);
        // Both branches store the same value as isChecked, so repeated events with an unchanged
        // state leave the result the same.
        if (isChecked) {
            WalkNaviManager.getInstance().getPreferences().putBoolean("six_dof_ar_auto", true);
            listener.sixDofArAuto = true;
        } else {
            WalkNaviManager.getInstance().getPreferences().putBoolean("six_dof_ar_auto", false);
            listener.sixDofArAuto = false;
        }
    }
}
