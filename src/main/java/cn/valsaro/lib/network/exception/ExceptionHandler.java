/*
 * Turns failures into the library's exception types. handle classifies a Throwable into an ERROR
 * category, lets a global ExceptionInterceptor supply its own ApiException, and otherwise builds
 * one from the category's code and message. handleServerException does the same for a non-success
 * ServerResponse, building a ServerException from its code and description.
 */
package cn.valsaro.lib.network.exception;

import android.util.Log;

import cn.valsaro.lib.network.core.ServerResponse;
import cn.valsaro.lib.network.core.ServerResponseSubscriber;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Exception工具类
 */
public class ExceptionHandler {

    public static ServerException handleServerException(ServerResponseSubscriber subscriber, ServerResponse response) {
        // Built from the code and description, not the tip; with an interceptor set, its return
        // value replaces this exception.
        ServerException exception = new ServerException(response.getCode(), response.getDesc());
        if (sInterceptor != null) {
            return sInterceptor.intercept(subscriber, exception);
        }
        return exception;
    }

    /**
     * 异常捕获后会经这个方法处理的
     */
    public static ApiException handle(Throwable e) {
        ERROR error;
        // HttpException is checked first: a 504 maps to UNKNOWN and every other HTTP status to
        // NETWORK_ERROR, so a 500 reply yields code 1002.
        if (e instanceof HttpException) {  //HTTP错误
            HttpException httpEx =  (HttpException) e;
            switch (httpEx.code()){
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    //即只允许查缓存，但是缺没有命中时，抛出的504异常
                    error = ERROR.UNKNOWN;
                    break;
                default:
                    error = ERROR.NETWORK_ERROR;
            }
        } else if (isTimeoutException(e)){
            error = ERROR.NETWORK_TIMEOUT;
        } else if (isJsonException(e)){
            error = ERROR.PARSE_ERROR;
        }  else if (e instanceof ConnectException) {
            error = ERROR.NETWORK_ERROR;
        }  else if (e instanceof SSLHandshakeException) {
            error = ERROR.SSL_ERROR;
        } else if (e instanceof UnknownHostException) {
            error = ERROR.NETWORK_ERROR;
        } else {
            error = ERROR.UNKNOWN;
        }
        ApiException exception = null;

        // The interceptor is skipped when the text names the only-if-cached 504, which is just
        // logged, so that case falls back to the default exception.
        if (sInterceptor != null){
            if (!e.toString().contains("HTTP 504 Unsatisfiable Request (only-if-cached)")){
                exception = sInterceptor.intercept(e, error);
            }else {
                Log.e("缓存未命中", e.toString());
            }
        }
        // A null result from the interceptor also falls back: a SocketTimeoutException with no
        // interceptor yields an ApiException with code "1003" and the NETWORK_TIMEOUT message.
        if(exception == null) {

            String code = String.valueOf(error.getCode());
            String msg = String.valueOf(error.getMsg());
            exception = new ApiException(e, code, msg);
        }

        return exception;
    }

    /**
     * Global and static; read by handle and handleServerException on every call.
     */
    static ExceptionInterceptor sInterceptor;

    public static void setInterceptor(ExceptionInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public interface ExceptionInterceptor {
        /**
         * Return null to keep the default ApiException.
         */
        ApiException intercept(Throwable exception, ERROR error);

        ServerException intercept(ServerResponseSubscriber subscriber, ServerException exception);
    }


    private static boolean isTimeoutException(Throwable throwable) {
        return throwable instanceof SocketTimeoutException || throwable instanceof ConnectTimeoutException;
    }

    private static boolean isJsonException(Throwable throwable) {
        return throwable instanceof JsonParseException || throwable instanceof JSONException;
    }

    /**
     * 约定异常
     */
    public enum ERROR {
        /**
         * 未知错误
         */
        UNKNOWN(1000, "未知错误"),
        /**
         * 解析错误
         */
        PARSE_ERROR(1001, "解析错误"),
        /**
         * 网络错误
         */
        NETWORK_ERROR(1002, "网络错误"),
        /**
         * 网络超时
         */
        NETWORK_TIMEOUT(1003, "网络不给力"),

        /**
         * 证书出错
         */
        SSL_ERROR(1004, "证书错误");

        private int code;
        private String msg;

        /**
         * Code and message become the default ApiException's code string and message.
         */
        ERROR(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
