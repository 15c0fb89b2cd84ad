/*
 * Category, series and model names carried by a guide response.
 */
package cn.valsaro.valsaro.guide

data class SegmentInfo(
    val categoryName: String,
    val seriesName: String,
    val modelName: String
)
