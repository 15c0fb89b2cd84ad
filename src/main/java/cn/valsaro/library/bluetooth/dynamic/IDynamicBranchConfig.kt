package cn.valsaro.library.bluetooth.dynamic

/**
 * 动态分支配置
 */
interface IDynamicBranchConfig {

    /**
     * 是否支持多分支
     */
    fun isSupportDynamicBranch(): Boolean

    /**
     * 默认分支
     */
    fun getDynamicBranchDefaultName(): String
}
