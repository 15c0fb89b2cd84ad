package cn.valsaro.device.topguide.bean

/**
 * Banner骨架屏大小
 */
data class BannerSkeletonSize(
    val bannerWidth: Int = 286,
    val bannerHeight: Int = 320
)
