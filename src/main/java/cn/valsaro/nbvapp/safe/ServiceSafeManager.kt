/*
 * Parses a JSON array of module entries into Strategy limits, held in two insertion-ordered maps
 * keyed by module name, the second nesting per-function limits. parseJson2Obj fills both maps and
 * the private getters read them.
 */
package cn.valsaro.nbvapp.safe

import org.json.JSONArray
import org.json.JSONObject

object ServiceSafeManager {

    private val enableSafeGuard = false
    private val serviceConfigMap: MutableMap<String, Strategy?> = LinkedHashMap()
    private val funcConfigMap: MutableMap<String, MutableMap<String, Strategy?>?> =
        LinkedHashMap()

    fun fetchRemoteConfig() {
    }

    private fun parseJson2Obj(json: String) {
        val array = JSONArray(json)
        val size = array.length()
        for (i in 0 until size) {
            val serviceJsonObj = array.optJSONObject(i)
            val serviceName = serviceJsonObj.optString("moduleMame")
            val strategyJsonObj = serviceJsonObj.optJSONObject("strategy")
            // A missing strategy object stores null rather than skipping the module, so
            // getServiceStrategy returns null both for such a module and for one never listed.
            val strategy = if (strategyJsonObj != null) Strategy(
                strategyJsonObj.optInt("count"),
                0
            ) else null
            // A repeated module name overwrites the earlier entry in both maps, since each entry
            // writes with plain assignment.
            serviceConfigMap[serviceName] = strategy
            val arrayJsonObj = serviceJsonObj.optJSONArray("funcNames")
            // Stays null when funcNames is absent, so getFuncStrategy's safe call yields null for
            // every function of that module.
            var funcConfig: MutableMap<String, Strategy?>? = null
            if (arrayJsonObj != null) {
                funcConfig = LinkedHashMap()
                val arraySize = arrayJsonObj.length()
                for (j in 0 until arraySize) {
                    val funcJsonObj: JSONObject = arrayJsonObj.optJSONObject(j)
                    val funcName: String = funcJsonObj.optString("name")
                    val funcStrategyObj = funcJsonObj.optJSONObject("strategy")
                    funcConfig[funcName] =
                        if (funcStrategyObj != null) Strategy(funcStrategyObj.optInt("count"),
                            0) else null
                }
            }
            funcConfigMap[serviceName] = funcConfig
        }
    }

    private fun getServiceStrategy(moduleName: String): Strategy? {
        return serviceConfigMap[moduleName]
    }

    private fun getFuncStrategy(moduleName: String, funcName: String): Strategy? {
        val funcConfig = funcConfigMap[moduleName]
        return funcConfig?.get(funcName)
    }

    fun checkServiceSafe(moduleName: String, funcName: String): Boolean {
        return true
    }

}
