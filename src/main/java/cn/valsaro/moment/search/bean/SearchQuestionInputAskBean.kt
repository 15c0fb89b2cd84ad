/*
 * Wraps one content string as a SearchResultBean subtype, usable wherever that type is expected.
 */
package cn.valsaro.moment.search.bean

data class SearchQuestionInputAskBean (
    var content: String
): SearchResultBean()
