/*
 * Process-wide singleton that remembers whether the system WebView was found missing and, when
 * asked, tells the user with a dialog over the current activity.
 */
package cn.valsaro.commonlibs.util

import android.content.Context
import android.view.Gravity
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.app.AppManager
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

class WebViewHelper private constructor() {

    companion object {

        fun getInstance(): WebViewHelper = Holder.mInstance
    }

    object Holder {
        /**
         * The holder object creates the single instance on first access.
         */
        val mInstance: WebViewHelper = WebViewHelper()
    }

    private var systemWebViewNotInstall: Boolean? = false

    fun recordSystemWebViewNotInstall() {
        systemWebViewNotInstall = true
    }

    fun isSystemWebViewNotInstall() = systemWebViewNotInstall

    /**
     * 检查是否有 WebView
     */
    fun checkIfWebViewNotInstalled(): Boolean? {
        // Returns false with no dialog until recordSystemWebViewNotInstall has been called; after
        // that, every call shows the dialog again and returns true.
        val isNotInstalled = systemWebViewNotInstall!!
        if (!isNotInstalled) {
            return false
        }
        NbAlertDialog.Builder(AppManager.currentActivity() as Context)
            .setGravity(Gravity.CENTER)
            .setTitle(R.string.webview_crash_title)
            .setMessage(R.string.webview_crash_content)
            .setPositiveButton(R.string.window_know) { dialog, which ->
                Tracker.onClick(dialog, which)
                dialog.dismiss()
            }.create(Gravity.CENTER).show()
        return true
    }
}
