/*
 * Defines the Bundle keys for navigation license data and checks the declared map.
 * validateLicenseBundleMap reads LICENSE_MAP_NAME from extra and skips the check when it is
 * absent. It throws NaviLicenseMapMismatchException when the value differs from currentMap, and
 * logs every outcome tagged with scene.
 */
@file:JvmName("NaviLicenseKt")

package cn.valsaro.library.navi

import android.os.Bundle

import com.valsaro.logger.NBlog

/**
 * 导航地图授权信息的 key
 */
const val LICENSE = "license"

const val LICENSE_AUTH_DEVICE_ID = "license_auth_device_id"

const val LICENSE_AUTH_TERMINAL_ID = "license_auth_terminal_id"

/**
 * 可选：声明当前 extra license 对应的地图标识。
 * 若传入，会校验其与当前地图是否一致；不一致直接抛异常。
 */
const val LICENSE_MAP_NAME = "license_map_name"

private const val TAG = "NaviLicense"

/**
 * 校验 extra 里声明的地图 license 地图标识是否与当前地图一致。
 *
 * - 若 extra 未声明 [LICENSE_MAP_NAME]，跳过校验。
 */
internal fun validateLicenseBundleMap(extra: Bundle?, currentMap: String, scene: String) {
    val bundleMap = extra?.getString(LICENSE_MAP_NAME)
    // A null extra and an empty string both count as undeclared, so the check passes silently.
    if (bundleMap.isNullOrEmpty()) {
        NBlog.i(TAG, "validateLicenseBundleMap: skip, scene=$scene, bundleMap=$bundleMap, currentMap=$currentMap")
        return
    }
    // Comparison is exact and case-sensitive: bundleMap "A" against currentMap "a" throws.
    if (bundleMap != currentMap) {
        val msg = "license map mismatch, scene=$scene, bundleMap=$bundleMap, currentMap=$currentMap"
        NBlog.e(TAG, msg)
        throw NaviLicenseMapMismatchException(
            currentMap = currentMap,
            bundleMap = bundleMap,
            scene = scene,
            message = msg,
        )
    }
    NBlog.i(TAG, "validateLicenseBundleMap: matched, scene=$scene, currentMap=$currentMap")
}
