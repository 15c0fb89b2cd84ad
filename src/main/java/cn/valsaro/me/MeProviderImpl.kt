/*
 * Implements the me-module navigation entry points. The profile and creation pages open as React
 * Native "TimelineModule" routes, and each passes the user id as targetId. The avatar preview goes
 * through ARouter with the image URL in a bundle. Online service picks a support channel from the
 * account region.
 */
package cn.valsaro.me

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.me.online.dms.DmsLoadingFragment
import cn.valsaro.me.online.salesforce.SalesforceClient
import cn.valsaro.tools.util.getTAG

import com.alibaba.android.arouter.launcher.ARouter

class MeProviderImpl: MeProvider {
    override fun init(context: Context?) {
    }

    /**
     * A null userId is sent as an empty targetId. The nickname is accepted but not passed on.
     */
    override fun toMySpaceActivity(
        context: Context,
        userId: String?,
        nickname: String?
    ) {
        (ProviderManager.getProvider("/react/provider") as RNProvider).toRNPage(
            "TimelineModule",
            mapOf("route" to "MySpace", "targetId" to (userId ?: ""))
        )
    }

    override fun toMomentListActivity(context: Context, userId: String?) {
        (ProviderManager.getProvider("/react/provider") as RNProvider).toRNPage(
            "TimelineModule",
            mapOf("route" to "MyCreation", "targetId" to (userId ?: ""))
        )
    }

    /**
     * The URL travels under the "avatar" key of the extras bundle.
     */
    override fun toAvatarPreviewActivity(context: Context, url: String) {
        ARouter.getInstance()
            .build("/me/avatar_preview_activity")
            .with(Bundle().apply {
                putString("avatar", url)
            })
            .navigation(context)
    }

    override fun startOnlineService(activity: Activity) {
        val region = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getRegion()
        val TAG = getTAG()
        Log.d(TAG, "onlineService navigate region: $region")
        // The regions "ore" and "fra" open the DMS loading screen. Any other region value starts a
        // new Salesforce client session.
        if (region == "ore" || region == "fra") {
            DmsLoadingFragment.open(activity)
        } else {
            val s = SalesforceClient(activity)
            s.start()
        }
    }
}
