/*
 * Opens the device search screen through the app launcher, reports whether search config exists
 * for a vehicle, and adds every search page to the native router.
 */
package cn.valsaro.device.search.service

import android.content.Intent

import cn.valsaro.commonlibs.route.NativeRouterParser
import cn.valsaro.device.search.DeviceSearchActivity
import cn.valsaro.device.search.DeviceSearchPage
import cn.valsaro.device.search.dynamic.DynamicSearchConfig
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.service.ISettingSearchService

@VAppService
class NBSettingSearchService : ISettingSearchService,
    IVAppInitializer() {

    override fun enterCapabilitySearch(intent: Intent) {
        // When launcher() returns null, apply does not run, so nothing is launched.
        NbVApp.launcher()?.apply {
            // The search page result is not used
            currentCallback = {}
            // Only the target component is set, so the extras already on the intent still reach
            // the search screen.
            intent.setClass(activity, DeviceSearchActivity::class.java)
            startActivityLauncher.launch(intent)
        }
    }

    override suspend fun isCapabilitySearchAvailable(vehicleName: Int): Boolean {
        // The answer comes only from the dynamic search config.
        return DynamicSearchConfig.getInstance().isSearchConfigExist(vehicleName)
    }

    override fun initRouter() {
        DeviceSearchPage.entries.forEach { page -> NativeRouterParser.addPage(page) }
    }
}
