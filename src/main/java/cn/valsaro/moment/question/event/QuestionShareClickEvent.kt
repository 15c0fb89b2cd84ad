/*
 * Wraps the whole answer bean as an IQuestionEvent passed through QuestionEventFlow.
 */
package cn.valsaro.moment.question.event

import cn.valsaro.moment.question.bean.QuestionAnswerBean

data class QuestionShareClickEvent(val answerBean: QuestionAnswerBean) : IQuestionEvent
