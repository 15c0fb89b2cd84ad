package cn.valsaro.device.motor.navi.event

import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.flow.MutableSharedFlow

object NaviEventFlow {
    /**
     * No replay, so events emitted while nobody collects are lost.
     */
    private val mFlow = MutableSharedFlow<INaviEvent>()

    suspend fun emit(event: INaviEvent) {
        mFlow.emit(event)
    }

    /**
     * Suspends until cancelled; cancellation is logged and rethrown.
     * An exception from the callback is logged and collection continues.
     */
    suspend fun collect(eventCallback: (event: INaviEvent) -> Unit) {
        try {
            mFlow.collect {
                try {
                    eventCallback(it)
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(e)
            throw e
        }
    }
}
