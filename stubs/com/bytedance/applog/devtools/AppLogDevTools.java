// Stand-in for the Volcengine/ByteDance AppLog analytics SDK (com.bytedance.applog, served only by
// ByteDance's own repository): there is no analytics service here, so events are dropped.
package com.bytedance.applog.devtools;

public final class AppLogDevTools {
    private static boolean floatingButtonVisible;

    private AppLogDevTools() {
    }

    public static void setFloatingButtonVisible(Boolean visible) {
        floatingButtonVisible = visible != null && visible;
    }

    public static boolean isFloatingButtonVisible() {
        return floatingButtonVisible;
    }

    public static void setFloatingButtonVisibleDefault(Boolean visible) {
        floatingButtonVisible = visible != null && visible;
    }
}
