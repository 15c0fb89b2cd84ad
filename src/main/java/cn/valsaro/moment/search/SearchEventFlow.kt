package cn.valsaro.moment.search

import com.apkfuns.logutils.LogUtils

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
    // Collecting a SharedFlow never finishes normally. It ends only by an exception, cancellation
    // included, which is logged here.
    try {
    mFlow.collect {
      eventCallback.invoke(it)
    }
    } catch (e : Throwable) {
      LogUtils.e(e)
    }
  }
}
