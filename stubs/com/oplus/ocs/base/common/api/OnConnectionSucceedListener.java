// Stand-in for a listener of the phone maker's service framework (not served by any registry).
package com.oplus.ocs.base.common.api;

public interface OnConnectionSucceedListener {
    void onConnectionSucceed();
}
