/*
 * Holds the six-character password length for this package.
 */
package cn.valsaro.device.scan

private const val PASSWORD_MAX_LENGTH = 6
