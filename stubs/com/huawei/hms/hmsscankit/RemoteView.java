// Stand-in for com.huawei.hms.hmsscankit.RemoteView of Huawei's Scan Kit (served only by Huawei's
// own repository, not by Maven Central). The kit opens the camera and decodes codes in native code;
// there is no camera here, so the view shows nothing; a code held in front of it is handed in by
// the caller (showCode) and reported to the result callback while the view runs. It keeps its
// settings, the flashlight state and its lifecycle state.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private final Rect boundingBox;
    private final int[] formats;
    private final boolean continuouslyScan;
    private OnResultCallback resultCallback;
    private OnLightVisibleCallBack lightVisibleCallback;
    private boolean lightOn;
    private boolean resumed;

    private RemoteView(Builder builder) {
        super(builder.context);
        this.boundingBox = builder.boundingBox;
        this.formats = builder.formats;
        this.continuouslyScan = builder.continuouslyScan;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        lightVisibleCallback = callback;
    }

    /** A code in front of the camera: reported as decoded while the view is resumed (scanning). */
    public void showCode(String text) {
        if (resumed && resultCallback != null) {
            resultCallback.onResult(new HmsScan[] {new HmsScan(text, HmsScan.QRCODE_SCAN_TYPE)});
        }
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        lightOn = !lightOn;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        lightOn = false;
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private int[] formats = new int[0];
        private boolean continuouslyScan = true;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            this.boundingBox = rect;
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            int[] all = new int[formats.length + 1];
            all[0] = format;
            System.arraycopy(formats, 0, all, 1, formats.length);
            this.formats = all;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
