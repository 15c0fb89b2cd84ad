package com.oplus.ocs.carlink.model;

/**
 * The Enum ResultType.
 *
 */
public enum ResultType {

    /**
     * Complete.
     */
    COMPLETE,

    /**
     * Error.
     */
    ERROR,

    /**
     * Auth.
     */
    AUTH,

    /**
     * Unbind.
     */
    UNBIND,

    /**
     * Subscribe.
     */
    SUBSCRIBE,

    /**
     * Verify.
     */
    VERIFY,

    /**
     * Unknown.
     */
    UNKNOWN
}
