/*
 * Constants for the open-screen ad feature; AD_PLAY_INTERVAL evaluates to 10 × 60 × 1000 = 600,000
 * ms, which is ten minutes.
 */
package cn.valsaro.ad.data

const val AD_CONFIG = "ad.config"
const val AD_PLAY_CONFIG = "ad_play.config"
const val AD_COUNTDOWN_TIME = 5

const val AD_VERSION = 1
const val TRACK_AD_DISPLAY = "start_ad_page"
const val TRACK_AD_CLICK = "start_ad_click"
const val TRACK_AD_CLOSE = "start_ad_close"
const val TRACK_AD_ID = "start_ad_id"

/**
 * 开屏广告播放时间间隔。毫秒
 * */
const val AD_PLAY_INTERVAL = 10 * 60 * 1000
