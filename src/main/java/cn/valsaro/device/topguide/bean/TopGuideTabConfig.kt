package cn.valsaro.device.topguide.bean

data class TopGuideTabConfig(
    /**
     * wnumber
     */
    val wnumber: String,

    /**
     * 主题显隐与否  0--隐藏  1--显示
     */
    val themeShow: Int,

    /**
     * 会员显隐与否   0--隐藏  1--显示
     */
    val vipShow: Int,

    /**
     * 仅显示系统皮肤显隐情况 0--隐藏  1--显示
     */
    val onlySystemSkinShow: Int = 0,

    /**
     * 系统皮肤显隐情况 0--隐藏  1--显示
     */
    val systemSkinShow: Int = 0,

    /**
     * 仪表类型ID
     */
    val instrumentTypeId: Int = 0
) {
    /**
     * Only 1 shows; any other value hides.
     */
    val isHasTheme: Boolean
        get() = themeShow == 1 //1 show , 0 hide

    val isHasMember: Boolean
        get() = vipShow == 1 //1 show , 0 hide

    /**
     * True when either the theme or the member entry shows; the skin flags play no part.
     */
    val isHasTopGuide: Boolean
        get() = isHasTheme || isHasMember
}
