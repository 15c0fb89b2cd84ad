/*
 * Builds one combining event listener for each OkHttp call from an existing factory and a tracking
 * factory, either of which may be null.
 */
package cn.valsaro.valsaro.network.track.okhttp

import okhttp3.Call
import okhttp3.EventListener

class OkHttp3EventFactory(
    private val originFactory: EventListener.Factory? = null,
    private val apmFactory: EventListener.Factory? = null
) : EventListener.Factory {
    override fun create(call: Call): EventListener {
        // Array order fixes dispatch order, with the original listener before the tracking one. A
        // null factory leaves a null slot, which the combined listener skips.
        val event1 = originFactory?.create(call)
        val event2 = apmFactory?.create(call)

        return OkHttp3EventListener(arrayOf(event1, event2))
    }
}
