package cn.valsaro.ad

import cn.valsaro.ad.data.TRACK_AD_CLICK
import cn.valsaro.ad.data.TRACK_AD_CLOSE
import cn.valsaro.ad.data.TRACK_AD_DISPLAY
import cn.valsaro.ad.data.TRACK_AD_ID
import cn.valsaro.commonlibs.AnalyticsClient

/**
 * The start ad's analytics events, each with the ad's id.
 */
fun trackAdDisplay(adId: Int) = AnalyticsClient.track(TRACK_AD_DISPLAY, mapOf(TRACK_AD_ID to adId))

fun trackAdClick(adId: Int) = AnalyticsClient.track(TRACK_AD_CLICK, mapOf(TRACK_AD_ID to adId))

fun trackAdClose(adId: Int) = AnalyticsClient.track(TRACK_AD_CLOSE, mapOf(TRACK_AD_ID to adId))
