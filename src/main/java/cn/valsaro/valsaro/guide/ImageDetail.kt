/*
 * A size key looked up in GuideTipsBean's ratio table, plus its URLs.
 */
package cn.valsaro.valsaro.guide

data class ImageDetail(
    val imageSize: Int,
    val imageUrlList: List<String>
)
