package cn.valsaro.commonlibs.dialog

/**
 * 富文本对象
 */
data class RTMessage(
    /**
     * 展示的文字
     */
    val message: String,
    /**
     * 可点击的内容
     */
    val links: MutableList<RTLink>
)
