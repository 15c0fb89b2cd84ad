/*
 * An image record read by Gson: img_id and feed_id also accept the keys imgId and feedId, img
 * fills url, and width and height stay strings; it implements Serializable.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Image(
    @SerializedName(value = "img_id", alternate = ["imgId"]) val imgId: String,
    @SerializedName("img")
    val url: String,
    val width: String,
    val height: String,
    @SerializedName(value = "feed_id", alternate = ["feedId"])
    val feedId: String
) : Serializable
