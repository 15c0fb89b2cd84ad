// Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not Maven Central).
// There is no camera device here: the provider lists no cameras and binding one fails.
package androidx.camera.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QualitySelector {
    private final List<Quality> qualities;

    private QualitySelector(List<Quality> qualities) {
        this.qualities = qualities;
    }

    public static QualitySelector from(Quality quality) {
        return new QualitySelector(Collections.singletonList(quality));
    }

    public static QualitySelector fromOrderedList(List<Quality> qualities) {
        return new QualitySelector(new ArrayList<>(qualities));
    }

    public List<Quality> getQualities() {
        return qualities;
    }
}
