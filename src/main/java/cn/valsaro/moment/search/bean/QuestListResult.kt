/*
 * Holds a list of question beans plus a count kept independently of the list size.
 */
package cn.valsaro.moment.search.bean

data class QuestListResult(val list: List<SearchQuestionBean>, val count: Int)
