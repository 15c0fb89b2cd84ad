/*
 * Turns "RN_PAGE" route entries into page routers that open React Native pages. When
 * NBRouterManager.jumpEnable permits, navigate decodes the parameters JSON into RNObject and
 * merges in any JSON carried in the params_string extra. It then maps the module name through
 * rnMap and asks the RNProvider to open the page unless isGuardModeMessage returns true. navigate
 * returns null in every case.
 */
package cn.valsaro.react.router

import android.content.Context
import android.os.Bundle

import cn.valsaro.commonlibs.route.CommonRouterParser
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class RNRouterParser : CommonRouterParser() {
    override fun create(parameters: String?, destination: String?): NBRouterManager.PageRouter? {
        if (destination == null) return null
        // Only destination "RN_PAGE", compared case-insensitively, produces a router; any other
        // destination yields null.
        if (!canParse(destination, parameters)) return null

        return object : NBRouterManager.PageRouter() {
            override fun navigate(context: Context, extra: Bundle?): Any? {
                if (!NBRouterManager.jumpEnable(extra)) {
                    return null
                }
                val rnObject = Gson().fromJson(parameters, RNObject::class.java)
                // Gson can leave parameters null when the JSON omits it, so the nullable cast lets
                // an empty map be used instead.
                val rnParameters = (rnObject.parameters as HashMap<String, Any>?) ?: HashMap()
                // Keys decoded from params_string overwrite the same keys from the route JSON;
                // malformed JSON is printed and ignored.
                extra?.getString("params_string")?.let {
                    if (it.isNotEmpty()) {
                        try {
                            val map = Gson().fromJson(it, HashMap::class.java)
                            if (map is HashMap<*, *>)
                                rnParameters.putAll(map as HashMap<String, Any>)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                val provider = ProviderManager.getProvider("/react/provider") as RNProvider
                if (!provider.isGuardModeMessage(rnObject.url, rnParameters)) {
                    provider.toRNPage(getRealModuleName(rnObject.url), rnParameters)
                }
                return null
            }
        }
    }


    override fun canParse(destination: String?, params: String?): Boolean = destination.equals(
        "RN_PAGE",
        true
    )

    /**
     * For example, "ClubModule" becomes "ClubActivityModule"; names not in rnMap pass through
     * unchanged.
     */
    fun getRealModuleName(name: String): String {
        return rnMap[name] ?: name
    }

    /**
     * url is read from either the "url" key or the "route" key.
     */
    data class RNObject(
        @SerializedName(
            value = "url",
            alternate = ["route"]
        ) val url: String, val parameters: HashMap<String, Any>
    )
}
