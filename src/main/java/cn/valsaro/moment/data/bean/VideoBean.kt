/*
 * Flat video record mapped from snake_case JSON keys only, with width and height taken as given
 * and no rotation handling.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields are non-null Strings, including the numeric-looking sizes and time.
 */
data class VideoBean constructor(

  @SerializedName("feed_id")
  val feedId: String,

  @SerializedName("height")
  val height: String,

  @SerializedName("video_id")
  val videoId: String,

  @SerializedName("video_img")
  val videoImg: String,

  @SerializedName("video_size")
  val videoSize: String,

  @SerializedName("video_time")
  val videoTime: String,

  @SerializedName("video_url")
  val videoUrl: String,

  @SerializedName("video_url_app")
  val videoUrlApp: String,

  @SerializedName("width")
  val width: String

) : Serializable
