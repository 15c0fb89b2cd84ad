package com.oplus.ocs.carlink.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The Class Result.
 *
 */
@SuppressWarnings("WeakerAccess")
public class Result {

    /**
     * The Constant RESULT_OK.
     */
    public static final int RESULT_OK = 1;

    /**
     * The Constant RESULT_ERROR.
     */
    public static final int RESULT_ERROR = 2;

    /**
     * The Interface ResultCode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
    }

    /**
     * Result code
     */
    private final int code;

    /**
     * Result type for unified resolution
     */
    private ResultType type;

    /**
     * Result message for display to users
     */
    private String message = "";

    /**
     * Result data
     */
    private String data = null;

    /**
     * Instantiates a new result.
     *
     * @param code    the code
     * @param type    the type
     * @param message the message
     */
    public Result(final int code, final ResultType type, final String message) {
        // No check limits code to RESULT_OK (1) or RESULT_ERROR (2); any int is stored as given.
        // data stays null with this constructor.
        this.code = code;
        this.type = type;
        this.message = message;
    }

    /**
     * Instantiates a new result.
     *
     * @param code    the code
     * @param type    the type
     * @param message the message
     * @param data    the data
     */
    public Result(final int code, final ResultType type, final String message, final String data) {
        this.code = code;
        this.type = type;
        this.message = message;
        this.data = data;
    }

    /**
     * Instantiates a new result.
     *
     * @param code the code
     */
    public Result(final int code) {
        // Only code is set. type stays null, message "" and data null, so getType() can return
        // null.
        this.code = code;
    }

    /**
     * Instantiates a new result.
     *
     * @param code the code
     * @param type the type
     */
    public Result(final int code, final ResultType type) {
        // message keeps its "" default and data stays null.
        this.code = code;
        this.type = type;
    }


    /**
     * Gets the code.
     *
     * @return the code
     */
    public int getCode() {
        // code is final with no setter. type, message and data can all change after construction.
        return code;
    }

    /**
     * Get the data of result
     *
     * @return The data of result
     */
    public String getData() {
        return data;
    }

    /**
     * Get the message of results for display to users
     *
     * @return The message of result
     */
    public String getMessage() {
        return message;
    }

    /**
     * Get the type of result for unified resolution
     *
     * @return The type of result
     */
    public ResultType getType() {
        return type;
    }

    /**
     * Set the data of result
     *
     * @param data The data of result
     */
    public void setData(final String data) {
        this.data = data;
    }

    /**
     * Set the message of results for display to users
     *
     * @param message The message of result
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Set the type of result for unified resolution
     *
     * @param type The type of result
     */
    public void setType(final ResultType type) {
        this.type = type;
    }

    /**
     * Model Result to String.
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String toString() {
        // message is quoted but data is not, so a null message prints as 'null' and a null data as
        // null.
        return "Result{"
                + "code="
                + code
                + ", type="
                + type
                + ", message='"
                + message
                + '\''
                + ", data="
                + data
                + '}';
    }
}
