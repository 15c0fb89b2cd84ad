/*
 * Declares a log tag that is private to this file.
 */
package cn.valsaro.react.modules

private const val TAG = "CommonModule"
