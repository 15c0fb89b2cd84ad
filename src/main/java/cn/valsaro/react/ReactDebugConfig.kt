/*
 * Keeps React Native debug settings: per-module debug flags stored in a preferences file named
 * after the package, a current module name held only in memory, and a fixed table mapping module
 * names to dev-server ports. getRnRemoteHost2 combines all three into a host:port string for the
 * current module, so setCurrentModuleName and the module flags should be set before it is read.
 * Each flag is stored under the debug_module_ prefix followed by the module name.
 */
package cn.valsaro.react

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

object ReactDebugConfig {


    /**
     * Built when the object is first used, so BaseApplication.appContext must already be set by
     * then.
     */
    private var preference: ISharedPreferences =
        SPManager.getPreference(BaseApplication.appContext.packageName.plus("_preferences"), false)

    private var currentModuleName = ""


    private const val PREFS_DEBUG_SERVER_HOST_KEY = "debug_http_host_v6"

    private const val PREFS_DEBUG_SERVER_PORT_KEY = "debug_http_port"

    private const val PREFS_DEBUG_SERVER_MODULE_NAME_KEY = "debug_http_module_name"

    private const val PREFS_DEBUG_MODULE_KEY = "debug_module_"

    private var isUseRnDebugBundle = false

    private var rnRemoteHost: String? = ""
    private var rnRemotePort: String? = ""
    private var rnRemoteModuleName: String? = ""


    /**
     * Lists the modules that may be served from a dev server, with their ports. Its keys also
     * decide which names count as single modules and which flags getRnDebugModules reports.
     */
    private val rnModuleRemotePort = mapOf(
        "V6" to "8081",
        "Shop" to "9099",
        "SmartCamera" to "9099",
        "SixtySixVIP" to "9099",
        "CustomSoundEffect" to "9099",
        "lst" to "9099",
        "TrackNew" to "9099",
        "NBDevtools" to "9099"
    )

    fun getCurrentModuleName(): String {
        return currentModuleName
    }

    fun setCurrentModuleName(value: String) {
        currentModuleName = value
    }

    fun setRnRemoteModuleName(value: String?) {
    }

    fun setRnRemotePort(value: String?) {
    }

    fun setRnRemoteHost(value: String?) {
    }

    fun getRnRemoteHost(): String? {
        return ""
    }

    fun getRnRemotePort(): String? {
        return ""
    }

    fun getRnRemoteModuleName(): String? {
        return ""
    }


    fun isModuleDebug(moduleName: String): Boolean {
        return preference.get(PREFS_DEBUG_MODULE_KEY + moduleName, false)
    }

    fun setModuleDebug(moduleName: String, isDebug: Boolean) {
        preference.put(PREFS_DEBUG_MODULE_KEY + moduleName, isDebug)
    }

    /**
     * Reports one flag for every module in the port table, false when none was stored. Flags saved
     * under other names are left out.
     */
    fun getRnDebugModules(): Map<String, Boolean> {
        val kv = mutableMapOf<String, Boolean>()
        rnModuleRemotePort.forEach { (t, _) ->
            kv[t] = preference.get(PREFS_DEBUG_MODULE_KEY + t, false)
        }
        return kv
    }

    /**
     * Writes each entry through setModuleDebug, so names outside the port table are stored but
     * never reported by getRnDebugModules.
     */
    fun setRnDebugModules(modules: Map<String, Boolean>) {
        modules.forEach { (key, any) ->
            setModuleDebug(key, any)
        }
    }

    fun isUseRnDebugBundle(): Boolean {
        return false
    }


    /**
     * Returns null when the host is null. For example, with current module Shop and its flag set,
     * the result is the host plus :9099. A current module outside the table falls back to V6 and
     * :8081, and an unset flag gives null.
     */
    fun getRnRemoteHost2(): String? {
        var server: String? = getRnRemoteHost() ?: return null

        // A module equal to the remote module name uses the remote port, or 8081 when that port is
        // null.
        if (isDebugFromModuleName(currentModuleName)) {
            server = "$server:${getRnRemotePort() ?: 8081}"
        } else {
            val module = if (isSingleModule(currentModuleName)) {
                currentModuleName
            } else {
                "V6"
            }
            server = if (isModuleDebug(module)) {
                "$server:${rnModuleRemotePort[module]}"
            } else {
                null
            }
        }
        return server
    }

    fun isSingleModule(moduleName: String): Boolean {
        return rnModuleRemotePort.keys.contains(moduleName)
    }

    fun isDebugFromModuleName(moduleName: String): Boolean {
        return moduleName.isNotEmpty()
                && moduleName == getRnRemoteModuleName()
    }

}
