// Stand-in for ByteDance AppLog's auto-track hooks (com.bytedance.applog, served only by ByteDance's
// own repository). The app calls these from its click and check listeners; with no AppLog service
// here they record nothing.
package com.bytedance.applog.tracker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

public class Tracker {
    public static void onClick(View view) {
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onResume(Object page) {
    }

    public static void onPause(Object page) {
    }

    public static void onHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void onStart(Object page) {
    }

    public static void onStop(Object page) {
    }
}
