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

/**
 * Shared reader behind the Global* services. Most provider failures become empty values instead of
 * exceptions.
 */
object GlobalFieldReader {
    private fun getAccountProvider(): AccountProvider {
        return ProviderManager.getProvider("/account/provider/account") as AccountProvider
    }

    private fun getDeviceProvider(): DeviceProvider {
        return ProviderManager.getProvider("/device/provider") as DeviceProvider
    }

    /**
     * Any failure reading the device params yields an empty Bundle, so every key read from it is
     * null.
     */
    private fun getVehicleParams() = runCatching { getDeviceProvider().currentDeviceParamsForRn}.getOrElse { Bundle() }

    /**
     * Unknown keys and null URLs both return "". For region-backed keys, isTestServer picks the
     * test URL; for example, "H5_V1" on a test server returns h5V1TestUrl.
     */
    fun getServerUrl(key: String): String {
        return when (key) {
            "V6" -> NbHttpClient.getInstance().baseUrl
            "EBIKE_URL" -> getVehicleParams().getString("ebike_url")
            "STEELDUST_URL" -> getVehicleParams().getString("steeldust_url")
            "H5_SERVICE" -> if (NbHttpClient.getInstance().isTestServer) NbHttpClient.getInstance().getCurrentServerRegion().h5ServiceTestUrl
            else NbHttpClient.getInstance().getCurrentServerRegion().h5ServiceUrl;
            "H5_V1" -> if (NbHttpClient.getInstance().isTestServer) NbHttpClient.getInstance().getCurrentServerRegion().h5V1TestUrl
            else NbHttpClient.getInstance().getCurrentServerRegion().h5V1Url;
            "H5_V2" -> if (NbHttpClient.getInstance().isTestServer) NbHttpClient.getInstance().getCurrentServerRegion().h5V2TestUrl
            else NbHttpClient.getInstance().getCurrentServerRegion().h5V2Url;
            "V6_JAVA" -> if (NbHttpClient.getInstance().isTestServer) NbHttpClient.getInstance().getCurrentServerRegion().java2TestUrl
            else NbHttpClient.getInstance().getCurrentServerRegion().java2FormalUrl;
            "V6_NEW" -> if (NbHttpClient.getInstance().isTestServer) NbHttpClient.getInstance().getCurrentServerRegion().java1TestUrl
            else NbHttpClient.getInstance().getCurrentServerRegion().java1FormalUrl;
            "ASSISTED_EBIKE_URL" -> getVehicleParams().getString("assisted_ebike_url")
            else -> null
        } ?: ""
    }

    fun getServerRegion(): String {
        return NbHttpClient.getInstance().getCurrentServerRegion().name
    }

    /**
     * Each field is read separately, so one failing provider call empties only that field, and a
     * null value becomes "".
     */
    fun getUserInfo() = UserInfo(
        id = runCatching { getAccountProvider().uid }.getOrDefault(""),
        username = runCatching { getAccountProvider().username ?: "" }.getOrDefault(""),
        nickname = runCatching { getAccountProvider().nickname }.getOrDefault(""),
        phone = runCatching { getAccountProvider().phone ?: "" }.getOrDefault(""),
        avatar = runCatching { getAccountProvider().avatar }.getOrDefault(""),
        areaCode = runCatching { getAccountProvider().areaCode }.getOrDefault(""),
        email = runCatching { getAccountProvider().email ?: "" }.getOrDefault(""),
        nationHabit = runCatching { getAccountProvider().isoCodeByCache ?: "" }.getOrDefault(""),
    )

    /**
     * Missing keys become "" or false. ecuVersion is the only value read from the provider itself
     * rather than from the params bundle.
     */
    fun getVehicleInfo(): VehicleInfo {
        val vehicleParams = getVehicleParams()
        return VehicleInfo(
            vehicleType = vehicleParams.getString("vehicle_type") ?: "",
            vehicleName = vehicleParams.getString("vehicle_name") ?: "",
            vehicleCategory = vehicleParams.getString("vehicle_category") ?: "",
            vehicleSubCategory = vehicleParams.getString("vehicle_sub_category") ?: "",
            vehicleImg = vehicleParams.getString("vehicle_img") ?: "",
            deviceName = vehicleParams.getString("device_name") ?: "",
            bleName = vehicleParams.getString("ble_name") ?: "",
            isBtConnect = vehicleParams.getBoolean("is_bt_connect", false),
            wnumber = vehicleParams.getString("wnumber") ?: "",
            isOwnMotor = vehicleParams.getBoolean("is_veh_owner", false),
            ecuVersion = runCatching { getDeviceProvider().ecuVersion?.toString() ?: "" }.getOrDefault("")
        )
    }

    @Throws(UnsupportedEncodingException::class)
    fun getAppInfo(): AppInfo {

        // A set debug_network preference reports "develop"; this value is sent as host, not
        // envType.
        val debugNetwork = SPManager.getDefPreference()?.get("debug_network", false) ?: false

        val envType = if (debugNetwork) "develop" else "production"

        val isProduction = NbHttpHostManager.isProduction()
        val htEnvType = NbHttpHostManager.getTestHostEnvType(NbHttpHost.PHP)
        // Production takes priority. Otherwise a RELEASE PHP test host reads "Pre-Release", and
        // anything else reads "Testing".
        val environment =
            if (isProduction) "Production" else (if (htEnvType == NbHttpHostEnvType.RELEASE) "Pre-Release" else "Testing")
        val langStr = LanguageManager.getInstance().currentLanguageString
        // For example, "zh-CN" becomes "zh_CN".
        val systemLanguage = LanguageManager.getInstance().systemLanguage.replace("-", "_")

        val versionCode = AppUtils.getVersionCode(BaseApplication.getAppContext()).toString() + ""

        val deviceId = AppRegister.getDeviceId()

        // With no current activity, dark mode reports "false".
        val isDarkTheme =
            (AppManager.currentActivity()?.let { activity -> isDarkMode(activity) } ?: false)?.toString()
                ?: "false"
        val foreign = !NBAppConfig.isDomestic
        // true means metric; any other unit gives false.
        val unitSystem = if (UnitManager.getUnit() == Unit.METRIC) true else false

        val langLocalizationEnabled = true

        // Encoded as UTF-8 form data, so a space becomes "+".
        val osName = URLEncoder.encode(DeviceUtils.getOSName(), "UTF-8")
        val osVersion = URLEncoder.encode(DeviceUtils.getOSVersion(), "UTF-8")

        // Field names differ from the locals: envType carries the current language, langType the
        // system language, and host the develop/production flag.
        return AppInfo(
            envType = langStr,
            langType = systemLanguage,
            versionCode = versionCode,
            host = envType,
            deviceId = deviceId,
            isDarkMode = isDarkTheme,
            isForeign = foreign,
            anFairEnv = environment,
            unit = unitSystem,
            langLocalizationEnabled = langLocalizationEnabled,
            osName = osName,
            osVersion = osVersion
        )
    }
}
