/*
 * Static wrappers that stand in for SocketChannel open, connect, read and write calls and always
 * perform the real call. When socketStrategy is enabled, trackNet adds each transferred byte count
 * to a per-address SocketTrackInfo and to one shared total for a time window. Before open,
 * connect, read or write, interceptIfNeeded throws SocketTimeoutException once that total passes
 * the threshold inside the current window. The window start, the total and the log flag are
 * written only by trackNet, under the class lock; interceptIfNeeded reads them without the lock.
 * The check runs before the I/O, so a blocked call moves no bytes, while counting happens after
 * the I/O.
 */
package cn.valsaro.valsaro.network.track

import android.util.Log

import java.io.IOException
import java.net.SocketAddress
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel

/**
 * Transform Socket ,aop插桩
 */
class SocketInstrument {
    companion object {

        private const val MAX_TRACK_PERIOD = 5 * 24 * 60 * 60 * 1000L    //最长检测5天
        /**
         * Maps a remote address string to its counters; it is read and written only inside
         * trackNet's synchronized block.
         */
        private val trackInfoMap = HashMap<String, SocketTrackInfo>()

        /**
         * Open and connect are only checked and logged, never counted; an interception throws
         * before SocketChannel.open, so no channel is created. A failure in trackLog is swallowed
         * so that logging cannot stop the open.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun socketChannelOpen(address: SocketAddress): SocketChannel {
            //hook
            if (NetworkTrackManager.socketStrategy.enable) {
                Log.d("SocketInstrument", "instrument socketChannelOpen $address")
                interceptIfNeeded()

                try {
                    NetworkTrackManager.trackLog("SocketChannel open host: $address")
                } catch (ignore: Exception) {
                }
            }
            val socketChannel = SocketChannel.open(address)

            return socketChannel
        }

        /**
         * Returns the NIO connect result unchanged: true if the connection was made at once, false
         * if a non-blocking connect is still pending.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun socketChannelConnect(channel: SocketChannel, address: SocketAddress): Boolean {
            if (NetworkTrackManager.socketStrategy.enable) {
                Log.d("SocketInstrument", "instrument socketChannelConnect $address")
                interceptIfNeeded()

                try {
                    NetworkTrackManager.trackLog("SocketChannel connect host: $address")
                } catch (ignore: Exception) {
                }
            }
            val socketChannel = channel.connect(address)

            return socketChannel
        }

        /**
         * interceptIfNeeded checks the enable flag itself, so it is called unconditionally. A read
         * of -1 at end of stream, or of 0, is passed to trackNet, which ignores it.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun socketChannelRead(channel: SocketChannel, buffer: ByteBuffer): Int {
            interceptIfNeeded()
            val len = channel.read(buffer)
            if (NetworkTrackManager.socketStrategy.enable) {
                trackNet(channel, len.toLong(), isRead = true)
            }
            return len
        }

        /**
         * Scattering read over the whole buffer array; it is counted like the single-buffer read,
         * with the Long length passed through directly.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun socketChannelRead(channel: SocketChannel, buffers: Array<out ByteBuffer>): Long {
            interceptIfNeeded()
            val len = channel.read(buffers)
            if (NetworkTrackManager.socketStrategy.enable) {
                trackNet(channel, len, isRead = true)
            }
            return len
        }

        /**
         * Scattering read over buffers[offset until offset + length]; the returned total is what
         * gets counted.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun socketChannelRead(channel: SocketChannel, buffers: Array<out ByteBuffer>, offset: Int, length: Int): Long {
            interceptIfNeeded()
            val len = channel.read(buffers, offset, length)
            if (NetworkTrackManager.socketStrategy.enable) {
                trackNet(channel, len, isRead = true)
            }
            return len
        }

        /**
         * Writes are counted as upstream bytes; a non-blocking write of 0 bytes adds nothing.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun socketChannelWrite(channel: SocketChannel, buffer: ByteBuffer): Int {
            interceptIfNeeded()
            val len = channel.write(buffer)
            if (NetworkTrackManager.socketStrategy.enable) {
                trackNet(channel, len.toLong(), isRead = false)
            }
            return len
        }

        @JvmStatic
        @Throws(IOException::class)
        fun socketChannelWrite(channel: SocketChannel, buffers: Array<out ByteBuffer>): Long {
            interceptIfNeeded()
            val len = channel.write(buffers)
            if (NetworkTrackManager.socketStrategy.enable) {
                trackNet(channel, len, isRead = false)
            }
            return len
        }

        @JvmStatic
        @Throws(IOException::class)
        fun socketChannelWrite(channel: SocketChannel, buffers: Array<out ByteBuffer>, offset: Int, length: Int): Long {
            interceptIfNeeded()
            val len = channel.write(buffers, offset, length)
            if (NetworkTrackManager.socketStrategy.enable) {
                trackNet(channel, len, isRead = false)
            }
            return len
        }

        /**
         * Set after the first successful intercept event in a window, so the event is sent at most
         * once per window.
         */
        private var interceptLogPrint = false
        /**
         * Starts at 0, so the first interceptIfNeeded sees an expired window and returns; the
         * first window only opens when trackNet first counts bytes.
         */
        private var trackStartTime = 0L
        private var trackStartTotalUse = 0L

        /**
         * 如果需要，拦截
         */
        @Throws(SocketTimeoutException::class)
        private fun interceptIfNeeded() {
            if (!NetworkTrackManager.socketStrategy.enable) {
                return
            }
            if (!NetworkTrackManager.socketStrategy.interceptEnable) {
                return
            }
            val currentTime = System.currentTimeMillis()
            val trackInterval = NetworkTrackManager.socketStrategy.interceptPeriod
            // An expired window only stops interception here; the counters are reset in trackNet,
            // on the next transfer.
            if (currentTime - trackStartTime > trackInterval) { //已经过了一个时间段了, 不拦截
                return
            }
            // Example: with interceptThreshold at 1073741824, once the window total reaches
            // 1073741825 every later call throws until interceptPeriod has passed since
            // trackStartTime.
            val keepLive = trackStartTotalUse > NetworkTrackManager.socketStrategy.interceptThreshold  //超过限流阈值
            if (keepLive) {
                Log.d("SocketInstrument", "socketChannel读写被截断")
                if (!interceptLogPrint) {
                    try {
                        val map = mutableMapOf<String, String>()
                        map["type"] = "SocketChannel"
                        map["track_start_time"] = "$trackStartTime"
                        map["track_total_use"] = "$trackStartTotalUse"
                        map["track_intercept_threshold"] = "${NetworkTrackManager.socketStrategy.interceptThreshold}"
                        map["track_intercept_period"] = "${NetworkTrackManager.socketStrategy.interceptPeriod}"
                        NetworkTrackManager.trackEvent("socket_channel_intercept", map)
                        // The flag is set only if trackEvent succeeds, so a failed report is
                        // retried on the next intercepted call.
                        interceptLogPrint = true
                    } catch (ex: Exception) {
                        Log.d("SocketInstrument", "interceptIfNeeded trackEvent error", ex)
                    }
                }
                // SocketTimeoutException is an IOException, so callers see an ordinary I/O failure
                // that matches the declared @Throws.
                throw SocketTimeoutException("SocketChannel intercepted by SocketInstrument")
            }
        }

        private fun trackNet(channel: SocketChannel, len: Long, isRead: Boolean) {
            if (len <= 0) {
                return
            }
            // Locking on the class object serialises map and counter updates coming from many
            // threads.
            synchronized(SocketInstrument::class.java) {
                try {
                    val remoteSocketAddress = channel.socket().remoteSocketAddress
                    val key = remoteSocketAddress.toString()
                    val socketTrackInfo = trackInfoMap[key]
                            ?: SocketTrackInfo(SocketTrackInfo.TYPE_SOCKET_CHANNEL).apply {
                                this.host = remoteSocketAddress.toString()
                                // The whole address string is stored as host, and port stays 0
                                // rather than being parsed out.
                                port = 0
                                trackInfoMap[key] = this
                            }
                    if (isRead) {
                        socketTrackInfo.addDownstreamLength(len)
                    } else {
                        socketTrackInfo.addUpstreamLength(len)
                    }

                    val currentTime = System.currentTimeMillis()
                    val trackInterval = NetworkTrackManager.socketStrategy.interceptPeriod
                    // Example: with a 24-hour interceptPeriod of 86400000 ms, a transfer 86400001
                    // ms after trackStartTime opens a new window whose total starts at this len.
                    if (currentTime - trackStartTime > trackInterval) { //已经过了一个时间段了, 重新开始统计
                        trackStartTime = currentTime
                        interceptLogPrint = false
                        trackStartTotalUse = 0L
                    }
                    trackStartTotalUse += len
                    // Clamps the total back to 0 if it wraps past Long.MAX_VALUE.
                    if (trackStartTotalUse < 0L) {
                        trackStartTotalUse = 0L
                    }
                    Log.d("SocketInstrument", "socketChannel track address:${remoteSocketAddress} len:${len} isRead:${isRead} totalUse:${trackStartTotalUse}")
                } catch (ex: Exception) {
                    Log.d("SocketInstrument", "socketChannel track error", ex)
                }
            }
        }
    }
}
