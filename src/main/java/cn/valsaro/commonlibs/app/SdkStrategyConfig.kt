package cn.valsaro.commonlibs.app

/**
 * Three SDK on/off switches, all enabled unless a value overrides them.
 */
data class SdkStrategyConfig(
    var umengEnable: Boolean = true,
    var jpushEnable: Boolean = true,
    var bugsnagEnable: Boolean = true
)
