/*
 * Search event that carries an FAQ id and its info type.
 */
package cn.valsaro.moment.search

data class QuestionDeleteEvent(val faqId: String,val faqInfoType: Int) : ISearchEvent
