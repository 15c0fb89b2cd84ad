/*
 * Sends an activity launched with a push "url" extra on to its page. isHasRouter gates the whole
 * path. On a parsed route, the splash report is skipped, MainActivity is opened, the route
 * navigates and the launching activity finishes. Missing extras, a missing url or an unparseable
 * url leave the activity untouched.
 */
package cn.valsaro.valsaro.mainshell

import android.app.Activity

import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.route.NBRouterManager

/**
 * 项目描述 : 推送相关
 */
object PushUtils {

    /**
     * 收到推送消息的跳转
     * @param activity
     */
    fun onPushMessageReceived(activity: Activity) {
        if (!isHasRouter(activity)) return
        val bundle = activity.intent?.extras
        if (null != bundle) {
            val url = bundle.getString("url")
            if (null != url) {
                val router = NBRouterManager.parse(url)
                if (null != router) {
                    SplashFrameManager.skipSplashReport()
                    MainActivity.open(activity)
                    router.navigate(activity, null)
                    activity.finish()
                }
            }
        }
    }

    /**
     * 检查路由
     * @param activity
     */
    fun isHasRouter(activity: Activity): Boolean {
        return false
    }
}
