/*
 * Builds a reply event from the answer's identity, type and author fields plus the holder's data
 * position, and posts it to QuestionEventFlow.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.event.QuestionAnswerReplyEvent
import cn.valsaro.moment.question.event.QuestionEventFlow

internal class AnswerReplyEvent7(
    private val data: QuestionAnswerBean,
    private val holder: QuestionHolder.AnswerHolder
) {
    suspend fun emit() {
        // Arguments are positional, so their order must match QuestionAnswerReplyEvent's
        // constructor; the three blank strings occupy slots this caller does not fill from the
        // answer.
        QuestionEventFlow.emit(
            QuestionAnswerReplyEvent(
                data.id,
                data.faq_info_type,//回复帖子 笔记类型
                "",
                "",
                "",
                data.nickname,
                data.grouptitle,
                data.avatar,
                data.uid,
                data.have_vehicle,//是否有车
                holder.dataPosition
            )
        )
    }
}
