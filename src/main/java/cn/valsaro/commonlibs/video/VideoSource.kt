/*
 * Gson model of a video. Each annotated field reads its snake_case key or a camelCase alternate,
 * and all values, including sizes and dimensions, are strings.
 */
package cn.valsaro.commonlibs.video

import com.google.gson.annotations.SerializedName

data class VideoSource(
    @SerializedName(value = "video_id", alternate = ["videoId"])
    val videoId: String,
    @SerializedName(value = "feed_id", alternate = ["feedId"])
    val feedId: String,
    @SerializedName(value = "video_url", alternate = ["videoUrl"])
    val videoUrl: String,
    @SerializedName(value = "video_url_app", alternate = ["videoUrlApp"])
    val videoUrlApp: String,

    @SerializedName(value = "video_time", alternate = ["videoTime"])
    val videoTime: String,
    @SerializedName(value = "video_size", alternate = ["videoSize"])
    val videoSize: String,
    @SerializedName(value = "video_img", alternate = ["videoImg"])
    val videoImg: String,
    val width: String,
    val height: String,
    @SerializedName(value = "display_rotation", alternate = ["displayRotation"])
    val rotation: String?
)
