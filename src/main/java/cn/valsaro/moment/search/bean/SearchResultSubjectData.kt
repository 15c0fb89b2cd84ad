/*
 * Gson fills the data property from JSON key "list" or "data", holding SearchSubjectBean items
 * plus count.
 */
package cn.valsaro.moment.search.bean

import com.google.gson.annotations.SerializedName

data class SearchResultSubjectData(
    @SerializedName(value = "list", alternate = ["data"])
    var data: List<SearchSubjectBean>,
    var count: Int
)
