// Stand-in for the base callback of the phone maker's car-link SDK, which no registry serves: the service events that the SDK reports to the app.
package com.oplus.ocs.carlink;

public interface ICallback {
    default void onServiceConnected() {
    }

    default void onServiceDisconnected() {
    }

    default void onUnbindService() {
    }

    default void onError(int errorCode, String errorMessage) {
    }

    default void onCarControlSdkInitComplete() {
    }

    default void onCarKeySdkInitComplete() {
    }
}
