package cn.valsaro.device.topguide.bean

/**
 * 批量查询入口显示配置的结果
 */
data class EntranceResult(
    val showEntranceList: MutableList<TopGuideTabConfig>,
)
