/*
 * Carries a log upload threshold that stays null unless set.
 */
package cn.valsaro.commonlibs.app

data class LogStrategyConfig(
    // 上传阈值
    var uploadThreshold: Int? = null
)
