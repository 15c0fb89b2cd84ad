/*
 * Holds one guide's images and records which detail's configured width-to-height ratio best fits
 * the screen, and that detail's position in the list.
 */
package cn.valsaro.valsaro.guide

data class GuideTipsBean(
    val guideId: String,
    val allowSkip: String = "1",
    val imageDetails: List<ImageDetail>,
    val segmentInfo: SegmentInfo,

    var closestImageDetail: ImageDetail? = null,
    var closestImageIndex: Int = -1
) {

    fun calculateClosestImageDetail(screenWidth: Int, screenHeight: Int) {
        val targetRatio = screenWidth.toDouble() / screenHeight

        // For example, a 1080×1440 screen gives a ratio of 0.75, which is nearest size 4's 0.7503,
        // so that detail wins. Sizes missing from this table score Double.MAX_VALUE and lose.
        val localConfigRatios = listOf(
            1 to 0.4618226600985222,
            2 to 0.4613733905579399,
        3 to 0.46153846153846156,
        4 to 0.7502679528403001,
        5 to 0.37513397642015006
        )

        // 找出宽高比最接近的 ImageDetail
        closestImageDetail = imageDetails.filter { it.imageUrlList.isNotEmpty() }
            .minByOrNull { imageDetail ->
                val imageRatio = localConfigRatios.find { it.first == imageDetail.imageSize }?.second ?: Double.MAX_VALUE
                Math.abs(imageRatio - targetRatio)
            }

        // Stays -1 when no detail has URLs, because the chosen value is then null.
        closestImageIndex = imageDetails.indexOf(closestImageDetail)
    }
}
