/*
 * Adapts a frame callback to a coroutine. It resumes con with the frame's short value, or with
 * null for a null frame, and only does so while con's context is still active.
 */
package cn.valsaro.device.motor

import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive

private class AirlockVersionCallback(private val con: Continuation<Short?>) :
    ((NbFrame?) -> Unit) {
    override fun invoke(p1: NbFrame?) {
        if (con.context.isActive) {
            con.resume(p1?.getShort())
        }
    }
}
