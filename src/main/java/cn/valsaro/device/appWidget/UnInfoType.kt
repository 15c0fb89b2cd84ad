/*
 * Lists the placeholder states a widget can show, each bundling optional title, content and image
 * resource ids, an analytics label, a defStr number and a symbol string.
 */
package cn.valsaro.device.appWidget

import cn.valsaro.device.R

/**
 * Resource ids default to 0 when a state leaves them out, so OK carries only its analytics label.
 */
enum class UnInfoType(val titleId:Int = 0, val contentId:Int = 0, val resId:Int = 0, val analyticsState: String = "默认", val defStr: Int = 0, val symbol: String = "") {
    //设备正常
    OK(analyticsState = "正常"),
    //默认状态
    Normal(titleId = R.string.widget_default, resId = R.mipmap.ic_widget_add, analyticsState = "默认"),
    //未绑定
    NONE(R.string.widget_add_card, R.string.widget_default_add, R.mipmap.ic_widget_add, analyticsState = "未绑定", defStr = 1, symbol = ","),
    //未登录
    Unlogin(titleId = R.string.widget_unlogin, resId = R.mipmap.ic_widget_add, analyticsState = "未登录"),
    //智能服务到期
    ServerExpire(R.string.widget_server_expire, R.string.widget_click_detail, R.mipmap.ic_widget_overdu, analyticsState = "智能服务到期", symbol = ","),
    //非电动（不支持此设备）
    NoMotor(R.string.widget_only_motor, R.string.widget_default, R.mipmap.ic_widget_add, analyticsState = "非电动", symbol = ","),
}
