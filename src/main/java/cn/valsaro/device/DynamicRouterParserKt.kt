@file:JvmName("DynamicRouterParserKt")

package cn.valsaro.device

import android.content.Context
import android.os.Bundle
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import org.json.JSONObject

private const val KEY_CONFIG = "config"

/**
 * Returns an empty Bundle for null input; malformed JSON throws from the JSONObject constructor.
 */
internal fun getBundle(routeParams: String?): Bundle{
    var bundle: Bundle? = null
    if(routeParams != null){
        val jsonObject = JSONObject(routeParams)
        bundle = Bundle()
        jsonObject.keys().forEach {
            val value = jsonObject.opt(it)
            if (value != null) {
                when (it) {
                    // The config value is stored under config_name, not config.
                    KEY_CONFIG -> bundle.putString("config_name", value.toString())
                    "device_server_id" -> {
                        // Non-numeric ids such as "abc" are dropped; "12" is stored as Int 12.
                        val id = value.toString().toIntOrNull()
                        if (id != null) {
                            bundle.putInt(it, id)
                        }
                    }
                    else -> bundle.putString(it, value.toString())
                }
            }
        }
        //对配置路由对应UI地方，个别不传就默认当前设备的信息
        if(jsonObject.has(KEY_CONFIG)){
            val rnAuthDevice = DeviceManager.rnAuthDevice
            if(!jsonObject.has("device_server_id")){
                // Prefers the RN auth device's model id, then the current device's vehicleType,
                // then 0; e.g. with no auth device and vehicleType 5, 5 is stored.
                bundle.putInt("device_server_id", rnAuthDevice?.deviceModel?.id.takeIf{ rnAuthDevice != null && it != null } ?: (DeviceManager.getCurrentDeviceBean()?.vehicleType ?: 0))
            }
            if(!jsonObject.has("device_tag")){
                // The tag falls back from the auth device sn to the current device wnumber and may
                // end up null.
                bundle.putString("device_tag", rnAuthDevice?.sn ?: DeviceManager.getCurrentDeviceBean()?.wnumber)
            }
        }
    }
    // bundle is null only when routeParams was null.
    bundle?.let {
        return it
    }
    return Bundle()
}

internal fun checkPath(path: String): Boolean {
    return cn.valsaro.commonlibs.route.checkPath(path)
}

internal fun navigate(context: Context, route: String, extra: Bundle?): Boolean {
    return cn.valsaro.commonlibs.route.navigate(context, route, extra)
}

/**
 * Empty map, so lookups in the lost-page callback fall back to the computed path.
 */
internal val routeMap = mapOf<String, String>()

/**
 * 跳转到指定路由，并附带设备信息
 */
fun navigate(context: Context, route: String, attachDeviceServerId: Int, deviceTag: String, imgName: String? = null, paramsString: String? = null): Any? {
    val router = NBRouterManager.parse(route)
    // Capacity hint of 2; Bundle grows as more keys are added.
    val bundle = Bundle(2)
    bundle.putInt("device_server_id", attachDeviceServerId)
    bundle.putString("device_tag", deviceTag)
    //图片名称为可选属性
    bundle.putString("img_name", imgName)

    bundle.putString("route_string", route)

    //可选的参数字符串
    paramsString?.let {
        bundle.putString("params_string", paramsString)
    }

    var result: Any? = null
    router?.let {
        result = it.navigate(context, bundle)
    }
    // Returns false when the route does not parse to a router or the router returns null.
    return result ?: false
}

fun navigate(context: Context, jumpConfig: JumpConfig, attachDeviceServerId: Int, deviceTag: String, imgName: String? = null): Any? {
    val route = jumpConfig.page
    if (route.isNullOrBlank()) return false
    if (!route.startsWith("valsaro://")) {
        NbH5UrlHelper.toWeb(route, false, true)
        return true
    }
    return navigate(context, route, attachDeviceServerId, deviceTag, imgName, jumpConfig.params)
}
