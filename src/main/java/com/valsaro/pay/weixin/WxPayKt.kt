/*
 * App IDs, and the result codes that WxPayResultReceiver dispatches on.
 */
@file:JvmName("WxPayKt")

package com.valsaro.pay.weixin

const val PRE_ENTRUST_ID = "YOUR_WX_PRE_ENTRUST_APP_ID"

const val PAY_ID = "YOUR_WX_PAY_APP_ID"

const val PAY_ERROR = -1
const val PAY_SUCCESS = 0
const val PAY_FINISH = 1
const val PAY_CANCEL = -2
