/*
 * Pairs a list of SearchCorrelation items with a separate count value.
 */
package cn.valsaro.moment.question.bean

import cn.valsaro.moment.search.bean.SearchCorrelation

data class QuestionRecommend (
        val list: List<SearchCorrelation>,
        val count: Int
)
