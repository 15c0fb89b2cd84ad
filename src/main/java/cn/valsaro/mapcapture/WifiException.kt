/*
 * Declares an IllegalStateException that carries an integer error code alongside its message.
 */
package cn.valsaro.mapcapture

class WifiException(val code: Int, message: String) : IllegalStateException(message)
