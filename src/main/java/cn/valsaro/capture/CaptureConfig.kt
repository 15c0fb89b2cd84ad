/*
 * Holds a single string as an immutable data class value.
 */
package cn.valsaro.capture

data class CaptureConfig(val a: String)
