/*
 * Exception carrying a localized network message and its original cause.
 */
package cn.valsaro.commonlibs.nbnet

class NetworkException(message: String, cause: Throwable) : Exception(message, cause)
