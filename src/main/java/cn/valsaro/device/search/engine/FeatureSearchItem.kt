package cn.valsaro.device.search.engine

import cn.valsaro.library.bluetooth.dynamic.config.CapabilityCommonViewConfig

/**
 * tips is mutable while every other field stays fixed after creation.
 */
data class FeatureSearchItem(
    //id
    val capability_id: String,
    // 目标标题（如 "蓝牙开关"）
    val title: String,
    // 副标题（如 "到设置"）
    var tips: String? = null,
    // 匹配关键词列表（如 ["蓝牙", "无线", "连接"]）
    val keywords: List<String> = emptyList(),
    // 目标页面路由（用于跳转）
    val targetPageId: String? = null,
    val navigationPath: List<CapabilityCommonViewConfig>? = null,
    val scenes:List<String>? = null,
)
