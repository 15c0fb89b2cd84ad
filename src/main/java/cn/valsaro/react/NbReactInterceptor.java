/*
 * Callback contract for the interceptor that NbReact stores; NbReact itself calls only the
 * exception method.
 */
package cn.valsaro.react;

public interface NbReactInterceptor {

    String interceptDebugServerHost();

    void interceptNbReactException(String message, Throwable e);
}
