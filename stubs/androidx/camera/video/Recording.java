// Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not Maven Central).
// There is no camera device here: the provider lists no cameras and binding one fails.
package androidx.camera.video;

public final class Recording implements AutoCloseable {
    private final Runnable onStop;
    private boolean stopped;

    Recording(Runnable onStop) {
        this.onStop = onStop;
    }

    public void stop() {
        if (!stopped) {
            stopped = true;
            onStop.run();
        }
    }

    @Override
    public void close() {
        stop();
    }
}
