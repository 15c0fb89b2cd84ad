package cn.valsaro.lib.network.exception;

/**
 * A request that failed before a server answer could be used (timeout, no network, bad JSON ...),
 * with the local code and message that ExceptionHandler.handle gave it; the cause is the original
 * throwable.
 */
public class ApiException extends Exception {

    private final String code;

    public ApiException(Throwable throwable, String code, String message) {
        super(message, throwable);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
