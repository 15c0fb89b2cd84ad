package com.oplus.ocs.carlink.model;

/**
 * The type of inquiry
 */
public enum InquiryType {

    /**
     * Inquiry info of car
     */
    INQUIRY_CAR_INFO,

    /**
     * Inquiry status of car
     */
    INQUIRY_CAR_STATUS,

    /**
     * Remote control action
     */
    INQUIRY_CAR_INSTRUCTION,

    /**
     * Activate a car
     */
    ACTIVE_CAR,

    /**
     * Switch default car
     */
    SWITCH_CAR,

    /**
     * Unknown inquiry type
     */
    UNKNOWN
}
