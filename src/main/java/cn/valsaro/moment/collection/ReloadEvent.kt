/*
 * Event that makes the collection screen rebuild the list page for type.
 */
package cn.valsaro.moment.collection

import cn.valsaro.moment.util.IMomentEvent

data class ReloadEvent(val type:CollectionType):IMomentEvent {
    override var handled: Boolean = false
}
