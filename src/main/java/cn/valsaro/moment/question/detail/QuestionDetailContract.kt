/*
 * Defines the view and presenter roles for the question detail screen: the presenter loads the
 * question, its answers and their comments, and reports each outcome through a matching View
 * callback. The View exposes its lifecycle scope and view model for that work.
 */
package cn.valsaro.moment.question.detail

import androidx.lifecycle.LifecycleCoroutineScope

import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.viewmodel.QuestionDetailViewModel

interface QuestionDetailContract {

    interface View {

        fun getLifecycleScope(): LifecycleCoroutineScope

        fun getViewModel(): QuestionDetailViewModel

        /**
         * Tells which answer ordering is showing; answer-comment updates compare against it before
         * refreshing the adapter.
         */
        fun isDefaultAnswerList(): Boolean

        fun loadQuestionAnswerSuccess(
            orderType: Int,
            data: ArrayList<QuestionAnswerBean>,
            refresh: Boolean? = false
        )

        fun loadQuestionAnswerCommentSuccess(position: Int)

        fun showToast(content: String)

        fun onQuestionShareSuccess()

        fun onQuestionDeleted()

        fun loadQuestionAnswerError()

        fun loadQuestionSuccess()

        fun loadQuestionError()
    }

    interface Presenter {

        fun onDestroy()

        fun countShareOperation(content: String)

        fun loadQuestionData()

        /**
         * refresh is nullable and async defaults to false; callers that omit refresh pass false.
         */
        fun loadQuestionAnswer(type: Int, refresh: Boolean? = false, async: Boolean = false)

        fun loadQuestionAnswerComment(answerBean: QuestionAnswerBean, answerPosition: Int)

        fun addAnswerComment(content: String)

    }
}
