/*
 * Shows a tip on an Activity by attaching one tagged TipsView to its decor view.
 */
package cn.valsaro.commonlibs.widget

import android.app.Activity
import android.view.ViewGroup
import cn.valsaro.commonlibs.app.AppManager

fun showTips(activity: Activity, text: String, duration: Long = 2000L) {
    // Runs on the UI thread, so callers may be on any thread. The tag lookup reuses an existing
    // TipsView rather than adding a second one.
    activity.runOnUiThread {
        if (AppManager.isValidActivity(activity)) {
            val decorView = activity.window.decorView
            if (decorView is ViewGroup) {
                //顶部提示tag使用固定不要随意修改
                val tipsView = decorView.findViewWithTag<TipsView>("net_error")
                    ?: TipsView(activity).also {
                        it.tag = "net_error"
                        decorView.addView(it)
                    }
                tipsView.showTips(text, duration)
            }
        }
    }
}
