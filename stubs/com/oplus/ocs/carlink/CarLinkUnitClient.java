// Stand-in for the authentication client of the phone maker's car-link SDK, which no registry serves. This host has no such service: the listeners are
// kept and never called, and no feature is supported.
package com.oplus.ocs.carlink;

import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;

import java.util.ArrayList;
import java.util.List;

public class CarLinkUnitClient {
    private final List<OnConnectionSucceedListener> succeedListeners = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

    public CarLinkUnitClient addOnConnectionSucceedListener(OnConnectionSucceedListener listener) {
        succeedListeners.add(listener);
        return this;
    }

    public CarLinkUnitClient addOnConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
        return this;
    }

    public void resetPermitBits() {
        succeedListeners.clear();
        failedListeners.clear();
    }

    public boolean isSupportedFeature(int feature) {
        return false;
    }
}
