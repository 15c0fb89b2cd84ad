/*
 * Turns on a thread-suspend safety hook only on Huawei devices at API 31, and only when a stored
 * flag allows it. Both inputs are logged before deciding. When the hook is active, its callbacks
 * write timeouts and errors to the log and also send them as analytics events.
 */
package cn.valsaro.valsaro

import android.content.Context
import android.os.Build
import cn.huolala.threadshield.SuspendThreadSafeHelper
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.getThreadSuspendHookEnable
import cn.valsaro.tools.util.RomUtils
import cn.valsaro.tools.util.getTAG
import com.valsaro.logger.NBlog

object NBSuspendThreadSafeHelper {
    /**
     * Build.VERSION_CODES.S is API level 31, Android 12.
     */
    private const val HUAWEI_ANDROID_12_VERSION_CODE = Build.VERSION_CODES.S

    fun suspendThreadSafe(context: Context) {
        // The check uses exact equality, so API 32 and later do not qualify even on Huawei.
        val isHuaweiAndroid12 = RomUtils.isHuawei() && Build.VERSION.SDK_INT == HUAWEI_ANDROID_12_VERSION_CODE
        val enable = getThreadSuspendHookEnable(context)
        NBlog.i(getTAG(), "suspendThreadSafe: isHuaweiAndroid12=$isHuaweiAndroid12, enable=$enable")
        if(enable && isHuaweiAndroid12){
            SuspendThreadSafeHelper.getInstance()
                .suspendThreadSafe(object : SuspendThreadSafeHelper.SuspendThreadCallback {
                    override fun suspendThreadTimeout(waitTime: Double) {
                        NBlog.i(getTAG(), "suspendThreadSafe: suspendThreadTimeout $waitTime")
                        // waitTime is forwarded unchanged as a Double event property.
                        AnalyticsClient.track("suspend_thread_timeout", mapOf("wait_time" to waitTime))
                    }

                    override fun onError(errorMsg: String) {
                        NBlog.i(getTAG(), "suspendThreadSafe: onError $errorMsg")
                        AnalyticsClient.track("suspend_thread_error", mapOf("errorMsg" to errorMsg))
                    }

                })
        }
    }
}
