// Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not Maven Central).
// There is no camera device here: the provider lists no cameras and binding one fails.
package androidx.camera.video;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class PendingRecording {
    private boolean audioEnabled;

    public PendingRecording withAudioEnabled() {
        audioEnabled = true;
        return this;
    }

    /** With no camera the recording ends, when stopped, with an inactive-source error. */
    public Recording start(Executor listenerExecutor, Consumer<VideoRecordEvent> listener) {
        return new Recording(() -> listenerExecutor.execute(() -> listener.accept(
                new VideoRecordEvent.Finalize(VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE,
                        new VideoRecordEvent.OutputResults(Uri.EMPTY)))));
    }
}
