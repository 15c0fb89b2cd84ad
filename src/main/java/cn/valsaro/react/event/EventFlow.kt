/*
 * Routes IRNEvent objects through one shared flow with no replay, so a collector only gets events
 * emitted after it subscribes. collect stores the caller's Job under its callback, and disCollect
 * cancels that Job to end the collection.
 */
package cn.valsaro.react.event

import android.util.Log
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow

object EventFlow {

    private val mFlow = MutableSharedFlow<IRNEvent>()

    /**
     * Keyed by the callback instance, so disCollect must get the same lambda object that was
     * passed to collect.
     */
    private val mJob: HashMap<(IRNEvent) -> Unit, Job> = hashMapOf()

    suspend fun emit(event: IRNEvent) {
        mFlow.emit(event)
    }

    suspend fun collect(eventCallback: (IRNEvent) -> Unit, job: Job) {
        try {
            mJob[eventCallback] = job

            mFlow.collect {
                try {
                    eventCallback.invoke(it)
                } catch (e: Throwable) {
                    Log.e("EventFlow", e.toString())
                }
            }
        } catch (e: Throwable) {
            Log.e("EventFlow", e.toString())
        }
    }

    fun disCollect(eventCallback: (IRNEvent) -> Unit) {
        val job = mJob[eventCallback] ?: return
        job.cancel()
        mJob.remove(eventCallback)
    }
}
