package cn.valsaro.library.navi

/**
 * extra 里声明的地图 license 地图标识与当前地图不一致，由 [validateLicenseBundleMap] 抛出。
 */
internal class NaviLicenseMapMismatchException(
    val currentMap: String?,
    val bundleMap: String?,
    val scene: String,
    message: String,
) : IllegalStateException(message)
