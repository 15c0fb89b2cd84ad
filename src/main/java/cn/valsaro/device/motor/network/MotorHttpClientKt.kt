/*
 * Builds the host-to-code tables read by MotorHttpClient.getServerCode. Each code is an app
 * prefix, a server type, then 0 for formal or 1 for test.
 */
@file:JvmName("MotorHttpClientKt")

package cn.valsaro.device.motor.network

import okhttp3.HttpUrl.Companion.toHttpUrl

private const val mainServerType = "01"
private const val osServerType = "04"
private const val osTestServerType = "02"

private const val sdApp = "003"
private const val eApp = "004"

/**
 * The first entry, for example, becomes 003 + 01 + 0 = 003010.
 */
val sdFormalServerCodeMap = mapOf(
    "https://steeldust.valsaro.com".toHttpUrl().host to "$sdApp$mainServerType${"0"}",
    "https://os-st.valsaro.com".toHttpUrl().host to "$sdApp$osServerType${"0"}"
)

/**
 * Test os hosts use type 02 instead of 04, so the second entry is 003 + 02 + 1 = 003021.
 */
val sdTestServerCodeMap = mapOf(
    "https://steeldust-test.valsaro.com".toHttpUrl().host to "$sdApp$mainServerType${"1"}",
    "https://os-st-test.valsaro.com".toHttpUrl().host to "$sdApp$osTestServerType${"1"}"
)

val ebikeFormalServerCodeMap = mapOf(
    "https://ebike.valsaro.com".toHttpUrl().host to "$eApp$mainServerType${"0"}",
    "https://os-eb.valsaro.com".toHttpUrl().host to "$eApp$osServerType${"0"}"
)

val ebikeTestServerCodeMap = mapOf(
    "https://ebike-test.valsaro.com".toHttpUrl().host to "$eApp$mainServerType${"1"}",
    "https://os-eb-test.valsaro.com".toHttpUrl().host to "$eApp$osTestServerType${"1"}"
)
