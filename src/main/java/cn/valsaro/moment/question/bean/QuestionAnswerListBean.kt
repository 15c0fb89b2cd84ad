/*
 * Wraps a mutable list of answers together with a total held as a String.
 */
package cn.valsaro.moment.question.bean

data class QuestionAnswerListBean(val list: ArrayList<QuestionAnswerBean>, val total: String)
