// Stand-in for ByteDance AppLog's auto-track hooks (com.bytedance.applog, served only by ByteDance's
// own repository). The app calls these from its click and check listeners; with no AppLog service
// here they record nothing.
package com.bytedance.applog.tracker;

import android.content.DialogInterface;
import android.view.MotionEvent;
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

    public static void onClick(DialogInterface dialog, int which) {
    }

    public static void onFocusChange(View view, boolean hasFocus) {
    }

    public static void dispatchTouchEvent(MotionEvent event) {
    }

    public static void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
    }

    public static void onProgressChanged(android.webkit.WebChromeClient client, android.webkit.WebView view, int newProgress) {
    }

    /**
     * The auto-track hook around WebView.loadUrl: the page still loads.
     */
    public static void loadUrl(android.webkit.WebView view, String url) {
        if (view != null) {
            view.loadUrl(url);
        }
    }

    public static void loadDataWithBaseURL(android.webkit.WebView view, String baseUrl, String data,
                                           String mimeType, String encoding, String historyUrl) {
        if (view != null) {
            view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }
}
