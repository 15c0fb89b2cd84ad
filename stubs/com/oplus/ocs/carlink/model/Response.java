// Stand-in for a model class of the phone maker's car-link SDK, which no registry serves: a reply sent to the car-link service as JSON.
package com.oplus.ocs.carlink.model;

public class Response<T> {
    private final int code;
    private final String message;
    private final T data;

    public Response(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
