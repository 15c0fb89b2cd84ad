// Stand-in for the client factory of the phone maker's car-link SDK, which no registry serves: one client per process.
package com.oplus.ocs.carlink;

import android.content.Context;

public final class CarLinkUnit {
    private static CarLinkUnitClient sClient;

    private CarLinkUnit() {
    }

    public static synchronized CarLinkUnitClient getCarLinkClient(Context context) {
        if (sClient == null) {
            sClient = new CarLinkUnitClient();
        }
        return sClient;
    }
}
