/*
 * Resolves a base URL for each NbHttpHost from the bundled Server.json and lets a per-host
 * override be stored in shared preferences. The init block reads the "inland" or "overseas"
 * section into httpHostMap once. The getters look a host up by name, then take its entry.
 * getTestHost prefers a stored override URL over the entry's own choice, while getProductHost
 * always uses the production value. setTestHost and setHost write the override that getTestHost,
 * getTestHostEnvType and getNbDebugModelServiceParams later read.
 */
package cn.valsaro.commonlibs.nbnet

import android.util.Log
import android.webkit.URLUtil

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.TAG
import cn.valsaro.tools.util.readAssetFile

import org.json.JSONObject

object NbHttpHostManager {

    /**
     * Holds the per-host override URLs (under each host's hostSpKey) and the KEY_USE_FORMAL flag.
     */
    private val sp: ISharedPreferences = SPManager.getDefPreferenceCommon()

    private const val HTTP_HOST_FILE = "Server.json"
    private const val PLACEHOLDER = "%@"

    const val KEY_USE_FORMAL = "use_formal_server"

    /**
     * Keyed by the JSON host name, which must equal NbHttpHost.hostName for lookups to find it. It
     * is filled only by init.
     */
    private val httpHostMap = mutableMapOf<String, NbHttpHostItem>()

    init {
        // Any exception while reading or parsing leaves the map holding only the entries added so
        // far, possibly none, so later lookups return null instead of throwing.
        try {
            val appContext = BaseApplication.getAppContext()
            val util = readAssetFile(appContext, HTTP_HOST_FILE)
            val json = JSONObject(util)
            val jsonServer = json.optJSONObject("server")
            // A missing "server" object or a missing region object leaves the map empty.
            val jsonServerRegion =
                    jsonServer?.optJSONObject(if (NBAppConfig.isDomestic()) "inland" else "overseas")
            if (jsonServerRegion != null) {
                for (hostName in jsonServerRegion.keys()) {
                    // Host entries that are not JSON objects are skipped.
                    val jsonServerItem = jsonServerRegion.optJSONObject(hostName) ?: continue
                    // optString yields "" for a missing environment key, so callers test for empty
                    // rather than null.
                    httpHostMap[hostName] = NbHttpHostItem(
                            jsonServerItem.optString(NbHttpHostEnvType.DEV.type),
                            jsonServerItem.optString(NbHttpHostEnvType.TEST.type),
                            jsonServerItem.optString(NbHttpHostEnvType.RELEASE.type),
                            jsonServerItem.optString(NbHttpHostEnvType.UAT.type),
                            jsonServerItem.optString(NbHttpHostEnvType.GREY.type),
                            jsonServerItem.optString(NbHttpHostEnvType.STRESS.type),
                            jsonServerItem.optString(NbHttpHostEnvType.HOTFIX.type),
                            jsonServerItem.optString(NbHttpHostEnvType.MIGRATE_CLOUD.type),
                            jsonServerItem.optString(NbHttpHostEnvType.PRODUCTION.type))
                }
            }
        } catch (e: Exception) {
            // no-op
        }
    }

    private fun getHostItem(host: NbHttpHost): NbHttpHostItem? {
        return httpHostMap[host.hostName]
    }

    /**
     * Returns null for an unknown host name or a host absent from the JSON. Otherwise returns the
     * URL with the placeholder replaced and a trailing "/" ensured.
     */
    fun getTestHost(hostKey: String, local: String? = null): String? {
        val host = getNbHttpHostByHostName(hostKey) ?: return null
        val item = getHostItem(host) ?: return null
        // The preference is read only while host.saveHost is null. After that the cached value is
        // used, and setHost keeps it in step.
        var hostCache = host.saveHost
        if (hostCache == null) {
            hostCache = sp.get(host.hostSpKey, "")
            host.saveHost = hostCache
        }

        // A stored override is used only if it is an http or https URL. An empty or invalid value
        // falls back to the entry's own test host.
        var finalHost = if (URLUtil.isNetworkUrl(hostCache)) {
            hostCache
        } else {
            item.getTestHostByEnvType()
        }

        if (local != null) {
            finalHost = finalHost?.replace(PLACEHOLDER, local)
        }
        if (!finalHost.isNullOrEmpty() && !finalHost.endsWith("/")) {
            finalHost += "/"
        }
        Log.d(TAG, "getTestHost: $finalHost")
        return finalHost
    }

    fun getTestHost(host: NbHttpHost, local: String? = null): String? {
        return getTestHost(host.hostName, local)
    }

