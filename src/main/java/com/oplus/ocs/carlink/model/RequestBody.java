package com.oplus.ocs.carlink.model;

/**
 * A request with its type, message and params
 */
public final class RequestBody {

    /**
     * The one-argument constructor leaves this as "". params has no initializer and stays null
     * unless the three-argument constructor or setParams sets it.
     */
    private String message = "";

    /**
     * Type of request
     */
    private final RequestType requestType;

    /**
     * Additional params of request
     */
    private String params;

    /**
     * Constructor of Request
     *
     * @param requestType the request type
     */
    public RequestBody(final RequestType requestType) {
        // requestType is final and has no setter, so the value passed here is fixed for the
        // object's life.
        this.requestType = requestType;
    }

    /**
     * Constructor of Request
     *
     * @param requestType the request type
     * @param message     the message
     */
    public RequestBody(final RequestType requestType, final String message) {
        this.requestType = requestType;
        this.message = message;
    }

    /**
     * The three parameter constructor.
     *
     * @param requestType the request type
     * @param message     the message
     * @param params      the params
     */
    public RequestBody(final RequestType requestType, final String message, final String params) {
        this.requestType = requestType;
        this.message = message;
        this.params = params;
    }

    /**
     * Get the request message
     *
     * @return The message of request
     */
    public final String getMessage() {
        return message;
    }

    /**
     * Get the params of request
     *
     * @return The params of request
     */
    public final String getParams() {
        return params;
    }

    /**
     * Get type of request
     *
     * @return The type of request
     */
    public final RequestType getRequestType() {
        return requestType;
    }

    /**
     * Set the message of request
     *
     * @param message The message of request
     */
    public final void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Set the params of request
     *
     * @param params The params of request
     */
    public final void setParams(final String params) {
        this.params = params;
    }

    @Override
    public final String toString() {
        // Unlike message, params is not quoted. A null message prints as 'null' and a null params
        // prints as null.
        return "RequestBody{"
                + "requestType=" + requestType
                + ", message='" + message
                + "', params=" + params + '}';
    }
}
