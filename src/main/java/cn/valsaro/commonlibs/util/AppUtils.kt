/*
 * Reports whether an app is installed by requesting its application info from the package manager
 * and treating a not-found exception as not installed.
 */
package cn.valsaro.commonlibs.util

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {
    const val PACKAGE_NAME_TAOBAO = "com.taobao.taobao"
    const val PACKAGE_NAME_JD = "com.jingdong.app.mall"

    @JvmStatic
    fun isApkInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
