/*
 * Declares the view and presenter pair for the question input screen. The view supplies its
 * context, lifecycle scope and view model, and receives request, recommendation and publish
 * callbacks. The presenter loads categories, uploads media and fetches recommendations.
 */
package cn.valsaro.moment.question.input

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import cn.valsaro.moment.question.bean.QuestionPublish
import cn.valsaro.moment.question.viewmodel.QuestionInputViewModel
import cn.valsaro.moment.search.bean.SearchCorrelation

interface QuestionInputContract {
    interface View {
        fun getContext(): Context?
        fun getLifecycleScope() : LifecycleCoroutineScope
        fun onRequestStart()
        fun onReqeustComplete()
        /**
         * Receives the input text that the recommendations were requested for, together with the
         * results.
         */
        fun loadRecommendQuestionSuccess(inputStr: String, list: List<SearchCorrelation>)
        fun loadRecommendQuestionError()
        fun publishOK(bean: QuestionPublish)
        fun publishError(msg: String)
        fun getViewModel() : QuestionInputViewModel
    }

    interface Presenter {
        fun loadVehicleCategory()
        fun uploadMediaFile(context: Context)
        fun getRecommendQuestion(content: String)
    }
}
