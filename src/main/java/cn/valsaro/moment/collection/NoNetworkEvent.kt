/*
 * Event that makes the collection screen show a no-network page for type.
 */
package cn.valsaro.moment.collection

import cn.valsaro.moment.util.IMomentEvent

data class NoNetworkEvent(val type: CollectionType) : IMomentEvent {
    override var handled: Boolean = false
}
