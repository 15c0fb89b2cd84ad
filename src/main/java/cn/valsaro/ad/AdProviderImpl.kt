package cn.valsaro.ad

import android.content.Context
import cn.valsaro.commonlibs.route.AdItem
import cn.valsaro.commonlibs.route.AdProvider
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The ad module's provider ("/ad/provider"): the splash and main screens reach AdConfigManager
 * through it.
 */
@Route(path = "/ad/provider")
class AdProviderImpl : AdProvider {

    override fun init(context: Context?) {}

    override suspend fun getDisplayableAd(context: Context): AdItem? = AdConfigManager.getDisplayableAd(context)

    override fun updateAd(context: Context) = AdConfigManager.updateAd(context)

    override fun onLogin(context: Context) = AdConfigManager.onLogin(context)

    override suspend fun getAdDebugInfo(context: Context): String = AdConfigManager.getAdDebugInfo(context)
}
