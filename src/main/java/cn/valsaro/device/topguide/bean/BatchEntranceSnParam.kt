package cn.valsaro.device.topguide.bean

/**
 * 批量获取入口显隐状态的参数
 */
data class BatchEntranceSnParam(val wnumber: String, val isCommonUser: Boolean, val deviceType: Int)
