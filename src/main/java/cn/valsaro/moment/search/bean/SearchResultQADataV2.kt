/*
 * Gson fills list of SearchPostBean from JSON key "list" or "data", beside an integer count.
 */
package cn.valsaro.moment.search.bean

import com.google.gson.annotations.SerializedName

data class SearchResultQADataV2(
    @SerializedName(value = "list", alternate = ["data"])
    var list: List<SearchPostBean>,
    var count: Int
)
