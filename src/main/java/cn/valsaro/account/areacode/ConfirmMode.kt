package cn.valsaro.account.areacode

/**
 * 确认按钮的处理方式，由 extra "confirm_click_mode" 以名字传入
 */
enum class ConfirmMode {
    /** 更新用户信息中的国家地区 */
    UPDATE_USERINFO,

    /** 返回选中结果并关闭 */
    FINISH,

    /** 关闭页面 */
    CLOSE,

    /** 所属服务器地区变化时先弹窗提示 */
    SHOW_MENTION_DIALOG,
}
