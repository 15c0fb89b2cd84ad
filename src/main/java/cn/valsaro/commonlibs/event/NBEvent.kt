/*
 * Process-wide event bus: send emits an IEvent to every coroutine currently suspended in receive,
 * whose callback runs once per event.
 */
package cn.valsaro.commonlibs.event

import com.apkfuns.logutils.LogUtils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow

object NBEvent {

    /**
     * With no replay or buffer, events sent while nobody receives are lost, and send suspends
     * until every collector takes the event.
     */
    private val mFlow = MutableSharedFlow<IEvent>()

    suspend fun send(event: IEvent) {
        mFlow.emit(event)
    }

    suspend fun receive(eventCallback: (event: IEvent) -> Unit) {
        // Suspends until cancelled. Callback errors are logged and collection continues.
        mFlow.collect {
            try {
                eventCallback.invoke(it)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                LogUtils.e(e)
            }
        }
    }
}
