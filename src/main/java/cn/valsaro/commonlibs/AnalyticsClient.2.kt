package cn.valsaro.commonlibs

/**
 * Held as plain strings, so nothing here refers to these classes at compile time.
 */
private const val firebaseClass = "com.valsaro.analytics.firebase.FirebaseAnalyticsImpl"

private const val umengClass = "com.valsaro.analytics.umeng.UmengAnalytics"

private const val volInlandServerUrl = "https://analytics.example"
private const val volOverseasEUServerUrl = "https://analytics-eu.example"
private const val volOverseasUSServerUrl = "https://analytics-us.example"
