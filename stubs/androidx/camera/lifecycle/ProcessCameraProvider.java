// Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not Maven Central).
// There is no camera device here: the provider lists no cameras and binding one fails.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    /** The provider is ready at once; its listeners run as soon as they are added. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    /** No camera device is present. */
    public List<CameraInfo> getAvailableCameraInfos() {
        return Collections.emptyList();
    }

    public boolean hasCamera(CameraSelector cameraSelector) {
        return false;
    }

    public void unbindAll() {
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        throw new IllegalArgumentException("No available camera can be found");
    }
}
