/*
 * Holds one video's metadata as parsed by Gson, accepting both snake_case and camelCase JSON keys.
 * It is Serializable so it can be passed whole. The width and height properties are recomputed on
 * every read from the stored size and rotation: a rotation that normalizes to 90 or 270 swaps the
 * two values, and any other rotation leaves them as stored.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 视频信息
 */
data class Video(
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

    @SerializedName("width")
    val originalWidth: String,

    @SerializedName("height")
    val originalHeight: String,

    @SerializedName(value = "display_rotation", alternate = ["displayRotation"])
    val rotation: String?,

    var inMomMain: Boolean = false

) : Serializable {

    /**
     * Example: originalWidth "1920", originalHeight "1080" and rotation "90" give width "1080";
     * rotation null or blank gives "1920".
     */
    val width: String
        get() = if (shouldApplyRotation()) {
            calculateDimension(originalWidth, originalHeight)
        } else {
            originalWidth
        }

    /**
     * Mirrors width with the arguments reversed, so the pair always swaps together.
     */
    val height: String
        get() = if (shouldApplyRotation()) {
            calculateDimension(originalHeight, originalWidth)
        } else {
            originalHeight
        }

    /**
     * Nonblank but non-numeric text passes this check, but then normalizes to 0, so the sizes stay
     * unswapped.
     */
    private fun shouldApplyRotation(): Boolean {
        return rotation?.isNotBlank() == true
    }

    /**
     * Returns secondary only for quarter turns; 0, 180 and any other angle keep primary.
     */
    private fun calculateDimension(primary: String, secondary: String): String {
        return when (getNormalizedRotation()) {
            90, 270 -> secondary
            else -> primary
        }
    }

    /**
     * Example: "-90" gives -90 % 360 = -90, then (-90 + 360) % 360 = 270; "450" gives 90.
     * Unparsable text falls back to 0.
     */
    private fun getNormalizedRotation(): Int {
        return rotation?.takeIf { it.isNotBlank() }?.toIntOrNull()?.let { angle ->
            // 将任意角度（含负角度）规范化到 0~360 范围
            ((angle % 360) + 360) % 360
        } ?: 0
    }
}
