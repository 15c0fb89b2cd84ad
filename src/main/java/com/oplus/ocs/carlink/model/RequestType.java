package com.oplus.ocs.carlink.model;

/**
 * All cmd type
 */
public enum RequestType {

    /**
     * Auth cmd type
     */
    AUTH,

    /**
     * Subscribe cmd type
     */
    SUBSCRIBE,

    /**
     * Account expired cmd type
     */
    ACCOUNT_EXPIRED,

    /**
     * Check car bind
     */
    CHECK_CAR_BIND,

    /**
     * Check car bind with car id
     */
    CHECK_CAR_BIND_WITH_CAR_ID,

    /**
     * Remove car binding
     */
    UNBIND,

    /**
     * Car control connected
     */
    CAR_CONTROL_CONNECTED,

    /**
     * Check if car control supported
     */
    CHECK_CAR_CONTROL_SUPPORT,

    /**
     * Unknown type
     */
    UNKNOWN
}
