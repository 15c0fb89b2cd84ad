/*
 * Declares only a private log tag constant for this file.
 */
package cn.valsaro.commonlibs.nbnet

private const val TAG = "SslExceptionInterceptor"
