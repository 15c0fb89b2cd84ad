package com.oplus.ocs.carlink.model;

/**
 * The Class SwitchCarResult.
 *
 */
public class SwitchCarResult {

    /**
     * The code.
     */
    private int code;

    /**
     * The message.
     */
    private String message;

    /**
     * The data.
     */
    private Object data;
}
