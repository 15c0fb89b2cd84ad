package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

/**
 * 线报tab点击埋点
 */
class NewsClickEvent : TrackEvent("news_click")
