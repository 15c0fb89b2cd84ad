/*
 * Holds a scroll distance dy, plus height and array assigned later.
 */
package cn.valsaro.react.video

data class ScrollEvent(val dy: Int) : IMomentEvent {
    var recyclerViewHeight: Int = 0
    lateinit var intArray: IntArray
}
