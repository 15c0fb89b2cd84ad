/*
 * An event reporting a new favorite state for an id; it starts unhandled.
 */
package cn.valsaro.moment.subject.data

import cn.valsaro.moment.util.IMomentEvent

data class FavoriteChangeEvent(
    val isFavorite: Boolean,
    val id: String
) : IMomentEvent {
    override var handled: Boolean = false
}
