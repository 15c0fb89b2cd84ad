/*
 * Drives a 2x2 home-screen widget. An update shows one of three things: a logged-out state, an
 * unbound state, or a device-info request for the widget's bound device. Broadcasts are handled on
 * an IO coroutine, which localizes the context and reads the single stored widget configuration.
 * It then lets the base class process the intent on the main thread before acting on refresh and
 * lock actions. A click label is sent to analytics only when a branch has set one.
 */
package cn.valsaro.device.appWidget.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.R
import cn.valsaro.device.appWidget.AppWidgetAnalytics
import cn.valsaro.device.appWidget.DeviceWidgetManager
import cn.valsaro.device.appWidget.UnInfoType
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.device.appWidget.WidgetUIManager
import cn.valsaro.device.appWidget.getMainClassName
import cn.valsaro.device.appWidget.uiController.MiddleUIController
import cn.valsaro.device.dynamic.isEbike

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 2*2 widget
open class MiniDeviceAppWidget : BaseDeviceAppWidget() {

    override val layoutId: Int
        get() = R.layout.mini_device_app_widget

    override val clazz: Class<*>
        get() = MiniDeviceAppWidget::class.java

    override fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        log("--->updateAppWidget $appWidgetId")
        // Login is checked first, so a logged-out user sees the logout state whichever widget id
        // is being updated.
        if (!DeviceWidgetManager.isLogin()) {
            WidgetUIManager.logout(context)
            return
        }
        val targetWidgetBean = DeviceWidgetManager.getTargetWidgetBean(context, appWidgetId)
        // A missing bean and a bean without a device both lead to the unbound NoMotor state.
        if (targetWidgetBean?.deviceBean == null) {
            WidgetUIManager.updateUnBind(context, UnInfoType.NoMotor)
        } else {
            // Passes false here, while the refresh click passes true.
            DeviceWidgetManager.getDeviceInfo(context, targetWidgetBean, false)
        }
    }

    /**
     * The body is empty, so every log call in this class produces no output.
     */
    override fun log(log: String) {
    }

    override fun onReceive(context1: Context, intent: Intent?) {
        CoroutineScope(Dispatchers.IO).launch {
            // From here on, the localized context replaces the incoming one, both for the base
            // class and for every later call.
            var context = WidgetUIManager.updateLocale(context1)
            val widgetBean = WidgetSingleConfigManager.getWidgetBean()
            withContext(Dispatchers.Main) {
                log("onReceive: action--> ${intent?.action}\n${intent?.extras.toString()}")
                // The base class sees every intent, including when no widget bean is stored.
                super.onReceive(context, intent)
            }
            // Without a stored bean, no action is handled and no analytics event is recorded.
            if (widgetBean == null) return@launch
            var eventAction = ""
            // a missing action matches no branch below
            val action = intent?.action ?: ""
            when (action) {
                "cn.valsaro.appwidget.action.CLICK_REFRESH" -> {
                    withContext(Dispatchers.Main) {
                        DeviceWidgetManager.getDeviceInfo(context, widgetBean, true)
                        eventAction = "刷新"
                    }
                }

                "cn.valsaro.appwidget.action.LOCK",
                "cn.valsaro.appwidget.action.LOCK_OPEN"
                -> {
                    // Lock actions are ignored when the bean has no serial, which keeps the later
                    // sn!! calls from throwing.
                    if (widgetBean.sn != null) {
                        if (widgetBean.deviceBean?.isEbike == true) {//e车需特殊处理
                            // If the main activity class, looked up by name, is running, the lock
                            // is sent directly. Otherwise the pending intent built for this action
                            // is fired. Neither path sets eventAction, so e-bike lock clicks are
                            // not recorded.
                            if (AppManager.isActivityRunning(
                                    Class.forName(getMainClassName())
                                )
                            ) {
                                withContext(Dispatchers.Main) {
                                    DeviceWidgetManager.lock(
                                        context, widgetBean.devType,
                                        widgetBean.sn!!,
                                        action == "cn.valsaro.appwidget.action.LOCK"
                                    )
                                }
                            } else {
                                MiddleUIController.getMainPendingIntentType(
                                    context, action
                                ).send()
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                // The last argument is true for LOCK and false for LOCK_OPEN.
                                DeviceWidgetManager.lock(
                                    context, widgetBean.devType,
                                    widgetBean.sn!!,
                                    action == "cn.valsaro.appwidget.action.LOCK"
                                )
                                eventAction = if (action == "cn.valsaro.appwidget.action.LOCK") "关机" else "开机"
                            }
                        }
                    }
                }
            }
            // Only the refresh branch and the non-e-bike lock branch set a label, so any other
            // intent records nothing.
            if (eventAction!="") {
                AppWidgetAnalytics.clickEvent("2x2", 0, eventAction)
            }
        }

    }


}
