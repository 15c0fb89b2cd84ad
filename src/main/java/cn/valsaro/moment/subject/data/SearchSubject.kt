/*
 * One subject search hit, passed around as a SearchResultBean subtype.
 */
package cn.valsaro.moment.subject.data

import cn.valsaro.moment.search.bean.SearchResultBean

data class SearchSubject(
    val id: String,
    val name: String,
    val description: String,
    val cover: String,
    val count: Int
) : SearchResultBean()
