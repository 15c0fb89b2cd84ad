package cn.valsaro.commonlibs.dialog

/**
 * 可点击的内容
 */
data class RTLink(
    /**
     * 可点击的文字
     */
    val text: String,
    /**
     * 链接地址
     */
    val href: String
)
