/*
 * Turns the configured background icon into a path, mapping a null or blank result to null.
 */
package cn.valsaro.device.dynamic.viewHolder

/**
 * 加载 NinePatch 背景
 * 取背景图标路径，空白时返回 null
 */
internal suspend fun DynamicMotorDetailHeadV2CardViewHolder.loadNinePatchBackgroundPath(): String? {
    return getIconUri(config.bgIcon).takeUnless {
        it.isNullOrBlank()
    }
}
