package cn.valsaro.lib.network.exception;

/**
 * The server answered with a code other than its success code; the message is the answer's desc.
 */
public class ServerException extends RuntimeException {

    private final String code;

    public ServerException(String code, String desc) {
        super(desc);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return getMessage();
    }
}
