// Stand-in for the NetEase liveness-detection SDK (com.netease.nis.alivedetected), which no public registry
// serves. No camera or detection service is available here: detection reports not ready and an error, and never
// passes, so no liveness check succeeds.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NISCameraPreview extends SurfaceView {
    public NISCameraPreview(Context context) {
        super(context);
    }

    public NISCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NISCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
