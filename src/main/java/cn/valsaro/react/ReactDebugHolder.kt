/*
 * Holds React Native debug state: a stored branch name in the rn_store preferences file, and an
 * in-memory map of per-module configs filled by setDebugConfig. updateBranchName clears the stored
 * branch name and, when RNApi2Source is still on that same branch, resets it there too.
 */
package cn.valsaro.react

import cn.valsaro.react.http.RNApi2Source
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

object ReactDebugHolder {
    private const val PREFS_RN_DEBUG_CONFIG_KEY = "rn_debug_config"
    private const val PREFS_RN_DEBUG_BRANCH_NAME_KEY = "titan_rn_branch_name"

    private const val PREFS_RN_DEBUG_MODULE_LIST_KEY = "modules"
    private const val PREFS_RN_DEBUG_MODULE_NAME_KEY = "name"
    private const val PREFS_RN_DEBUG_MODULE_SUBPACKAGE_KEY = "subPackage"
    private const val PREFS_RN_DEBUG_MODULE_DATA_KEY = "data"
    private const val PREFS_RN_DEBUG_MODULE_IP_KEY = "ip"
    private const val PREFS_RN_DEBUG_MODULE_PORT_KEY = "port"
    private const val PREFS_RN_DEBUG_MODULE_VERSION_KEY = "version"
    private const val PREFS_RN_DEBUG_MODULE_DOWNLOAD_URL_KEY = "url"
    private val preference: ISharedPreferences = SPManager.getPreference("rn_store", false)
    /**
     * Keyed by module name; a later setDebugConfig with the same name replaces the earlier config.
     */
    private val debugModuleConfig = mutableMapOf<String, RnModuleConfig>()
    private var currentModuleName: String? = null
    private var currentModuleConfigVersion = -1

    fun getCurrentModuleName(): String {
        return ""
    }

    fun setCurrentModuleName(value: String?) {
    }

    fun getDebugServer(): String {
        return ""
    }

    fun needPlatform(): Boolean {
        return false
    }


    fun updateDebugModuleConfig() {
    }

    fun setDebugConfig(name: String, config: RnModuleConfig) {
        debugModuleConfig[name] = config
    }

    fun isRemoteDebugModule(): Boolean {
        return false
    }

    fun canDebugModule(): Boolean {
        return false
    }

    fun setBranchName(branchName: String) {
    }

    /**
     * An empty stored name does nothing. The key is removed before the comparison, so a second
     * call finds nothing to reset until a name is stored again.
     */
    fun updateBranchName() {
        val branchName = preference.get(PREFS_RN_DEBUG_BRANCH_NAME_KEY, "")
        if (branchName.isNotEmpty()) {
            preference.remove(PREFS_RN_DEBUG_BRANCH_NAME_KEY)
            if (RNApi2Source.getBranchName() == branchName) {
                RNApi2Source.resetBranchName()
            }
        }
    }

    fun getDownloadUrl(): String? {
        return null
    }
}
