/*
 * Marks an answer's comment text as expanded, then posts a more-click event carrying the holder's
 * data position so listeners can locate that row.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.event.QuestionAnswerCommentMoreClickEvent
import cn.valsaro.moment.question.event.QuestionEventFlow

internal class AnswerCommentMoreEvent13(
    private val data: QuestionAnswerBean,
    private val holder: QuestionHolder.AnswerHolder
) {
    suspend fun emit() {
        // Both flags are already changed when the event is emitted.
        data.recoverMoreText = false
        //标记已经展开，后续不再折叠
        data.commentNotFolder = true
        QuestionEventFlow.emit(QuestionAnswerCommentMoreClickEvent(holder.dataPosition))
    }

}
