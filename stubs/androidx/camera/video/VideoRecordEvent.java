// Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not Maven Central).
// There is no camera device here: the provider lists no cameras and binding one fails.
package androidx.camera.video;

import android.net.Uri;

public abstract class VideoRecordEvent {

    public static final class Finalize extends VideoRecordEvent {
        public static final int ERROR_NONE = 0;
        public static final int ERROR_SOURCE_INACTIVE = 4;

        private final int error;
        private final OutputResults outputResults;

        public Finalize(int error, OutputResults outputResults) {
            this.error = error;
            this.outputResults = outputResults;
        }

        public int getError() {
            return error;
        }

        public OutputResults getOutputResults() {
            return outputResults;
        }
    }

    public static final class OutputResults {
        private final Uri outputUri;

        public OutputResults(Uri outputUri) {
            this.outputUri = outputUri;
        }

        public Uri getOutputUri() {
            return outputUri;
        }
    }
}
