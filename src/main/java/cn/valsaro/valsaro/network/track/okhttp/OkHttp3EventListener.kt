/*
 * Receives OkHttp call events, fills one HttpTrackInfo for the call it was created for, and
 * forwards every event to the wrapped listeners in array order. Tracking runs before forwarding,
 * inside try blocks that discard exceptions, so a tracking failure never stops delegation.
 * callStart stamps the start time, URL and method, the body-end events pass byte counts and
 * responseHeadersEnd sets the status code. Whichever terminal event arrives first (callEnd,
 * callFailed or canceled) stamps the end time and hands the record to NetworkTrackManager.
 */
package cn.valsaro.valsaro.network.track.okhttp

import android.util.Log

import cn.valsaro.valsaro.network.track.HttpTrackInfo
import cn.valsaro.valsaro.network.track.NetworkTrackManager

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * Null entries are skipped through the safe call, and array order is delegation order. An empty
 * array turns this into a tracking-only listener.
 */
class OkHttp3EventListener(private val listeners: Array<EventListener?>) : EventListener() {
    /**
     * The threshold is read once, when the listener is built, so a later change to the okhttp3
     * strategy affects only calls created after it.
     */
    private val httpTrackInfo =
        HttpTrackInfo("OkHttp3", NetworkTrackManager.okhttp3Strategy.halfwayThreshold)

    /**
     * compareAndSet lets only one terminal callback send the record, even across threads. For
     * example, if canceled arrives first it flips false to true and sends; a later callFailed then
     * sees true and only delegates.
     */
    private val trackSent = AtomicBoolean(false)

    /**
     * Cache events are forwarded only and leave the record untouched.
     */
    override fun cacheConditionalHit(call: Call, cachedResponse: Response) {
        listeners.forEach {
            it?.cacheConditionalHit(call, cachedResponse)
        }
    }

    override fun cacheHit(call: Call, response: Response) {
        listeners.forEach {
            it?.cacheHit(call, response)
        }
    }

    override fun cacheMiss(call: Call) {
        listeners.forEach {
            it?.cacheMiss(call)
        }
    }

    /**
     * End time is set and the record is sent once, on the first terminal event to arrive: callEnd,
     * callFailed or canceled.
     */
    override fun callEnd(call: Call) {
        try {
            Log.d("OkHttp3EventListener", "callEnd ${hashCode()}")
            if (trackSent.compareAndSet(false, true)) {
                httpTrackInfo.endTime = System.currentTimeMillis()
                NetworkTrackManager.sendHttpTrackInfo(httpTrackInfo)
            }
        } catch (e: Exception) {

        }
        // Delegation sits outside the try block, so an exception thrown by a wrapped listener
        // still propagates to OkHttp.
        listeners.forEach {
            it?.callEnd(call)
        }
    }

    override fun callFailed(call: Call, ioe: IOException) {
        try {
            Log.d("OkHttp3EventListener", "callFailed ${hashCode()}")
            if (trackSent.compareAndSet(false, true)) {
                httpTrackInfo.endTime = System.currentTimeMillis()
                NetworkTrackManager.sendHttpTrackInfo(httpTrackInfo)
            }
        } catch (e: Exception) {

        }
        listeners.forEach {
            it?.callFailed(call, ioe)
        }
    }

    override fun callStart(call: Call) {
        try {
            Log.d("OkHttp3EventListener", "callStart ${hashCode()}")
            // Start and end both come from System.currentTimeMillis, so the two stamps share one
            // wall clock.
            httpTrackInfo.startTime = System.currentTimeMillis()
            // url and method come from the call's original request, not from any redirected
            // follow-up.
            httpTrackInfo.url = call.request().url.toString()
            httpTrackInfo.httpMethod = call.request().method
        } catch (e: Exception) {

        }
        listeners.forEach {
            it?.callStart(call)
        }
    }

