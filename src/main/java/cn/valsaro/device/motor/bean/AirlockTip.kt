package cn.valsaro.device.motor.bean

/**
 * 靠近解锁提示条目（airlockTips 接口）
 */
data class AirlockTip(
    val content: String? = null,
    val url: String? = null,
) {
    /** 按展示区域裁剪后的文字，首次绑定时计算 */
    @Transient
    var finalContent: String? = null
}
