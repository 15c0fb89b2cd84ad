/*
 * Links the question page's presenter, which loads tab info and is torn down in onDestroy, to a
 * view. The view supplies a coroutine scope and the shared view model, and receives the success or
 * error callback.
 */
package cn.valsaro.moment.question.page

import androidx.lifecycle.LifecycleCoroutineScope
import cn.valsaro.moment.question.bean.QuestionPageTabInfo
import cn.valsaro.moment.question.viewmodel.QuestionPageViewModel

/**
 * <p>
 *     QuestionPage - Contract
 * </p>
 */
interface QuestionPageContract {

    interface Present {
        fun getTabInfo()
        fun onDestroy()
    }

    interface View {

        val lifecycleScope: LifecycleCoroutineScope

        fun onLoadTabSuccess(info: QuestionPageTabInfo)

        fun onLoadTabError()

        fun getViewModel(): QuestionPageViewModel
    }
}
