/*
 * Declares the top-level log tag constant TAG.
 */
package cn.valsaro.support.share

const val TAG = "ShareDialog"
