// Stand-in for the NetEase liveness-detection SDK (com.netease.nis.alivedetected), which no public registry
// serves. No camera or detection service is available here: detection reports not ready and an error, and never
// passes, so no liveness check succeeds.
package com.netease.nis.alivedetected;

import android.content.Context;

public class AliveDetector {
    /** Error code reported when no camera or detection service is available. */
    public static final int ERROR_NOT_AVAILABLE = 1001;

    private static final AliveDetector INSTANCE = new AliveDetector();

    private DetectedListener listener;
    private String businessId;

    public static AliveDetector getInstance() {
        return INSTANCE;
    }

    public void init(Context context, NISCameraPreview preview, String businessId) {
        this.businessId = businessId;
    }

    public void setDetectedListener(DetectedListener listener) {
        this.listener = listener;
    }

    public void startDetect() {
        DetectedListener l = listener;
        if (l == null) {
            return;
        }
        l.onReady(false);
        l.onError(ERROR_NOT_AVAILABLE, "liveness detection is not available", null);
    }

    public void stopDetect() {
    }

    public void destroy() {
        listener = null;
    }
}
