/*
 * Holds optional display styling read from JSON by Gson: font sizes, colors, icon type, corner
 * radius and an anchor. It can also produce a copy with every size multiplied by a factor. Fields
 * missing from the JSON stay null, and scaling keeps them null.
 */
package cn.valsaro.screencast

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so absent keys parse to null. unitFontColor is filled from either
 * the unitColor or the unitFontColor key.
 */
data class UiStyle(
    val remainDistanceFontSize: Float?,
    val roadNameFontSize: Float?,
    val roadNameColor: String?,
    val fontSize: Float?,
    val textColor: String?,
    val backgroundColor: String?,
    val turnIconType: Int?,
    val cornerRadius: Float?,
    var progressColor: String?,
    val screenAnchor: Anchor?,
    var traveledPathColor: String?,
    var unknownPathColor: String?,
    var smoothPathColor: String?,
    var slowPathColor: String?,
    var jamPathColor: String?,
    var seriousJamPathColor: String?,
    var unitFontSize: Float?,
    @SerializedName(value = "unitColor", alternate = ["unitFontColor"])
    var unitFontColor: String?,
) {
    /**
     * Returns a new instance in which only the four font sizes and the corner radius are
     * multiplied. Colors, icon type and anchor are copied unchanged. For example, fontSize 14 with
     * scale 1.5 becomes 21.
     */
    fun scale(scale: Float): UiStyle {
        return UiStyle(
            remainDistanceFontSize = remainDistanceFontSize?.let { it * scale },
            roadNameFontSize = roadNameFontSize?.let { it * scale },
            roadNameColor = roadNameColor,
            fontSize = fontSize?.let { it * scale },
            textColor = textColor,
            backgroundColor = backgroundColor,
            turnIconType = turnIconType,
            cornerRadius = cornerRadius?.let { it * scale },
            progressColor = progressColor,
            screenAnchor = screenAnchor,
            traveledPathColor = traveledPathColor,
            unknownPathColor = unknownPathColor,
            smoothPathColor = smoothPathColor,
            slowPathColor = slowPathColor,
            jamPathColor = jamPathColor,
            seriousJamPathColor = seriousJamPathColor,
            unitFontColor = unitFontColor,
            unitFontSize = unitFontSize?.let { it * scale }
        )
    }
}
