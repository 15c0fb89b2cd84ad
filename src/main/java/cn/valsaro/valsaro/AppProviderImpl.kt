/*
 * Implements the shared AppProvider hooks for the app shell by sending the caller to MainActivity
 * screens or relaunching through SplashActivity.
 */
package cn.valsaro.valsaro

import android.content.Context
import android.content.Intent
import android.os.Process
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.AppProvider
import cn.valsaro.valsaro.mainshell.MainActivity
import cn.valsaro.valsaro.mainshell.SplashActivity

class AppProviderImpl : AppProvider {

    companion object {
        const val MAIN_ACTIVITY = "/app/main_activity"
        const val SPLASH_ACTIVITY = "/app/splash_activity"
    }

    override fun init(context: Context) {}

    override fun toRootPage(context: Context) {
        MainActivity.open(context)
    }

    override fun restart(context: Context) {
        val intent = Intent(context, SplashActivity::class.java)
        // NEW_TASK lets this start the activity even when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // The current process is killed right after the launch is queued, so the app comes back
        // through the splash screen without in-memory state.
        Process.killProcess(Process.myPid())
    }

    override fun toServiceTab(context: Context, params: String?) {
        // With no current activity the request is dropped without any feedback.
        val activity = AppManager.currentActivity() ?: return
        MainActivity.openService(activity, params)
    }
}
