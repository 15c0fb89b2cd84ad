/*
 * Gathers network, user, vehicle and app-environment details from app-wide singletons and from the
 * account and device providers into strings and data objects for the VApp service classes.
 * Providers are looked up by route path on every call. User and vehicle reads are wrapped in
 * runCatching or null checks, so a failing or absent source yields an empty string, false or an
 * empty Bundle rather than an exception. getAppInfo instead declares UnsupportedEncodingException
 * from its URL encoding.
 */
package cn.valsaro.libglobal

import android.os.Bundle
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbHttpHost
import cn.valsaro.commonlibs.nbnet.NbHttpHostEnvType
import cn.valsaro.commonlibs.nbnet.NbHttpHostManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.nbvapp.api.service.AppInfo
import cn.valsaro.nbvapp.api.service.UserInfo
import cn.valsaro.nbvapp.api.service.VehicleInfo
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DeviceUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object GlobalFieldReader {
    private fun getAccountProvider(): AccountProvider {
        return ProviderManager.getProvider("/account/provider/account") as AccountProvider
    }

    private fun getDeviceProvider(): DeviceProvider {
        return ProviderManager.getProvider("/device/provider") as DeviceProvider
    }

    /**
     * Any exception from the device provider, including a failed cast in getDeviceProvider,
     * becomes an empty Bundle, so each key lookup on it returns null or the given default.
     */
    private fun getVehicleParams() = runCatching { getDeviceProvider().getCurrentDeviceParamsForRn()}.getOrElse { Bundle() }

    /**
     * V6 is the HTTP client's base URL. The H5 and Java keys choose the current region's test or
     * formal URL by isTestServer, with V6_NEW giving Java1 and V6_JAVA giving Java2. The EBIKE,
     * STEELDUST and ASSISTED_EBIKE keys read device parameters. Unknown keys and null lookups
     * reach the final elvis, so getServerUrl("X") returns "".
     */
    fun getServerUrl(key: String): String {
        return when (key) {
            "V6" -> NbHttpClient.getInstance().baseUrl
            "EBIKE_URL" -> getVehicleParams().getString("ebike_url")
            "STEELDUST_URL" -> getVehicleParams().getString("steeldust_url")
            "H5_SERVICE" -> if (NbHttpClient.getInstance().isTestServer) NbHttpClient.getInstance().getCurrentServerRegion().getH5ServiceTestUrl()
            else NbHttpClient.getInstance().getCurrentServerRegion().getH5ServiceUrl();
            "H5_V1" -> if (NbHttpClient.getInstance().isTestServer) NbHttpClient.getInstance().getCurrentServerRegion().getH5V1TestUrl()
            else NbHttpClient.getInstance().getCurrentServerRegion().getH5V1Url();
            "H5_V2" -> if (NbHttpClient.getInstance().isTestServer) NbHttpClient.getInstance().getCurrentServerRegion().getH5V2TestUrl()
            else NbHttpClient.getInstance().getCurrentServerRegion().getH5V2Url();
            "V6_JAVA" -> if (NbHttpClient.getInstance().isTestServer) NbHttpClient.getInstance().getCurrentServerRegion().getJava2TestUrl()
            else NbHttpClient.getInstance().getCurrentServerRegion().getJava2FormalUrl();
            "V6_NEW" -> if (NbHttpClient.getInstance().isTestServer) NbHttpClient.getInstance().getCurrentServerRegion().getJava1TestUrl()
            else NbHttpClient.getInstance().getCurrentServerRegion().getJava1FormalUrl();
            "ASSISTED_EBIKE_URL" -> getVehicleParams().getString("assisted_ebike_url")
            else -> null
        } ?: ""
    }

    fun getServerRegion(): String {
        return NbHttpClient.getInstance().getCurrentServerRegion().name
    }

    /**
     * Each field has its own runCatching, so one failing getter blanks only that field; getters
     * that can return null are also mapped to an empty string.
     */
    fun getUserInfo() = UserInfo(
        uid = runCatching { getAccountProvider().getUID() }.getOrDefault(""),
        username = runCatching { getAccountProvider().getUsername() ?: "" }.getOrDefault(""),
        nickname = runCatching { getAccountProvider().getNickname() }.getOrDefault(""),
        mobile = runCatching { getAccountProvider().getPhone() ?: "" }.getOrDefault(""),
        avatar = runCatching { getAccountProvider().getAvatar() }.getOrDefault(""),
        area_code = runCatching { getAccountProvider().getAreaCode() }.getOrDefault(""),
        email = runCatching { getAccountProvider().getEmail() ?: "" }.getOrDefault(""),
        login_country = runCatching { getAccountProvider().getISOCodeByCache() ?: "" }.getOrDefault(""),
    )

    /**
     * Missing string keys become empty strings and missing flags false; version_ecu is fetched
     * directly from the provider and also falls back to an empty string on null or error.
     */
    fun getVehicleInfo(): VehicleInfo {
        val vehicleParams = getVehicleParams()
        return VehicleInfo(
            vehicle_type = vehicleParams.getString("vehicle_type") ?: "",
            vehicle_name = vehicleParams.getString("vehicle_name") ?: "",
            vehicle_category = vehicleParams.getString("vehicle_category") ?: "",
            vehicle_sub_category = vehicleParams.getString("vehicle_sub_category") ?: "",
            vehicle_img = vehicleParams.getString("vehicle_img") ?: "",
            device_name = vehicleParams.getString("device_name") ?: "",
            ble_name = vehicleParams.getString("ble_name") ?: "",
            is_bt_connect = vehicleParams.getBoolean("is_bt_connect", false),
            wnumber = vehicleParams.getString("wnumber") ?: "",
            is_veh_owner = vehicleParams.getBoolean("is_veh_owner", false),
            version_ecu = runCatching { getDeviceProvider().getEcuVersion()?.toString() ?: "" }.getOrDefault("")
        )
    }

    @Throws(UnsupportedEncodingException::class)
    fun getAppInfo(): AppInfo {

        // An absent preference store or key counts as false, which makes env production.
        val debugNetwork = SPManager.getDefPreference()?.get("debug_network", false) ?: false

        val envType = if (debugNetwork) "develop" else "production"

        val isProduction = NbHttpHostManager.isProduction()
        val htEnvType = NbHttpHostManager.getTestHostEnvType(NbHttpHost.PHP)
        // Production hosts give Production; otherwise the PHP host's test env type decides, with
        // RELEASE giving Pre-Release and any other type Testing.
        val environment =
            if (isProduction) "Production" else (if (htEnvType == NbHttpHostEnvType.RELEASE) "Pre-Release" else "Testing")
        val langStr = LanguageManager.getInstance().currentLanguageString
        // Hyphens become underscores, so a system tag such as zh-CN is sent as zh_CN.
        val systemLanguage = LanguageManager.getInstance().systemLanguage.replace("-", "_")

        // The version code is sent as a decimal string.
        val versionCode = AppUtils.getVersionCode(BaseApplication.getAppContext()).toString() + ""

        val deviceId = AppRegister.getDeviceId()

        // Without a current activity dark_mode is the string false; otherwise it is that
        // activity's isDarkMode result as text.
        val isDarkTheme =
            (AppManager.currentActivity()?.let { activity -> activity.isDarkMode() } ?: false)?.toString()
                ?: "false"
        val foreign = !NBAppConfig.isDomestic
        // isMetric is true only for Unit.METRIC; every other unit reports false.
        val unitSystem = if (UnitManager.getUnit() == Unit.METRIC) true else false

        // This constant is what the AppInfo field concurrentRoot receives, so that field is always
        // true.
        val langLocalizationEnabled = true

        // URL encoding as UTF-8 turns spaces into + and other reserved characters into percent
        // escapes; this call is where the declared UnsupportedEncodingException can come from.
        val osName = URLEncoder.encode(DeviceUtils.getOSName(), "UTF-8")
        val osVersion = URLEncoder.encode(DeviceUtils.getOSVersion(), "UTF-8")

        // Field names differ from the locals: language carries the current language, sys_language
        // the system language, and env the develop/production flag.
        return AppInfo(
            language = langStr,
            sys_language = systemLanguage,
            client_ver = versionCode,
            env = envType,
            device_id = deviceId,
            dark_mode = isDarkTheme,
            is_overseas = foreign,
            app_Environment = environment,
            isMetric = unitSystem,
            concurrentRoot = langLocalizationEnabled,
            os = osName,
            os_version = osVersion
        )
    }
}
