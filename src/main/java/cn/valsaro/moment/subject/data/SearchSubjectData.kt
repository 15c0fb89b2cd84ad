/*
 * A batch of SearchSubject hits with a count, also a SearchResultBean.
 */
package cn.valsaro.moment.subject.data

import cn.valsaro.moment.search.bean.SearchResultBean

data class SearchSubjectData(
    val data: List<SearchSubject>,
    val count: Int
) : SearchResultBean()
