/*
 * Scroll event holding the vertical delta; intArray must be assigned before it is read.
 */
package cn.valsaro.moment.util

data class ScrollEvent(val dy: Int) : IMomentEvent {
    override var handled: Boolean = false
    var recyclerViewHeight: Int = 0
    lateinit var intArray: IntArray
}
