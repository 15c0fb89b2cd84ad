/*
 * Entry points for the car-link feature, called from the detail fragment and the USB launcher
 * activity across the app lifecycle. Every method body here is empty: isCarLinkConnected always
 * returns false and getAntiAbnormalUrl returns an empty string. Calls such as initSync and
 * onReceiveIntent therefore change nothing.
 */
package cn.valsaro.device.sps

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration

object SpsCarLinkManager {

    fun isCarLinkConnected(): Boolean {
        return false
    }

    fun attachBaseContext(base: Context?) {
    }

    fun initSync() {
    }

    fun preInit(context: Application) {
    }

    fun init() {
    }

    fun login() {
    }

    fun logout() {
    }

    fun clearCarLinkPair() {
    }

    fun onConfigurationChanged(newConfig: Configuration) {
    }

    fun onLowMemory() {
    }

    fun onTrimMemory(level: Int) {
    }

    fun startDebugActivity(activity: Activity) {
    }

    /**
     * fromColdStart is passed as true from onCreate and onAttach, and as false from onNewIntent.
     */
    fun onReceiveIntent(
        context: Context,
        intent: Intent?,
        fromColdStart: Boolean
    ) {
    }

    fun getAntiAbnormalUrl(): String {
        return ""
    }

    private fun initImpl() {
    }

    /**
     * 添加文件解析结果回调
     */
    fun addFileParseCallback(callback: () -> Unit) {
    }

    fun removeFileParseCallback(callback: () -> Unit) {
    }
}
