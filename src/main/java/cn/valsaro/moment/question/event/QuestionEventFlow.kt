package cn.valsaro.moment.question.event

import com.apkfuns.logutils.LogUtils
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
        // Collect never finishes on its own. Any throwable is logged here, which ends this
        // collection.
        try {
            mFlow.collect {
                eventCallback.invoke(it)
            }
        }catch (t: Throwable){
            LogUtils.e(t)
        }

    }

}
