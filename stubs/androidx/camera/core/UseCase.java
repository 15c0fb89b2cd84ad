// Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not Maven Central).
// There is no camera device here: the provider lists no cameras and binding one fails.
package androidx.camera.core;

public abstract class UseCase {
    protected int targetAspectRatio = AspectRatio.RATIO_4_3;
    protected int targetRotation = 0;
}
