/*
 * Records the traffic of one HTTP exchange and turns it into ContentValues for NetworkTrackManager
 * to send. Each addUpstreamLength or addDownstreamLength call adds to its running total. If the
 * combined upload and download since the last checkpoint passes halfwayThreshold, it moves the
 * checkpoint and asks the manager for a halfway report. The manager sets hasSend after the final
 * report, and from then on it sends nothing more for this object.
 */
package cn.valsaro.valsaro.network.track

import android.content.ContentValues

import cn.valsaro.valsaro.network.track.utils.FileUtils

class HttpTrackInfo(val type: String, val halfwayThreshold: Long) {
    companion object {
        const val TYPE_OKHTTP3 = "OkHttp3"
        const val TYPE_URL_CONNECTION = "UrlConnection"
    }

    private var upstreamLength: Long = 0
    private var downstreamLength: Long = 0

    /**
     * Combined upstream plus downstream total at the last halfway report; the threshold is
     * measured from here, not from zero.
     */
    var latestCheckSize: Long = 0

    /**
     * Set by NetworkTrackManager.sendHttpTrackInfo; once true, both the final and the halfway send
     * return without inserting.
     */
    var hasSend: Boolean = false

    var startTime: Long = 0
    var endTime: Long = 0

    var url: String = ""
    var httpCode: Int = 0
    var httpMethod: String = ""

    fun addDownstreamLength(downstreamLength: Long) {
        this.downstreamLength += downstreamLength

        // Example with a threshold of 5,242,880: upstream 1,000,000 plus downstream 4,300,000
        // minus checkpoint 0 gives 5,300,000, which is over the threshold, so it reports and sets
        // the checkpoint to 5,300,000. The next report needs a total above 10,542,880.
        if (upstreamLength + this.downstreamLength - latestCheckSize > halfwayThreshold) { //自上次检查后的载荷增量超过阈值，中途上报
            latestCheckSize = upstreamLength + this.downstreamLength
            NetworkTrackManager.sendHttpTrackInfoHalfway(this)
        }
    }

    /**
     * Does not move latestCheckSize, so resetting to a smaller value puts the total below the
     * checkpoint and delays the next halfway report.
     */
    fun resetDownstreamLength(downstreamLength: Long) {
        this.downstreamLength = downstreamLength
    }

    fun resetUpstreamLength(upstreamLength: Long) {
        this.upstreamLength = upstreamLength
    }

    fun addUpstreamLength(upstreamLength: Long) {
        this.upstreamLength += upstreamLength

        if (this.upstreamLength + downstreamLength - latestCheckSize > halfwayThreshold) {
            latestCheckSize = this.upstreamLength + downstreamLength
            NetworkTrackManager.sendHttpTrackInfoHalfway(this)
        }
    }

    fun getDownstreamLength(): Long {
        return downstreamLength
    }

    fun getUpstreamLength(): Long {
        return upstreamLength
    }

    /**
     * Carries httpCode but not httpMethod; the counters are read at call time.
     */
    fun toContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put("type", type)
        cv.put("url", url)
        cv.put("startTime", startTime)
        cv.put("endTime", endTime)
        cv.put("upstreamLength", upstreamLength)
        cv.put("downstreamLength", downstreamLength)
        cv.put("httpCode", httpCode)
        return cv
    }

    /**
     * The halfway flag only adds a marker to the text after the type; the single "log" key is what
     * the provider's /log path reads.
     */
    fun toContentValuesLog(halfWay: Boolean): ContentValues {
        val builder = StringBuilder()
            .append(type).apply { if (halfWay) append(" 中途上报") }
            .append(" 上行:")
            .append(FileUtils.byteCountToDisplaySize(upstreamLength))
            .append(" 下行:")
            .append(FileUtils.byteCountToDisplaySize(downstreamLength))
            .append(" url:").append(url)
        return ContentValues().apply {
            put("log", builder.toString())
        }
    }
}
