/*
 * Builds a named tracking event from any number of key-value string pairs.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

class ActivityEvent(name: String, vararg properties: Pair<String, String>): TrackEvent(name) {

    init {
        properties.forEach {
            addProperty(it.first, it.second)
        }
    }
}
