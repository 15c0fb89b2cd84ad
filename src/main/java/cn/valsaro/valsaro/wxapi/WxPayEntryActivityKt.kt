/*
 * Holds the intent extra keys used by WXPayEntryActivity and its open methods.
 */
@file:JvmName("WxPayEntryActivityKt")

package cn.valsaro.valsaro.wxapi

const val KEY_BEAN = "wx_bean"
private const val KEY_CALLBACK = "receiver_callback"
const val KEY_PAYMENT_TYPE = "payment_type"