    override fun canceled(call: Call) {
        try {
            Log.d("OkHttp3EventListener", "canceled ${hashCode()}")
            // canceled and callFailed can both fire for one call, and the shared flag keeps the
            // record from being sent twice.
            if (trackSent.compareAndSet(false, true)) {
                httpTrackInfo.endTime = System.currentTimeMillis()
                NetworkTrackManager.sendHttpTrackInfo(httpTrackInfo)
            }
        } catch (e: Exception) {

        }
        listeners.forEach {
            it?.canceled(call)
        }
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        listeners.forEach {
            it?.connectEnd(call, inetSocketAddress, proxy, protocol)
        }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        listeners.forEach {
            it?.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        }
    }

    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        listeners.forEach {
            it?.connectStart(call, inetSocketAddress, proxy)
        }
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        listeners.forEach {
            it?.connectionAcquired(call, connection)
        }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        listeners.forEach {
            it?.connectionReleased(call, connection)
        }
    }

    override fun dnsEnd(
        call: Call,
        domainName: String,
        inetAddressList: List<InetAddress>
    ) {
        listeners.forEach {
            // On the JVM, List and MutableList are both java.util.List, so this cast cannot fail
            // at runtime and the same list object is passed on.
            it?.dnsEnd(call, domainName, inetAddressList as MutableList<InetAddress>)
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        listeners.forEach {
            it?.dnsStart(call, domainName)
        }
    }

    override fun proxySelectEnd(
        call: Call,
        url: HttpUrl,
        proxies: List<Proxy>
    ) {
        listeners.forEach {
            it?.proxySelectEnd(call, url, proxies as MutableList<Proxy>)
        }
    }

    override fun proxySelectStart(call: Call, url: HttpUrl) {
        listeners.forEach {
            it?.proxySelectStart(call, url)
        }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        try {
            Log.d("OkHttp3EventListener", "requestBodyEnd length: $byteCount ${hashCode()}")
            // requestBodyEnd can fire more than once in a call when OkHttp retries or follows a
            // redirect, and each firing hands its own count to the record.
            httpTrackInfo.addUpstreamLength(byteCount)
        } catch (e: Exception) {

        }
        listeners.forEach {
            it?.requestBodyEnd(call, byteCount)
        }
    }

    override fun requestBodyStart(call: Call) {
        listeners.forEach {
            it?.requestBodyStart(call)
        }
    }

    override fun requestFailed(call: Call, ioe: IOException) {
        listeners.forEach {
            it?.requestFailed(call, ioe)
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        try {
            // Only logged, never stored. The figure is name length plus value length summed over
            // all headers, without separators; for example "Host: a.com" adds 4 + 5 = 9.
            Log.d("OkHttp3EventListener",
                "requestHeadersEnd length: ${request.headers.iterator().asSequence()
                    .map { it.first.length + it.second.length }.sum()} ${hashCode()}")
        } catch (e: Exception) {

        }
        listeners.forEach {
            it?.requestHeadersEnd(call, request)
        }
    }

    override fun requestHeadersStart(call: Call) {
        listeners.forEach {
            it?.requestHeadersStart(call)
        }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        try {
            Log.d("OkHttp3EventListener", "responseBodyEnd length: $byteCount ${hashCode()}")
            // Like the upstream count, this event can repeat within one call, and each body's byte
            // count is handed on separately.
            httpTrackInfo.addDownstreamLength(byteCount)
        } catch (e: Exception) {

        }
        listeners.forEach {
            it?.responseBodyEnd(call, byteCount)
        }
    }

    override fun responseBodyStart(call: Call) {
        listeners.forEach {
            it?.responseBodyStart(call)
        }
    }

    override fun responseFailed(call: Call, ioe: IOException) {
        listeners.forEach {
            it?.responseFailed(call, ioe)
        }
    }

    override fun responseHeadersEnd(
        call: Call,
        response: Response
    ) {
        try {
            Log.d("OkHttp3EventListener",
                "responseHeadersEnd length: ${response.headers.iterator().asSequence()
                    .map { it.first.length + it.second.length }.sum()} ${hashCode()}")
            // A later responseHeadersEnd overwrites this value. A redirect answered with 302 and
            // then 200 therefore leaves 200 in the record.
            httpTrackInfo.httpCode = response.code
        } catch (e: Exception) {

        }
        listeners.forEach {
            it?.responseHeadersEnd(call, response)
        }
    }

    override fun responseHeadersStart(call: Call) {
        listeners.forEach {
            it?.responseHeadersStart(call)
        }
    }

    /**
     * From here to the end, events carry no tracking data and are forwarded unchanged to each
     * non-null listener in order.
     */
    override fun satisfactionFailure(call: Call, response: Response) {
        listeners.forEach {
            it?.satisfactionFailure(call, response)
        }
    }
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        listeners.forEach {
            it?.secureConnectEnd(call, handshake)
        }
    }

    override fun secureConnectStart(call: Call) {
        listeners.forEach {
            it?.secureConnectStart(call)
        }
    }
}
