package cn.valsaro.device.search.dynamic

import android.content.Context
import android.os.Bundle

import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig

class DynamicRouterNavigate(private val context: Context,
private val attachDeviceServerId: Int,
private val deviceTag: String) {
    fun navigate(jumpConfig: JumpConfig, imgName: String? = null): Any {
        val page = jumpConfig.page
        // A null or blank page opens nothing and returns false.
        if (!page.isNullOrBlank()) {
            when {
                page.startsWith("valsaro://") -> {
                    return navigate(context, page, attachDeviceServerId, deviceTag, imgName, jumpConfig.params)
                }
                else -> {
                    NbH5UrlHelper.toWeb(page, false, true)
                    return true
                }
            }

        }
        return false
    }

    fun navigate(context: Context, route: String, attachDeviceServerId: Int, deviceTag: String, imgName: String? = null, paramsString: String? = null): Any {
        val router = NBRouterManager.parse(route)
        val bundle = Bundle(2)
        bundle.putInt(DeviceConst.EXTRA_DEVICE_SERVER_ID, attachDeviceServerId)
        bundle.putString(DeviceConst.EXTRA_DEVICE_TAG, deviceTag)
        bundle.putString(DeviceConst.EXTRA_IMG_NAME, imgName)
        bundle.putString(DeviceConst.EXTRA_ROUTE_STRING, route)
        // The params key is added only when params are given, while the image name is stored even
        // when it is null.
        paramsString?.let {
            bundle.putString(DeviceConst.EXTRA_PARAMS_STRING, paramsString)
        }
        // A route that NBRouterManager cannot parse returns false instead of a navigation result.
        return router?.navigate(context, bundle) ?: false
    }
}
