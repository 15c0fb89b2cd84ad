/*
 * App-wide device event bus on a shared flow with no replay or buffer, so emit waits for all
 * collectors and an event sent with none is lost.
 */
package cn.valsaro.device.util

import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow

object EventFlow {

  private val mFlow = MutableSharedFlow<IDeviceEvent>()

  suspend fun emit(event: IDeviceEvent) {
    mFlow.emit(event)
  }

  suspend fun collect(eventCallback: (IDeviceEvent) -> Unit) {
    mFlow.collect {
      try {
        eventCallback(it)
      } catch (throwable: Throwable) {
        // Rethrown so the collecting coroutine still cancels, while other errors are only logged.
        if (throwable is CancellationException) throw throwable
        LogUtils.e(throwable)
      }
    }
  }
}
