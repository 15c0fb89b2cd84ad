/*
 * Defines pages for the app's router. OnlineService, at path onlineService, opens the online
 * service screen through the me provider.
 */
package cn.valsaro.react

import android.content.Context
import android.os.Bundle

import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager

import com.facebook.react.bridge.ReactApplicationContext

enum class ReactRoutePage : NBRouterManager.Page {

    OnlineService {
        override fun getPath(): String {
            return "onlineService"
        }

        // Does nothing unless the context is a ReactApplicationContext with a current activity,
        // and always returns null.
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            (context as? ReactApplicationContext)?.currentActivity?.let {
                (ProviderManager.getProvider("/me/provider") as MeProvider).startOnlineService(it)
            }
            return null
        }
    };
}
