package cn.valsaro.account.areacode

/**
 * 选择国家地区的模式，由 extra "select_mode" 以名字传入
 */
enum class ESelectMode {
    /** 点击即选中并返回 */
    NO_CONFIRM,

    /** 点击只标记选中，由标题栏确认按钮提交 */
    WITH_CONFIRM,
}
