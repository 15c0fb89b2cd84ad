package cn.valsaro.moment.question.event

import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow

object QuestionEventFlow {

    /**
     * No replay or buffer, so events sent while nobody collects are lost, and emit waits for every
     * collector.
     */
    private val mFlow by lazy { MutableSharedFlow<IQuestionEvent>() }


    suspend fun emit(event: IQuestionEvent) {
        mFlow.emit(event)
    }

    suspend fun collect(eventCallback: (IQuestionEvent) -> Unit){
        // Collect never finishes on its own. A throwable from the callback is logged here and
        // collection goes on.
        try {
            mFlow.collect {
                try {
                    eventCallback.invoke(it)
                } catch (t: Throwable) {
                    if (t is CancellationException) throw t
                    LogUtils.e(t)
                }
            }
        }catch (t: Throwable){
            if (t is CancellationException) throw t
            LogUtils.e(t)
        }

    }

}
