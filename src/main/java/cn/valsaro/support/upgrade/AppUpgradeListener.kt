package cn.valsaro.support.upgrade

/**
 * 应用升级内容监听
 */
interface AppUpgradeListener {
    /**
     * 回调升级内容信息
     * @param hasNewVersion 是否有新的版本号 true为有版本更新，false为无版本更新
     */
    fun onUpgradeInfo(hasNewVersion: Boolean)
}
