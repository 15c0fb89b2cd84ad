package cn.valsaro.library.bluetooth.dynamic.utils;

/**
 * 表达式无法解析或计算时抛出
 */
public class ExpressionException extends RuntimeException {

    public ExpressionException(String message) {
        super(message);
    }

    public ExpressionException(String message, Throwable cause) {
        super(message, cause);
    }
}
