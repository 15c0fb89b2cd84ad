/*
 * Answers page permission requests that include audio capture by asking for the app's RECORD_AUDIO
 * runtime permission and then granting or denying the saved request; any other request goes to the
 * wrapped client. The hosting activity has to pass its permission result to
 * onRequestPermissionsResult, since this class is not an Activity and receives no such callback
 * itself.
 */
package com.valsaro.web.chrome;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valsaro.web.WebLog;

/**
 * 权限
 */

class PermissionChrome extends WebChrome {

    Activity activity;
    private static final String TAG = "PermissionChrome";
    private static final int REQUEST_CODE_RECORD_AUDIO = 101;
    /**
     * Only the latest request is kept; a request arriving before the previous one is answered
     * replaces it.
     */
    private PermissionRequest mPermissionRequest;


    public PermissionChrome(WebChromeClient mWebChromeClient, Activity activity) {
        super(mWebChromeClient);
        this.activity = activity;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        this.mPermissionRequest = request;
        String[] resources = request.getResources();
        for (String resource : resources) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                requestPermission(request.getOrigin().toString(), Manifest.permission.RECORD_AUDIO, REQUEST_CODE_RECORD_AUDIO);
                return;
            }
        }
        super.onPermissionRequest(request);
    }

    private void requestPermission(String origin, String permission, int requestCode) {
        WebLog.d(TAG, "inside requestPermission for " + origin + " with " + permission);
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            // The permission is already held, so every resource the page asked for is granted at
            // once, not only the audio one.
            mPermissionRequest.grant(mPermissionRequest.getResources());
        }
    }


    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (REQUEST_CODE_RECORD_AUDIO == requestCode) {
            WebLog.d(TAG, "PERMISSION FOR AUDIO");
            // Only one permission was asked for, so its outcome is grantResults[0]; an empty
            // array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionRequest.grant(mPermissionRequest.getResources());
            } else {
                mPermissionRequest.deny();
            }

        }
    }

}
