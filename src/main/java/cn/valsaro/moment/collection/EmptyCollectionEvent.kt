/*
 * IMomentEvent carrying a CollectionType; handled starts as false.
 */
package cn.valsaro.moment.collection

import cn.valsaro.moment.util.IMomentEvent

data class EmptyCollectionEvent(val type: CollectionType) : IMomentEvent {
  override var handled: Boolean = false
}
