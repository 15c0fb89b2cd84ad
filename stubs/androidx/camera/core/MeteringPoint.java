// Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not Maven Central).
// There is no camera device here: the provider lists no cameras and binding one fails.
package androidx.camera.core;

public class MeteringPoint {
    private final float x;
    private final float y;

    public MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
