/*
 * Stores in default shared preferences the one version the user chose to ignore. It then decides
 * whether a server version should still prompt, comparing both values as integers.
 */
package cn.valsaro.support.upgrade

import cn.valsaro.tools.manager.SPManager

object UpgradeController {
    /**
     * 忽略的版本号
     */
    private const val KEY_SP_IGNORE_VERSION = "key_sp_ignore_version"

    private val mSP = SPManager.getDefPreferenceCommon()

    /**
     * 忽略指定版本号的升级提示
     */
    fun ignoreVersion(version: String) {
        // Overwrites any earlier ignored version, so only the latest one counts.
        mSP.put(KEY_SP_IGNORE_VERSION, version)
    }

    /**
     * 是否需要显示升级提示
     */
    fun isShowUpgradeDialog(latestVersion: String?): Boolean {
        return latestVersion?.let {
            // Defaults to 1 when nothing was ignored. For example, ignored 105 and latest 106
            // gives true, and latest 105 gives false. Non-numeric strings make toInt throw.
            val ignoreVersion = mSP.get(KEY_SP_IGNORE_VERSION,"1") !!

            // 判断服务器返回版本比忽略的版本号高
            it.toInt() > ignoreVersion.toInt()
        } ?: false
    }

}