    /**
     * Reads the preference directly, bypassing saveHost. It returns null when no override is
     * stored or when the override matches none of the entry's values, such as a URL set through
     * setHost(String, String).
     */
    fun getTestHostEnvType(host: NbHttpHost): NbHttpHostEnvType? {
        val item = getHostItem(host) ?: return null
        val hostCache = sp.get(host.hostSpKey, "")
        if (hostCache.isNullOrEmpty()) return null
        // When two environments share the same URL, the first branch in this order wins. Empty
        // entry values cannot match because hostCache is non-empty here.
        return when (hostCache) {
            item.dev -> NbHttpHostEnvType.DEV
            item.test -> NbHttpHostEnvType.TEST
            item.release -> NbHttpHostEnvType.RELEASE
            item.uat -> NbHttpHostEnvType.UAT
            item.grey -> NbHttpHostEnvType.GREY
            item.stress -> NbHttpHostEnvType.STRESS
            item.hotfix -> NbHttpHostEnvType.HOTFIX
            item.migrate_cloud -> NbHttpHostEnvType.MIGRATE_CLOUD
            item.production -> NbHttpHostEnvType.PRODUCTION
            else -> null

        }
    }

    /**
     * Does nothing for an unknown host or an environment whose JSON value is empty. setHost also
     * rejects non-http(s) values.
     */
    fun setTestHost(host: NbHttpHost, envType: NbHttpHostEnvType) {
        val item = getHostItem(host) ?: return
        val testHost: String? = when (envType) {
            NbHttpHostEnvType.DEV -> item.dev
            NbHttpHostEnvType.TEST -> item.test
            NbHttpHostEnvType.RELEASE -> item.release
            NbHttpHostEnvType.UAT -> item.uat
            NbHttpHostEnvType.GREY -> item.grey
            NbHttpHostEnvType.STRESS -> item.stress
            NbHttpHostEnvType.HOTFIX -> item.hotfix
            NbHttpHostEnvType.MIGRATE_CLOUD -> item.migrate_cloud
            NbHttpHostEnvType.PRODUCTION -> item.production
        }
        if (!testHost.isNullOrEmpty()) {
            setHost(host, testHost)
        }
    }

    /**
     * Ignores any stored override and always uses the entry's production value, with the same
     * placeholder and trailing-slash handling as getTestHost.
     */
    fun getProductHost(hostKey: String, local: String? = null): String? {
        val host = getNbHttpHostByHostName(hostKey) ?: return null
        val item = getHostItem(host) ?: return null

        var finalHost = item.production
        if (local != null) {
            finalHost = finalHost?.replace(PLACEHOLDER, local)
        }
        if (!finalHost.isNullOrEmpty() && !finalHost.endsWith("/")) {
            finalHost += "/"
        }
        Log.d(TAG, "getProductHost: $finalHost")
        return finalHost
    }

    fun getProductHost(host: NbHttpHost, local: String? = null): String? {
        return getProductHost(host.hostName, local)
    }

    /**
     * Linear search over all NbHttpHost values. It returns the first match or null.
     */
    private fun getNbHttpHostByHostName(hostName: String): NbHttpHost? {
        val host = NbHttpHost.values().firstOrNull {
            it.hostName == hostName
        }
        Log.d(TAG, "getNbHttpHostByHostName hostName: $hostName, host: $host")
        return host
    }

    /**
     * Updates both the preference and the in-memory saveHost, so getTestHost sees the change
     * without rereading preferences.
     */
    private fun setHost(host: NbHttpHost, hostUrl: String) {
        if (URLUtil.isNetworkUrl(hostUrl)) {
            sp.put(host.hostSpKey, hostUrl)
            host.saveHost = hostUrl
        } else {
            Log.e(TAG, "setNbHttpHost: $hostUrl is not a valid url")
        }
    }

    /**
     * An unknown host name is ignored silently.
     */
    fun setHost(hostName: String, hostUrl: String) {
        getNbHttpHostByHostName(hostName)?.let {
            setHost(it, hostUrl)
        }
    }

    fun setIsProduction(isProduction: Boolean) {
        sp.put(KEY_USE_FORMAL, isProduction)
    }

    /**
     * When nothing is stored, the default is the opposite of NBAppConfig.isTestServer().
     */
    fun isProduction(): Boolean {
        return sp.get(KEY_USE_FORMAL, !NBAppConfig.isTestServer())
    }

    /**
     * Maps hostName to stored override URL for every host that has one. Hosts without an override
     * are omitted, so the map is empty when none are set.
     */
    fun getNbDebugModelServiceParams(): Map<String, Any> {
        return buildMap<String, Any> {
            NbHttpHost.values().forEach { host ->
                getServiceHostParam(host)?.let {
                    put(it.first, it.second)
                }
            }
        }
    }

    private fun getServiceHostParam(host: NbHttpHost): Pair<String, String>? {
        val hostUrl = sp.get(host.hostSpKey, "")
        return if (hostUrl.isNullOrEmpty()) null else {
            host.hostName to hostUrl
        }
    }

}
