/*
 * Inserts a newly posted answer comment into a loaded answer list off the main thread, then
 * refreshes the adapter on the main thread.
 */
package cn.valsaro.moment.question.detail

import android.os.Handler
import android.os.Looper

import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.event.QuestionUpdateAnswerReplyEvent

/**
 * 运行在异步线程
 */
internal fun QuestionDetailFragment.addAnswerCommentUpdate(
    list: ArrayList<QuestionAnswerBean>,
    event: QuestionUpdateAnswerReplyEvent,
    isDefault: Boolean
) {
    if (list.isNullOrEmpty()) {
        return
    }
    // Matches the answer by faq_answer_id; if no loaded answer has that id, nothing changes.
    val index = list.indexOfFirst {
        it.id == event.comment.faq_answer_id
    }
    if (index == -1) {
        return
    }
    val answerInfo = list[index]
    if (answerInfo.comments == null) {
        answerInfo.comments = arrayListOf()
    }
    answerInfo.comments!!.add(0, event.comment)
    // total is held as a numeric string, so "4" becomes "5".
    answerInfo.total = (answerInfo.total.toInt() + 1).toString()
    Handler(Looper.getMainLooper()).post {
        // Skips the refresh when the list shown now is not the one updated, that is, when
        // isDefault no longer matches.
        if (isDefaultAnswerList() == isDefault) {
            /**
             * 须在主线程刷新
             */
            mAdapter.notifyDataSetChanged()
        }
    }
}
