/*
 * Holds one image of a feed as mapped by Gson; width and height stay strings, and Serializable
 * allows Java serialization.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImageBean(
    @SerializedName("feed_id") val feedId: String,
    @SerializedName("height") val height: String,
    @SerializedName("img") val img: String,
    @SerializedName("img_id") val imgId: String,
    @SerializedName("width") val width: String
) : Serializable
