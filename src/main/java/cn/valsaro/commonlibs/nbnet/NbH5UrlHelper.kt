/*
 * Builds full URLs for in-app web pages and opens them through the WebProvider. toWeb maps the
 * path through UrlManager, may append language and, for logged-in users, device_id, then resolves
 * relative paths against H5_BASE_URL or the JWT base URL before opening the web activity.
 */
package cn.valsaro.commonlibs.nbnet

import android.webkit.URLUtil
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.util.UrlManager

object NbH5UrlHelper {

    /**
     * Read once at object init; as a var it can be reassigned, and getWholeUrl uses the current
     * value.
     */
    var H5_BASE_URL: String = NbHttpClient.getInstance().baseUrl

    fun getWholeUrl(path: String): String {
        // Absolute http or https URLs pass through unchanged; anything else is treated as a path
        // on H5_BASE_URL.
        return if (!URLUtil.isNetworkUrl(path)) {
            hostPlusPath(H5_BASE_URL, path)
        } else {
            path
        }
    }

    private fun getJwtWholeUrl(pathAndParmas: String): String {
        val jwtbaseUrl = NbHttpClient.getInstance().getH5BaseJwtUrl()
        var url = pathAndParmas
        if (!URLUtil.isNetworkUrl(pathAndParmas)) {
            val lan = LanguageManager.getInstance().appLanguage
            url = if (url.contains("?")) {
                hostPlusPath(jwtbaseUrl, "$pathAndParmas&language=$lan")
            } else {
                hostPlusPath(jwtbaseUrl, "$pathAndParmas?language=$lan")
            }
        }

        return url

    }


    private fun hostPlusPath(host: String, path: String): String {
        return if (host.endsWith("/") && path.startsWith("/")) {
            host.substring(0, host.length - 1) + path
        } else {
            host + path
        }
    }

    fun toWeb(path: String, addLanguage: Boolean = true, isJwtH5 : Boolean = false) {
        val provider: WebProvider = ProviderManager.getProvider("/web/provider")
        var url = UrlManager.getUrl(path)
        if (addLanguage) {
            url = convertUrlWithLan(url)
        }
        if (isJwtH5) {
            provider.toWebActivity(getJwtWholeUrl(url))
        } else {
            provider.toWebActivity(getWholeUrl(url))
        }
    }

    private fun convertUrlWithLan(inputUrl: String): String {
        val lan = LanguageManager.getInstance().appLanguage

        var outUrl = inputUrl

        val separator = if (inputUrl.contains("?")) "&" else "?"

        // Skipped when the text "language" appears anywhere in the URL.
        if (!inputUrl.contains("language")) {
            outUrl += separator + "language=$lan"
        }


        // device_id is appended with "&" only when the user is logged in.
        return if (accountProvider.isLogin()) {
            outUrl + "&device_id=" + accountProvider.getDeviceId()
        } else {
            outUrl
        }

    }

    /**
     * Fetched from ProviderManager on every access, not cached.
     */
    private val accountProvider: AccountProvider
        get() = ProviderManager.getProvider("/account/provider/account") as AccountProvider


}
