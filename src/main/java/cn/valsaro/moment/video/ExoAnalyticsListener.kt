/*
 * Listens to ExoPlayer bandwidth estimates for one video, logs loaded size and estimated rate in
 * megabyte units, and raises a VideoTrafficEvent when loaded data exceeds 200. A nonzero videoSize
 * limits handling to callbacks whose loaded size lies within 1 of it.
 */
package cn.valsaro.moment.video

import androidx.annotation.Keep
import cn.valsaro.commonlibs.app.VideoTrafficEvent
import com.apkfuns.logutils.LogUtils
import com.google.android.exoplayer2.analytics.AnalyticsListener
import java.util.Locale
import kotlin.math.abs

@Keep
class ExoAnalyticsListener(
    private val videoUrl: String,
    private val videoSize: Float = 0F
): AnalyticsListener {

    // 通过 ExoPlayer 缓冲的视频大小
    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        super.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
        // The English locale keeps a dot as the decimal separator so toFloat can parse the
        // two-decimal string.
        val videoLoadSizeMb = ("%.2f".format(Locale.ENGLISH, totalBytesLoaded / (1024 * 1024F))).toFloat()
        // A videoSize below 1 truncates to 0 and skips this filter; with 250, a load of 249.5
        // passes and 248 returns.
        if (videoSize.toInt() != 0 && abs(videoLoadSizeMb - videoSize) > 1F) {
            // ExoPlayer 会多次回调，这里采集最接近的一次数据
            return
        }
        val videoLoadSizeMbDesc = (totalBytesLoaded / 1024L / 1024F)
        val videoLoadSize = ("%.2f".format(Locale.ENGLISH, videoLoadSizeMbDesc)).toFloat()
        val videoLoadPerSeconds = (bitrateEstimate / 1024L / 1024F)
        val videoLoadPerSecondsDesc = ("%.2f".format(Locale.ENGLISH, videoLoadPerSeconds)).toFloat()
        LogUtils.d(
            "traffic onBandwidthEstimate \n video url: $videoUrl, size: $videoSize " +
                    "\ntotalLoadTimeMs: $totalLoadTimeMs " +
                    "\n totalBytesLoaded: $totalBytesLoaded -> ${videoLoadSize}M " +
                    "\n bitrateEstimate: $bitrateEstimate -> ${videoLoadPerSecondsDesc}M/s " +
                    "\n$this"
        )
        // 仅采集 200M 以上遥测
        if (videoLoadSizeMb > 200F) {
            VideoTrafficEvent(videoUrl, videoLoadSizeMb, videoSize).track()
        }
    }
}
