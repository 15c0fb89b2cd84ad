// Stand-in for com.amap.apis.utils.core.license.LicenseManager of the AMap navigation SDK (the
// client of the vendor's licence server, not served by Maven Central). No licence server is
// reachable here, so every licence is refused: the listener always gets a failure code, never 1.
package com.amap.apis.utils.core.license;

import android.content.Context;

public final class LicenseManager {
    /** The licence server could not confirm the licence. */
    public static final int CODE_NOT_AUTHORIZED = -1;

    private static LicenseManager instance;

    private LicenseManager() {
    }

    public static synchronized LicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    public void setupLicense(String license, String deviceId, String terminalId, LicenseListener listener) {
        if (listener != null) {
            listener.onLicenseAuthResult(CODE_NOT_AUTHORIZED, "licence server not reachable");
        }
    }
}
