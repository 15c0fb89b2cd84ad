package cn.valsaro.commonlibs.base

/**
 * 带埋点能力的页面接口
 */
interface EventTrackPage : EventPage {
    /**
     * 页面上各按钮出现时的埋点
     */
    fun trackButtonShow(btnName: String, extra: Map<String, Any>? = null)

    /**
     * 页面上各按钮点击后的埋点
     */
    fun trackButtonClick(btnName: String, extra: Map<String, Any>? = null)

    /**
     * 页面上各弹窗出现的埋点
     */
    fun trackDialogShow(title: String, extra: Map<String, Any>? = null)

    /**
     * 页面上各弹窗上按钮的点击埋点
     */
    fun trackDialogButtonClick(title: String, btnName: String, extra: Map<String, Any>? = null)
}
