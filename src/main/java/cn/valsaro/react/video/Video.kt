/*
 * Video record for Gson: snake_case JSON keys map to camelCase properties through SerializedName,
 * while width and height keep their own names, and every field is a String.
 */
package cn.valsaro.react.video

import com.google.gson.annotations.SerializedName

data class Video(
        @SerializedName("video_id") val videoId: String,
        @SerializedName("feed_id") val feedId: String,
        @SerializedName("video_url") val videoUrl: String,
        @SerializedName("video_url_app") val videoUrlApp: String,
        @SerializedName("video_time") val videoTime: String,
        @SerializedName("video_size") val videoSize: String,
        @SerializedName("video_img") val videoImg: String,
        val width: String,
        val height: String
)
