package cn.valsaro.valsaro.network.track.urlconnection

import cn.valsaro.valsaro.network.track.HttpTrackInfo
import cn.valsaro.valsaro.network.track.NetworkTrackManager
import java.io.FilterInputStream
import java.io.FilterOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection

/**
 * Counts the bytes of one URLConnection exchange: the request body written and the response read.
 * The record is sent once, when the response stream is closed or the connection disconnected.
 */
internal class UrlConnectionTracker(private val connection: HttpURLConnection) {
    private val info = HttpTrackInfo(
        HttpTrackInfo.TYPE_URL_CONNECTION,
        NetworkTrackManager.urlConnectionStrategy.halfwayThreshold
    ).apply {
        startTime = System.currentTimeMillis()
        url = connection.url.toString()
    }

    fun track(input: InputStream): InputStream = object : FilterInputStream(input) {
        override fun read(): Int = super.read().also { if (it >= 0) info.addDownstreamLength(1) }

        override fun read(b: ByteArray, off: Int, len: Int): Int =
            super.read(b, off, len).also { if (it > 0) info.addDownstreamLength(it.toLong()) }

        override fun close() {
            super.close()
            finish()
        }
    }

    fun track(output: OutputStream): OutputStream = object : FilterOutputStream(output) {
        override fun write(b: Int) {
            out.write(b)
            info.addUpstreamLength(1)
        }

        override fun write(b: ByteArray, off: Int, len: Int) {
            out.write(b, off, len)
            info.addUpstreamLength(len.toLong())
        }
    }

    fun finish() {
        if (info.hasSend) return
        info.endTime = System.currentTimeMillis()
        info.httpMethod = connection.requestMethod
        info.httpCode = runCatching { connection.responseCode }.getOrDefault(0)
        NetworkTrackManager.sendHttpTrackInfo(info)
        info.hasSend = true
    }
}
