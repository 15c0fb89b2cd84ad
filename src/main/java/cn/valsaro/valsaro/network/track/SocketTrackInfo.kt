/*
 * Per-address upstream and downstream byte counters for one socket. Each add call checks whether
 * the combined total has grown past the strategy's halfwayThreshold since the last halfway report,
 * and sends an interim report if it has. The reset setters overwrite a count without that check.
 * The ContentValues converters give a structured row or a readable log line. The class has no
 * locking of its own.
 */
package cn.valsaro.valsaro.network.track

import android.content.ContentValues

import cn.valsaro.valsaro.network.track.utils.FileUtils

class SocketTrackInfo(
        val type: String
) {
    companion object {
        const val TYPE_SOCKET_CHANNEL = "SocketChannel"
        const val TYPE_SOCKET = "Socket"
        const val HALFWAY_REPORT_THRESHOLD = 5 * 1024 * 1024   //5M字节
    }

    var host = ""
    var port = -1
    var hasSend = false
    /**
     * Combined upstream plus downstream total at the last halfway report; 0 until the first one.
     */
    var latestCheckSize = 0L
    var downstreamLength: Long = 0
        private set
    var upstreamLength: Long = 0
        private set

    fun addDownstreamLength(len: Long) {
        downstreamLength += len
        reportHalfwayIfNeeded()
    }


    /**
     * Leaves latestCheckSize unchanged, so a reset to a lower value delays the next halfway report
     * until the total climbs back past it.
     */
    fun resetDownstreamLength(len: Long) {
        downstreamLength = len
    }

    fun resetUpstreamLength(len: Long) {
        upstreamLength = len
    }

    fun addUpstreamLength(len: Long) {
        upstreamLength += len
        reportHalfwayIfNeeded()
    }

    private fun reportHalfwayIfNeeded() {
        // Example: with a threshold of 5242880, a report at a total of 6 MiB moves the mark to 6
        // MiB, and the next report needs a total above 11 MiB.
        if (upstreamLength + downstreamLength - latestCheckSize > NetworkTrackManager.socketStrategy.halfwayThreshold) {
            latestCheckSize = upstreamLength + downstreamLength
            NetworkTrackManager.sendSocketTrackInfoHalfway(this)
        }
    }

    fun reportSelf() {
        NetworkTrackManager.sendSocketTrackInfo(this)
    }

    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            put("type", type)
            put("host", host)
            put("port", port)
            put("downstreamLength", downstreamLength)
            put("upstreamLength", upstreamLength)
        }
    }

    /**
     * Builds one log line with both directions formatted by FileUtils.byteCountToDisplaySize;
     * halfway adds a marker after the type.
     */
    fun toContentValuesLog(halfway: Boolean): ContentValues {
        val log = StringBuilder().apply {
            append(type)
            if (halfway) {
                append(" 中途上报")
            }
            append(" 上行:")
                    .append(FileUtils.byteCountToDisplaySize(upstreamLength))
                    .append(" 下行:")
                    .append(FileUtils.byteCountToDisplaySize(downstreamLength))
                    .append(" host:")
                    .append(host)
        }.toString()
        return ContentValues().apply {
            put("log", log)
        }
    }
}
