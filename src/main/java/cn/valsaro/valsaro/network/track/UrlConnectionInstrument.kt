/*
 * Provides static entry points, callable from Java through @JvmStatic, that open a URL connection
 * and decide per call whether to track it. When the URLConnection tracking strategy is enabled,
 * HTTPS and HTTP connections are returned inside instrumented wrappers. Any other connection type
 * comes back unwrapped.
 */
package cn.valsaro.valsaro.network.track

import android.util.Log

import cn.valsaro.valsaro.network.track.urlconnection.InstrHttpURLConnection
import cn.valsaro.valsaro.network.track.urlconnection.InstrHttpsURLConnection

import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLConnection

import javax.net.ssl.HttpsURLConnection

/**
 * 按策略为 URLConnection 包装网络追踪
 */
class UrlConnectionInstrument {

    companion object {
        @JvmStatic
        fun openConnection(url: URL): URLConnection {
            // The strategy flag is read on every call, so turning it off takes effect for the next
            // connection opened; the disabled path skips logging as well as wrapping.
            if (!NetworkTrackManager.urlConnectionStrategy.enable) {
                return url.openConnection()
            }

            Log.d("UrlConnectionInstrument", "openConnection url: $url")
            val connection = url.openConnection()
            // In this overload an exception thrown while building a wrapper is discarded, and the
            // caller gets the unwrapped connection from the return below.
            try {
                // HttpsURLConnection is a subclass of HttpURLConnection, so it must be tested
                // first. In the other order, an HTTPS connection would receive the plain HTTP
                // wrapper.
                if (connection is HttpsURLConnection) {
                    return InstrHttpsURLConnection(connection)
                } else if (connection is HttpURLConnection) {
                    return InstrHttpURLConnection(connection)
                }
            } catch (e: Exception) {

            }

            return connection
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openConnection(url: URL, proxy: Proxy): URLConnection {
            if (!NetworkTrackManager.urlConnectionStrategy.enable) {
                return url.openConnection(proxy)
            }
            Log.d("UrlConnectionInstrument", "openConnection url: $url, proxy: $proxy")
            // Unlike the single-argument overload, this one has no try block, so an exception from
            // a wrapper constructor reaches the caller.
            val connection = url.openConnection(proxy)
            if (connection is HttpsURLConnection) {
                return InstrHttpsURLConnection(connection)
            } else if (connection is HttpURLConnection) {
                return InstrHttpURLConnection(connection)
            }
            return connection
        }
    }
}
