/*
 * Maps route path strings to navigation actions. Each constant returns its path and, when
 * navigated, hands off to the me, react or app provider looked up by path. Parameters arrive as a
 * JSON string, and helper methods read targetId and targetUser from it. The photo picker and
 * country selection run inside runBlocking, so the caller's thread waits until the provider call
 * completes.
 */
package cn.valsaro.me

import android.content.Context
import android.os.Bundle

import cn.valsaro.commonlibs.route.AppProvider
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider

import kotlinx.coroutines.runBlocking

import org.json.JSONObject

enum class MeRoutePages: NBRouterManager.Page {
    MineHomePage {
        override fun getPath(): String = "mineHomePage"
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any =
            getMeProvider().toMySpaceActivity(context, getUserId(parameters), getUserName(parameters))
    },
    MomentList {
        override fun getPath(): String = "momentList"
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any =
            getMeProvider().toMomentListActivity(context, getUserId(parameters))
    },
    JumpPhotoPicker {
        override fun getPath(): String = "jumpPhotoPicker"
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any = runBlocking {
            (ProviderManager.getProvider("/react/provider") as RNProvider).pickPhoto(context)
        }
    },
    SelectCountry {
        override fun getPath(): String = "selectCountry"
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any {
            // A null parameters string short-circuits to Bundle.EMPTY without touching the
            // provider.
            parameters ?: return Bundle.EMPTY
            return runBlocking {
                (ProviderManager.getProvider("/react/provider") as RNProvider).selectCountry(context, parameters)
            }
        }
    },
    ServiceModule {
        override fun getPath(): String = "serviceModule"
        // Declared Any?, so this route may yield null from the app provider.
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? =
            (ProviderManager.getProvider("/app/provider") as AppProvider).toServiceTab(context, parameters)
    },
    ;

    fun getMeProvider(): MeProvider = ProviderManager.getProvider("/me/provider") as MeProvider
    /**
     * For {"targetId":"42"} this gives "42". A missing key yields an empty string, not null, while
     * a null parameters string gives null. Malformed JSON makes the JSONObject constructor throw
     * JSONException.
     */
    fun getUserId(parameters: String?): String? = parameters?.let { JSONObject(it).optString("targetId") }
    fun getUserName(parameters: String?): String? = parameters?.let { JSONObject(it).optString("targetUser") }
}
