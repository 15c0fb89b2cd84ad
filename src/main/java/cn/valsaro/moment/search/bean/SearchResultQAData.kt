/*
 * Gson fills list from a JSON key named either "list" or "data", beside an integer count.
 */
package cn.valsaro.moment.search.bean

import com.google.gson.annotations.SerializedName

data class SearchResultQAData(
    @SerializedName(value = "list", alternate = ["data"])
    var list: List<SearchQuestionBean>,
    var count: Int
)
