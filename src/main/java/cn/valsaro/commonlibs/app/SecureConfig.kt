package cn.valsaro.commonlibs.app

/**
 * 新版本安全检测，控制开关
 * 其他secureThemeSkin等开关对应天鹅中控的参数，打开时，表示需要继续检测，
 * 设置为false则中控不会主动拉取该项内容，也不会展示该内容
 */
data class SecureConfig(
        var secureDynamic:Boolean = true,//安全动态开关
        var secureThemeSkin:Boolean = true,//主题皮肤是否安全
        var secureSkinEbike:Boolean = true,//电助力皮肤是否安全
        var secureSkinScooter:Boolean = true,//电摩皮肤是否安全
)
