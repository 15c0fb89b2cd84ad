package cn.valsaro.library.amap.navi

import android.content.Context

import com.amap.api.navi.AMapNavi
import com.amap.apis.utils.core.license.LicenseListener
import com.amap.apis.utils.core.license.LicenseManager
import com.valsaro.logger.NBlog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

private const val TAG = "AMapNaviHelper"

/**
 * While this is true, license setup is skipped.
 */
private var authSuccess = false

suspend fun getAMapNavi(
    context: Context,
    license: String? = null,
    deviceID: String? = null,
    terminalID: String? = null
): AMapNavi {
    // Only whether a license was given is logged, never its value.
    NBlog.i(
        TAG,
        "getAMapNavi: license = ${license?.let { "***" }}, deviceID = $deviceID, terminalID = $terminalID"
    )
    NBlog.i(TAG, "高德导航设备号: ${AMapNavi.getDeviceId(context)}")
    return withContext(Dispatchers.IO) {
        // Suspends until the listener calls back. If it never calls back, the caller stays
        // suspended, and a second callback would make resume throw.
        suspendCoroutine { coroutine ->
            val mNavi = AMapNavi.getInstance(context.applicationContext)
            // Without both IDs, the instance is returned with no license check.
            if (deviceID == null || terminalID == null || authSuccess) {
                coroutine.resume(mNavi)
            } else {
                LicenseManager.getInstance(context.applicationContext).setupLicense(
                    license,
                    deviceID,
                    terminalID,
                    object : LicenseListener {
                        override fun onLicenseAuthResult(errorCode: Int, errorInfo: String?) {
                            // Only code 1 counts as success. Any other code fails with an
                            // Exception whose message is the code.
                            if (errorCode == 1) {
                                NBlog.i(TAG, "onLicenseAuthSuccess: ")
                                coroutine.resume(mNavi)
                            } else {
                                NBlog.i(
                                    TAG,
                                    "onLicenseAuthFailure: code = $errorCode, msg = $errorInfo"
                                )
                                coroutine.resumeWithException(Exception(errorCode.toString()))
                            }
                        }
                    }
                )
            }
        }
    }
}
