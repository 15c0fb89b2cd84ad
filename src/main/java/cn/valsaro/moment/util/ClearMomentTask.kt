/*
 * Event carrying a cancel flag, with handled starting false.
 */
package cn.valsaro.moment.util

class ClearMomentTask(val cancel: Boolean) : IMomentEvent {
    override var handled = false
}
