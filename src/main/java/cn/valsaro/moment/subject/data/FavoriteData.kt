/*
 * Gson fills list from the JSON "data" field, alongside a count.
 */
package cn.valsaro.moment.subject.data

import com.google.gson.annotations.SerializedName

data class FavoriteData(
    @SerializedName("data") val list: List<Subject>,
    val count: Int
)
