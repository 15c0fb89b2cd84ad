/*
 * Holds a road entry parsed by Gson from the id, title and cover_image keys.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class RoadBean(
    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("cover_image")
    val coverImage: String
)
