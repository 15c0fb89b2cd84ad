package cn.valsaro.moment.search.bean

/**
 * 用于搜索结果
 */
data class SearchResultUserData(var data: List<SearchUserBean>, var count: Int)
