/*
 * Defines an unchecked exception type with no message, cause or extra fields.
 */
package cn.valsaro.device.analyse

class AuthInBackground : RuntimeException()
