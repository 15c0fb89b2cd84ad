/*
 * Reports device and OS details from Build, builds a random device id, detects HarmonyOS by
 * reflection, and decides whether the screen is tablet-sized. isTablet caches its first answer in
 * two private fields. Later calls return that answer without reading the given context.
 */
package cn.valsaro.tools.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.UUID

object DeviceUtils {

    //获取设备型号
    @JvmStatic
    fun getModel(): String {
        val regEx = "\\s*"
        // Trims the model name and then removes all whitespace; a null MODEL gives an empty
        // string.
        return Build.MODEL?.trim { it <= ' ' }?.replace(regEx.toRegex(), "") ?: ""
    }

    @JvmStatic
    fun createDeviceId(): String {
        val uuid = getUUID()
        // A random UUID plus the current millis gives a different input on each call, so the id
        // isn't stable across calls; the string is then passed to md5.
        val badId = uuid + System.currentTimeMillis()
        return md5(badId)
    }

    private fun getUUID(): String {
        return UUID.randomUUID().toString()
    }

    @JvmStatic
    fun getSystemVersion(): String{
        return Build.VERSION.RELEASE + " " + Build.MANUFACTURER + "_" + Build.MODEL
    }

    @JvmStatic
    fun getOSName(): String {
        return if (isHarmonyOS()) "HarmonyOS" else "Android"
    }

    @JvmStatic
    fun isHarmonyOS(): Boolean {
        return try {
            // The method is invoked as a static call. A missing class or method, or a failed
            // invocation, is caught and returns false; otherwise the result is true only if the
            // returned brand equals "harmony".
            val buildExClass: Class<*> = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            "harmony" == osBrand
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun getOSVersion(): String {
        return Build.VERSION.RELEASE
    }

    private var sIsTabletChecked = false
    private var sIsTabletValue = false

    @JvmStatic
    fun isTablet(context: Context): Boolean {
        // The cache flags are plain fields with no locking.
        if (sIsTabletChecked == false) {
            sIsTabletValue = _isTablet(context)
            sIsTabletChecked = true
        }
        return sIsTabletValue
    }

    private fun _isTablet(context: Context): Boolean {
        val configuration = context.getResources().getConfiguration()
        val sl = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val screenLayoutSize = 3 //Configuration.SCREENLAYOUT_SIZE_LARGE
        // Large and extra-large screen layouts count as tablets; smaller or undefined sizes don't.
        return sl >= screenLayoutSize
    }

    private fun isPhone(boards: Array<String>): Boolean {
        // A null BOARD returns false; otherwise the result is true only on an exact match with one
        // of the given names.
        val board = Build.BOARD?: return false
        for (b in boards) {
            if (board == b) {
                return true
            }
        }
        return false
    }

}
