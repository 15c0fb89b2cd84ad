/*
 * Fixed set of top-level tabs, each with a title resource that also serves as tab tag and page id,
 * an app bar background, a tracking name and whether the tip container shows.
 */
package cn.valsaro.device.topguide

import cn.valsaro.device.R

enum class TopGuideTab(
    val titleResId: Int,
    var appBarBackgroundResId: Int,
    // 页签名，用于埋点
    val trackTabName: String,
    val enableTipView: Boolean = false,
) {
    Vehicle(
        R.string.key_vehicle_control_tab,
        R.color.transparent,
        "车控",
        enableTipView = true
    ),
    Theme(
        R.string.key_theme_tab,
        R.color.top_guide_device_detail_app_bar_color,
        "主题"
    ),
    Member(
        R.string.key_member_center_tab,
        R.color.top_guide_device_detail_app_bar_color,
        "会员"
    )
}
