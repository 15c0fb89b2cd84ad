/*
 * Fetches navigation license credentials (device id, terminal id and license string), hands the
 * license to the active navigation manager, and returns all of them to callers as a Bundle keyed
 * by the constants below. Debug values are used when all three are set. Otherwise the current
 * device's number and account uid are sent to the server on the IO dispatcher, and the returned
 * license is AES-decrypted when a 32-character key comes back. Server failures and an empty
 * license throw, while missing device data or ids yield null.
 */
package cn.valsaro.device.motor.navi

import android.content.Context
import android.os.Bundle
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.optNaviDebugDeviceId
import cn.valsaro.device.optNaviDebugLicense
import cn.valsaro.device.optNaviDebugTerminalId
import cn.valsaro.device.skipCheckBound
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.tools.util.EncryptionUtils
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "NaviLicenseFlow"

const val GET_LOCATION_EXTRA = "get_location_extra"

// 只获取地址
const val EXTRA_ONLY_GET_ADDRESS = "extra_only_get_address"

// 返回地址
const val EXTRA_RETURN_ADDRESS = "extra_return_address"

// 导航授权参数
const val LICENSE_AUTH_DEVICE_ID = "license_auth_device_id"
const val LICENSE_AUTH_TERMINAL_ID = "license_auth_terminal_id"
const val LICENSE = "license"
const val LICENSE_MAP_NAME = "license_map_name"

const val IS_SUPPORT_SIMPLE_NAVI = "is_support_simple_navi"

private const val NEED_ENCRYPT = true
private const val KEY_ENCRYPT_SN = "encrypt_sn"
private const val KEY_ENCRYPT_UID = "encrypt_uid"

// 地图提供商ID号
private val mapId = mapOf(
    "amap" to 1,
    "baidu" to 2,
    "here" to 6
)

/**
 * targetMap comes from the argument or from the current navi manager's name. Callers must handle a
 * ServerException on a non-success response code and an IllegalArgumentException when no license
 * is obtained.
 */
suspend fun getLicenceExtra(
    context: Context,
    map: String? = null
): Bundle? = withContext(Dispatchers.IO) {
    // 优先使用调试参数，否则向服务端请求
    val targetMap = map ?: NBNaviApi.naviManager?.name
    NBlog.i(
        TAG,
        "getLicenceExtra: start, requestMap=$targetMap, currentMap=${NBNaviApi.naviManager?.name}"
    )
    var sn: String? = null
    var uid: String? = null
    var license: String? = null
    val debugSn = optNaviDebugDeviceId()
    val debugUid = optNaviDebugTerminalId()
    val debugLicense = optNaviDebugLicense()
    // All three debug values must be non-blank; if any one is missing, the whole request goes to
    // the server.
    if (!debugSn.isNullOrBlank() && !debugUid.isNullOrBlank() && !debugLicense.isNullOrBlank()
    ) {
        sn = debugSn
        uid = debugUid
        license = debugLicense
    } else {
        val currentDeviceBean = DeviceManager.getCurrentDeviceBean() ?: return@withContext null
        val number = currentDeviceBean.wnumber ?: return@withContext null
        // authUid is used when present. If it is absent, the account provider's UID is taken only
        // when skipCheckBound() is true; otherwise the function returns null.
        val accountUid = currentDeviceBean.authUid ?: if (skipCheckBound()) {
            (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
        } else null ?: return@withContext null
        val baseUrl = if (NBAppConfig.isDomestic) {
            "https://cn-api.example/"
        } else {
            "https://eu-api.example/"
        }
        val url = baseUrl + "v6/vehicle/vehicle-license"

        // A null targetMap or a name missing from mapId sends a null provider id; for example
        // "baidu" gives 2.
        val mapIdValue = targetMap?.let { mapId[it] }

        // blockingSingle blocks the calling thread, which here is an IO dispatcher thread; errors
        // from the request are rethrown to the caller.
        val result = DeviceApiSource
            .getNaviLicense(url, number, accountUid, mapIdValue)
            .blockingSingle()

        if (result.code != NbResponseCode.SUCCESS) {
            throw ServerException(result.code, result.desc)
        }
        val encryptResult = result.data
        val encryptKey = encryptResult.key
        // A 32-character key is split in half: characters 0-15 become the AES key and 16-31 the
        // IV. Any other length means the license is used exactly as sent.
        val licenseKeyValue = if (encryptKey != null && encryptKey.length == 32) {
            encryptKey.substring(0, 16)
        } else {
            null
        }
        val licenseIvValue = if (encryptKey != null && encryptKey.length == 32) {
            encryptKey.substring(16, 32)
        } else {
            null
        }

        sn = encryptResult.sn
        uid = encryptResult.uid
        license =
            if (licenseKeyValue != null && licenseIvValue != null) {
                EncryptionUtils.aesDecrypt(
                    encryptResult.license,
                    licenseKeyValue,
                    licenseIvValue,
                    "AES/CBC/PKCS7Padding"
                )
            } else {
                encryptResult.license
            }
        // The license value itself is masked in the log.
        NBlog.i(
            TAG,
            "getLicenceExtra: request sn=$number, uid=$accountUid, provider=$mapIdValue, " +
                    "response: sn=$sn, uid=$uid, provider=${encryptResult.provider}, " +
                    "license=${if (license.isNullOrEmpty()) "" else "***"}"
        )
        // Providers are compared as strings. A mismatch is only reported to analytics, and the
        // license is still used.
        if (encryptResult.provider != mapIdValue.toString()) {
            AnalyticsClient.track(
                "navi_license_provider_mismatch",
                mapOf(
                    "sn" to number,
                    "request_provider" to mapIdValue.toString(),
                    "response_provider" to encryptResult.provider.toString()
                )
            )
        }
        // The "(decrypt error)" suffix appears only when the server sent a non-empty license but
        // decryption returned null.
        if (license.isNullOrEmpty()) {
            throw IllegalArgumentException(
                context.getString(R.string.map_auth_failed)
                        + if (encryptResult.license.isNullOrEmpty() || license != null) {
                    ""
                } else {
                    "(decrypt error)"
                }
            )
        }
    }
    // If the server returns a null sn or uid, the result is null and no license is set. Debug
    // values always pass this check.
    return@withContext if (sn != null && uid != null) {
        // The license is pushed into the current navi manager before the Bundle is built, so the
        // manager is configured even if the caller ignores the result.
        license?.let { l -> NBNaviApi.naviManager?.setLicense(l) }
        val hasLicense = !license.isNullOrEmpty()
        val hasSn = !sn.isNullOrEmpty()
        val hasUid = !uid.isNullOrEmpty()
        NBlog.i(
            TAG,
            "getLicenceExtra: success, requestMap=$targetMap, hasLicense=$hasLicense, " +
                    "hasDeviceId=$hasSn, hasTerminalId=$hasUid"
        )
        Bundle().also {
            it.putString(LICENSE_AUTH_DEVICE_ID, sn)
            it.putString(LICENSE_AUTH_TERMINAL_ID, uid)
            it.putString(LICENSE, license)
            it.putString(LICENSE_MAP_NAME, targetMap)
        }
    } else {
        NBlog.i(TAG, "getLicenceExtra: empty auth info, requestMap=$targetMap")
        null
    }
}
