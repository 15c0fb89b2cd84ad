package cn.valsaro.moment.search

import com.apkfuns.logutils.LogUtils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 搜索相关的事件流
 */
object SearchEventFlow {

  /**
   * There is no replay or buffer. Events emitted with no collector are lost, and emit suspends
   * until collectors take the event.
   */
  private val mFlow by lazy { MutableSharedFlow<ISearchEvent>() }

   suspend fun emit(event: ISearchEvent) {
    mFlow.emit(event)
  }

   suspend fun collect(eventCallback: (ISearchEvent) -> Unit) {
    // A throwing callback skips only that event; the error is logged here. Cancellation ends the
    // collection.
    mFlow.collect {
      try {
        eventCallback.invoke(it)
      } catch (e : Throwable) {
        if (e is CancellationException) throw e
        LogUtils.e(e)
      }
    }
  }
}
