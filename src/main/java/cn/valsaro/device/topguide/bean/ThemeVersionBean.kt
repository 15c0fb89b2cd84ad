/*
 * Holds a red-dot flag; only 1 means a new version exists.
 */
package cn.valsaro.device.topguide.bean

data class ThemeVersionBean(
    val showRedDot: Int
) {
    val isHasNewVersion: Boolean
        get() = showRedDot == 1
}
