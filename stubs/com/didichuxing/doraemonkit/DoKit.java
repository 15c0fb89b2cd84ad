// Stand-in for the DoKit debug panel (io.github.didi.dokit, not served by Maven Central here):
// there is no floating debug panel, so show() only records the request.
package com.didichuxing.doraemonkit;

public final class DoKit {
    private static boolean shown;

    private DoKit() {
    }

    public static void show() {
        shown = true;
    }

    public static void hide() {
        shown = false;
    }

    public static boolean isShow() {
        return shown;
    }
}
