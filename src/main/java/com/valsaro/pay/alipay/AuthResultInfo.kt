/*
 * Holds fields parsed from an Alipay auth result string; any may be null.
 */
package com.valsaro.pay.alipay

data class AuthResultInfo(
    val resultCode: String?,
    val appId: String?,
    val authCode: String?,
    val scope: String?,
    val alipayOpenId: String?,
    val userId: String?,
    val targetId: String?,
)
