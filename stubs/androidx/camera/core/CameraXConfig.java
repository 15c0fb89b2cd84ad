// Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not Maven Central).
// The configuration an application hands to CameraX (CameraXConfig.Provider); there is no camera here.
package androidx.camera.core;

public final class CameraXConfig {

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }

    public static final class Builder {
        private Builder() {
        }

        public static Builder fromConfig(CameraXConfig config) {
            return new Builder();
        }

        public CameraXConfig build() {
            return new CameraXConfig();
        }
    }
}
