/*
 * Shows a confirmation dialog for the home-screen widget's lock action, or hands the request
 * straight to the running app. The first launch and every later intent both go through
 * processIntent. It reads the single saved widget bean and logs a click. Then it either emits a
 * WidgetEvent on EventFlow and closes, or shows an NbAlertDialog whose confirm button calls
 * DeviceWidgetManager.lock. Each of these paths ends in finish, which closes without a transition
 * animation.
 */
package cn.valsaro.device.appWidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.isEbike

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.WidgetEvent

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 桌面小组件解锁/上锁 Dialog
 */
class WidgetUnlockDialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 只是用来拿来显示 UnlockDialog
        setContentView(R.layout.app_widget_dialog)

        processIntent(intent)
    }

    /**
     * Runs when the existing instance receives a new intent instead of being recreated, so a
     * repeated widget tap gets the same handling as the first launch.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        processIntent(intent)
    }


    fun processIntent(intent: Intent) {
        when (intent.action) {
            "widget_action_device_lock" -> {
                // The locale-adjusted context is used for every dialog string and for the lock
                // call, while the dialog itself is built on the activity.
                val context = WidgetUIManager.updateLocale(this)

                val widgetBean = WidgetSingleConfigManager.getWidgetBean()
                // Without a saved bean or serial number, nothing is handled and no finish is
                // called here.
                if (widgetBean?.sn != null) {
                    // The click is logged before the running-app check, so it counts on both the
                    // event path and the dialog path.
                    onUnlockCountEvent(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
                    val sn = widgetBean.sn
                    val devType = widgetBean.devType

                    val isEbike: Boolean? = widgetBean.deviceBean?.let {
                        it.isEbike
                    }
                    // 如果 app 正在运行就通过事件交给 app 处理，否则弹出 dialog 确认
                    val isActivityRunning =
                        AppManager.isActivityRunning(Class.forName(getMainClassName()))
                    // While the app is running and the device bean is known, the request goes
                    // through EventFlow and no dialog is shown.
                    if (isActivityRunning && isEbike != null) {
                        // GlobalScope keeps the emit alive after finish on the next line ends this
                        // activity.
                        GlobalScope.launch {
                            EventFlow.emit(WidgetEvent(devType, sn!!, isEbike!!))
                        }
                        finish()
                        return
                    } else {
                        val builder: NbAlertDialog.Builder = NbAlertDialog.Builder(this@WidgetUnlockDialogActivity)
                            .setMessage(context.getString(R.string.widget_r_u_sure_unlock))
                            .setPositiveButton(context.getString(R.string.confirm)) { dialog, which ->
                                Tracker.onClick(dialog, which)
                                DeviceWidgetManager.lock(context, devType, sn!!, false)
                                finish()
                            }
                            .setNegativeButton(context.getString(R.string.window_cancel)) { dialog, which ->
                                Tracker.onClick(dialog, which)
                                finish()
                            }
                            .setCancelable(false)
                        // Because the dialog is not cancelable, only its two buttons close it, and
                        // both of them finish the activity.
                        builder.create().show()
                    }
                }
            }
        }
    }

    private fun onUnlockCountEvent(appWidgetId: Int) {
        AppWidgetAnalytics.clickEvent("4x2", 0, "开机")
    }

    override fun finish() {
        super.finish()
        // 关闭时不使用转场动画
        overridePendingTransition(0, 0)
    }

    /**
     * Forwards every touch to Tracker before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        Tracker.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
