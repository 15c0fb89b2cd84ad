// Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not Maven Central).
// There is no camera device here: the provider lists no cameras and binding one fails.
package androidx.camera.video;

import android.content.Context;

public final class Recorder implements VideoOutput {
    private QualitySelector qualitySelector;

    public PendingRecording prepareRecording(Context context, MediaStoreOutputOptions outputOptions) {
        return new PendingRecording();
    }

    public QualitySelector getQualitySelector() {
        return qualitySelector;
    }

    public static final class Builder {
        private final Recorder recorder = new Recorder();

        public Builder setQualitySelector(QualitySelector qualitySelector) {
            recorder.qualitySelector = qualitySelector;
            return this;
        }

        public Recorder build() {
            return recorder;
        }
    }
}
