/*
 * Describes one view by its frame, a style name and raw uiStyle JSON, which is parsed into UiStyle
 * on first access. scale derives a resized copy that keeps a reference to the instance it came
 * from.
 */
package cn.valsaro.screencast

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ViewInfo(
    @SerializedName("frame") var position: Position,
    @SerializedName("style") val style: String?,
) {
    @SerializedName("uiStyle")
    var uiStyle: JsonObject? = null
    var type: String? = null
    // The unscaled instance this one was derived from
    var origin: ViewInfo = this
        private set
    var ui_style: UiStyle? = null
        get() {
            // Parsed lazily from the raw uiStyle JSON; parse errors leave it null
            if (field == null) {
                runCatching {
                    field = Gson().fromJson(uiStyle, UiStyle::class.java)
                }
            }
            return field
        }

    override fun toString(): String {
        return "ViewInfo(position=$position, ui_style='$ui_style')"
    }


    fun scale(scale: Float): ViewInfo {
        // A factor of 1 returns this same object, so its origin stays itself.
        if (scale == 1f) return this

        return ViewInfo(position.scale(scale), style)
            .also {
                it.uiStyle = uiStyle
                // Assigning the scaled style here stops the lazy getter from reparsing the
                // unscaled JSON copied above.
                it.ui_style = ui_style?.scale(scale)
                it.origin = this
                it.type = type
            }
    }

}
