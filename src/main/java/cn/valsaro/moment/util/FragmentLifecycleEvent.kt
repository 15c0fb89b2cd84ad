/*
 * isPaused defaults to true; handled, being a body property, is left out of copy.
 */
package cn.valsaro.moment.util

// 用于广播底层 Fragment 的生命周期事件
data class FragmentLifecycleEvent(val isPaused:Boolean = true): IMomentEvent {
    override var handled: Boolean = false
}
