/*
 * Checks whether a service with a given class name appears among the running services that
 * ActivityManager reports.
 */
package cn.valsaro.device.motor.beacon.ble.keepalive

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

object ServiceUtils {
    /**
     * Returns false for a null or empty name. Otherwise it scans at most 200 entries and compares
     * each class name exactly; from Android 8 the list holds only the caller's own services.
     */
    fun isServiceRunning(context: Context, serviceName: String?): Boolean {
        if (TextUtils.isEmpty(serviceName)) {
            return false
        }
        val myManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningService =
            myManager.getRunningServices(200)
        runningService.forEach {
            if(TextUtils.equals(it.service.className, serviceName)){
                return true
            }
        }
        return false
    }
}
