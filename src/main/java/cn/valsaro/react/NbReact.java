/*
 * Forwards exception reports to one static interceptor, dropping them when none is set.
 */
package cn.valsaro.react;

public class NbReact {
    public static NbReactInterceptor sReactInterceptor;

    public static void setReactInterceptor(NbReactInterceptor interceptor) {
        sReactInterceptor = interceptor;
    }

    public static void interceptNbReactException(String message, Throwable e) {
        // Reading the field once keeps the null check and the call on the same object even if
        // setReactInterceptor runs in between.
        NbReactInterceptor interceptor = sReactInterceptor;
        if (interceptor != null) {
            interceptor.interceptNbReactException(message, e);
        }
    }
}
