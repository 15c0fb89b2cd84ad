/*
 * Keeps one open BottomMenuEvent per menu position. The track method opens an event for a position
 * and closes every other open one. The trackPause method closes only the given position. The
 * trackStart method opens or replaces the entry for a position. Closed entries stay in the map as
 * null values.
 */
package cn.valsaro.valsaro.track

class MenuEventTracker {
    private val mEventMap = HashMap<Int, BottomMenuEvent?>()

    fun track(pos: Int, name: String, pageId: String) {
        if (mEventMap[pos] == null) {
            val event = BottomMenuEvent(name, pageId)
            event.track()
            mEventMap[pos] = event
        }

        // The filter builds a new map first, so writing null back into mEventMap doesn't change
        // the map being iterated.
        mEventMap.filter { it.key != pos }.forEach {
            it.value?.trackDuration()
            mEventMap[it.key] = null
        }
    }

    fun trackPause(pos: Int, name: String, pageId: String) {
        if (mEventMap[pos] == null) {
            // no event started
        } else {
            mEventMap.filter { it.key == pos }.forEach {
                it.value?.trackDuration()
                mEventMap[it.key] = null
            }
        }
    }

    fun trackStart(pos: Int, name: String, pageId: String) {
        if (mEventMap[pos] == null) {
            val event = BottomMenuEvent(name, pageId)
            event.track()
            mEventMap[pos] = event
        } else {
            // The old event is dropped without trackDuration, and the new one restarts the clock
            // without sending its own view event.
            mEventMap[pos] = BottomMenuEvent(name, pageId)
        }
    }
}
