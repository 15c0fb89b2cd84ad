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
     * Suspends until cancelled; cancellation is caught and logged, not rethrown.
     */
    suspend fun collect(eventCallback: (event: INaviEvent) -> Unit) {
        try {
            mFlow.collect { eventCallback(it) }
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }
}
