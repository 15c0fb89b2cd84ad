package cn.valsaro.ad.data.bean

import java.io.Serializable

/**
 * 播放记录类
 * 主要记录开屏广告的上次播放时间，以及已播放的广告id
 * @param lastTimestamp 上次播放广告的时间
 * @param ads 已播放的广告id
 * */
data class AdDisplayConfig(
    var lastTimestamp:Long = 0,
    var ads: HashSet<Int> = HashSet(),
) :Serializable
