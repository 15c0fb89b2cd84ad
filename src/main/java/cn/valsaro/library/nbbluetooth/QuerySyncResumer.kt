package cn.valsaro.library.nbbluetooth

import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive

// Resumes the waiting query with the received frame while its coroutine is still active.
class QuerySyncResumer(
    private val con: Continuation<NbFrame>
) : (NbFrame) -> Unit {
    override fun invoke(param: NbFrame) {
        // A frame arriving after the waiting coroutine is cancelled is dropped, not delivered.
        if (con.context.isActive) {
            con.resume(param)
        }
    }
}
