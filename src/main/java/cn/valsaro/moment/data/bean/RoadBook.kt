/*
 * Holds one road book read from JSON by Gson. Each field takes its main key or any listed
 * alternate key, and every value, numeric-looking ones included, stays a string.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class RoadBook(
    @SerializedName(value = "id", alternate = ["roadBookId"]) val id: String,
    @SerializedName(value = "title", alternate = ["name"]) val title: String?,
    @SerializedName(value = "markPlaceName", alternate = ["mark_place_num", "markPlaceNum"]) val markPlaceName: String?,
    @SerializedName(value = "total_mileage", alternate = ["totalMileage"]) val totalMileage: String?,
    @SerializedName(value = "cover_image", alternate = ["coverImage"]) val coverImage: String?,
    @SerializedName("distance") val distance: String?,
    @SerializedName("inMarkRange") val inMarkRange: String?,
    @SerializedName("participateId") val participateId: String?,
    @SerializedName("markPlaceId") val markPlaceId: String?,
)
