package com.oplus.ocs.carlink.control.callback;

import com.oplus.ocs.carlink.model.RequestType;
import com.oplus.ocs.carlink.model.Response;

/**
 * Result callback interface
 *
 */
public interface CarControlCallback {
    /**
     * callback with a response
     * @param code the code
     * @param response the response obj
     */
    default <T> void onResponse(int code, Response<T> response) { }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    default void onStart() { }
    default void onRequest(RequestType type) { }

    /**
     * callback with a message
     * @param value the message
     */
    default boolean onMessage(String value) {
        // An implementation that does not override this returns false.
        return false;
    }

    default void onStop() { }

    /**
     * determine active status
     * @return active status.
     */
    default boolean isActive() {
        // An implementation that does not override this reports itself inactive.
        return false;
    }
}
