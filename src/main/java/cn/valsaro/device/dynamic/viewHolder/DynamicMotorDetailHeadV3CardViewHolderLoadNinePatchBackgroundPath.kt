/*
 * Turns the configured background icon into a path, or null when blank.
 */
package cn.valsaro.device.dynamic.viewHolder

internal suspend fun DynamicMotorDetailHeadV3CardViewHolder.loadNinePatchBackgroundPath(): String? {
    return getIconUri(config.bgIcon).takeUnless {
        it.isNullOrBlank()
    }
}
