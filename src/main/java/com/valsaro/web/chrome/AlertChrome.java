/*
 * Handles JavaScript alert calls itself by showing a native dialog with the page message. The
 * page's pending JsResult is resolved when the user confirms or the dialog is dismissed.
 */
package com.valsaro.web.chrome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.applog.tracker.Tracker;

/**
 * js alert
 */
public class AlertChrome extends WebChrome {

    Activity activity;

    public AlertChrome(WebChromeClient client, Activity activity) {
        super(client);
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Without an activity no dialog can be shown, so the result is cancelled at once to
        // release the waiting page.
        if (activity!= null) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracker.onClick(dialog, which);
                            result.confirm();
                        }
                    })
                    .setOnDismissListener(dialog-> result.cancel())
                    .create()
                    .show();
        } else {
            result.cancel();
        }
        // Returning true tells WebView the alert was handled here, so it shows no dialog of its
        // own.
        return true;
    }
}
