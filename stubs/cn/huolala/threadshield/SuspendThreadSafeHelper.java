// Stand-in for cn.huolala.threadshield (a native hook of ART's thread suspension, served by no
// registry here): the JVM host has no ART to hook, so nothing is installed and no callback fires.
package cn.huolala.threadshield;

public final class SuspendThreadSafeHelper {
    private static final SuspendThreadSafeHelper INSTANCE = new SuspendThreadSafeHelper();

    public static SuspendThreadSafeHelper getInstance() {
        return INSTANCE;
    }

    public void suspendThreadSafe(SuspendThreadCallback callback) {
    }

    public interface SuspendThreadCallback {
        void suspendThreadTimeout(double waitTime);

        void onError(String errorMsg);
    }
}
