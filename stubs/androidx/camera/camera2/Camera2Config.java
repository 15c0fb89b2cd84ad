// Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not Maven Central).
// The Camera2 implementation's default configuration; there is no camera here.
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {
    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        return CameraXConfig.Builder.fromConfig(null).build();
    }
}
