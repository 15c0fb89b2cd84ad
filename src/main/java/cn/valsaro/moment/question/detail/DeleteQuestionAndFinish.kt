/*
 * Announces a question deletion on both the app-wide and the search event flows, each event
 * carrying the id and faq_info_type, then closes the host activity.
 */
package cn.valsaro.moment.question.detail

import cn.valsaro.moment.search.QuestionDeleteEvent
import cn.valsaro.moment.search.SearchEventFlow
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.QaDetailDeleteEvent

import kotlinx.coroutines.delay

internal suspend fun QuestionDetailFragment.deleteQuestionAndFinish(detailInfo: SearchQuestionBean) {
    EventFlow.emit(QaDetailDeleteEvent(detailInfo.id, detailInfo.faq_info_type))
    SearchEventFlow.emit(QuestionDeleteEvent(detailInfo.id, detailInfo.faq_info_type))
    // The activity finishes 500 ms after both emits return.
    delay(500)
    requireActivity().finish()
}
