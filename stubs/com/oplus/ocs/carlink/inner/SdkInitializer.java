// Stand-in for the start-up hook of the phone maker's car-link SDK, which no registry serves: with
// no car-link service on this host there is nothing to prepare before binding.
package com.oplus.ocs.carlink.inner;

final class SdkInitializer {
    private SdkInitializer() {
    }

    static void initialize() {
    }
}
