/*
 * Answers OppoCarLinkManager's request to launch the app. If the build's main activity is already
 * running (MainActivity for domestic builds, MainOverseaActivity otherwise), it only reports the
 * app as running. Otherwise it reports the app as not running and routes from the current activity
 * to the splash screen.
 */
package cn.valsaro.valsaro.mainshell

import android.util.Log

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.tools.util.TAG

import com.alibaba.android.arouter.launcher.ARouter
import com.valsaro.libopluscarlink.OppoCarLinkManager

class NBApplicationOppoNavigateListener : OppoCarLinkManager.NavigateListener {
    override fun launchApp() {
        Log.d(TAG, "launchApp: >>>>>")
        try {
            // The class is looked up by name. If the lookup throws, the catch below only prints
            // the trace and nothing is launched.
            val mainActivityClass = if (NBAppConfig.isDomestic()) {
                Class.forName("cn.valsaro.valsaro.mainshell.MainActivity")
            } else {
                Class.forName("cn.valsaro.valsaro.mainshell.MainOverseaActivity")
            }
            if (AppManager.isActivityRunning(mainActivityClass)) {
                Log.d(TAG, "launchApp: return")
                OppoCarLinkManager.instance.setAppRunning(true)
                return
            }
            val context = AppManager.currentActivity()
            Log.d(TAG, "launchApp: context $context")
            OppoCarLinkManager.instance.setAppRunning(false)
            ARouter.getInstance()
                .build("/app/splash_activity")
                .navigation(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
