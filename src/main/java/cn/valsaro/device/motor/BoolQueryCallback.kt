/*
 * Adapts a Boolean callback to a coroutine, passing the value on to con (null included) only while
 * its context is still active.
 */
package cn.valsaro.device.motor

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive

private class BoolQueryCallback(private val con: Continuation<Boolean?>) :
    ((Boolean?) -> Unit) {
    override fun invoke(p1: Boolean?) {
        if (con.context.isActive) {
            con.resume(p1)
        }
    }
}
