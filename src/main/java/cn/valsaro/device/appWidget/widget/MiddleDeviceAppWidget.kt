/*
 * Drives a home-screen device widget: periodic updates draw the logged-out, unbound or device
 * state, and broadcasts from its buttons become device commands. onReceive reads the stored widget
 * bean on an IO coroutine, lets the base receiver handle the intent on the main thread, then
 * branches on the action string. For ebike devices a command runs directly only while the main
 * activity is running; otherwise a pending intent from MiddleUIController passes the action to the
 * app. Non-ebike commands run on the main thread and then record an analytics click event.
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
import cn.valsaro.device.appWidget.showToast
import cn.valsaro.device.appWidget.uiController.MiddleUIController
import cn.valsaro.device.dynamic.isEbike

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Open, so a subclass can reuse the action handling while overriding layoutId, clazz or log.
 */
open class MiddleDeviceAppWidget : BaseDeviceAppWidget() {

    override val layoutId: Int
        get() = R.layout.middle_device_app_widget

    /**
     * Chooses one of three outcomes in order: the logout view, an unbound view, or a device info
     * request for the bean tied to this widget id.
     */
    override fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // The login check comes first, so no bean lookup happens for a logged-out user.
        if (!DeviceWidgetManager.isLogin()) {
            WidgetUIManager.logout(context)
            return
        }
        val targetBean = DeviceWidgetManager.getTargetWidgetBean(context, appWidgetId)
        // A missing bean and a bean without a device show different unbound types, NONE and
        // NoMotor.
        if (targetBean == null) {
            WidgetUIManager.updateUnBind(context, UnInfoType.NONE)
        } else {
            if (targetBean.deviceBean == null) {
                WidgetUIManager.updateUnBind(context, UnInfoType.NoMotor)
            } else {
                // The periodic update passes false here, while the refresh button passes true for
                // the same call.
                DeviceWidgetManager.getDeviceInfo(
                    context,
                    targetBean,
                    false
                )
            }
        }
    }

    override fun onReceive(context1: Context, intent: Intent?) {
        // The work runs in a new IO-dispatched scope, so config reads and Class.forName lookups
        // stay off the main thread; UI and device calls switch to Main explicitly.
        CoroutineScope(Dispatchers.IO).launch {
            // The locale-adjusted context replaces the incoming one for every call below,
            // including the one to super.
            val context = WidgetUIManager.updateLocale(context1)
            // 从配置中获取最新的挂件对象
            val widgetBean = WidgetSingleConfigManager.getWidgetBean()
            // The base receiver always sees the intent, even when no widget bean is stored or the
            // action is null; only the custom handling below is skipped.
            withContext(Dispatchers.Main) {
                // log has an empty body in this class, so this message is dropped unless a
                // subclass overrides log.
                log("onReceive: action--> ${intent?.action}\n$intent")
                super.onReceive(context, intent)
            }
            val action = intent?.action
            if (widgetBean == null) {
                return@launch
            }
            // These stay at their defaults unless a non-ebike branch sets them, so ebike commands
            // and the tap-to-confirm path record no analytics event.
            var eventAction = ""
            var stateBtn = 0
            if (action == null) {
                return@launch
            }
            when (action) {
                "cn.valsaro.appwidget.action.LOCK_OPEN" -> { // 开机
                    if (widgetBean.sn == null) {
                        return@launch
                    }
                    val deviceBean = widgetBean.deviceBean
                    // Ebike devices act directly only while the main activity class is running;
                    // otherwise the action goes through the app's pending intent.
                    if (deviceBean != null && deviceBean.isEbike) { // 电喵车型：主页面运行中直接执行，否则跳转到应用内
                        if (AppManager.isActivityRunning(Class.forName(getMainClassName()))) {
                            withContext(Dispatchers.Main) {
                                // sn was checked for null at the start of this branch; false is
                                // the flag for the power-on action, while LOCK passes true.
                                DeviceWidgetManager.lock(
                                    context,
                                    widgetBean.devType,
                                    widgetBean.sn!!,
                                    false
                                )
                            }
                        } else {
                            // The same action string goes into the pending intent, so the app can
                            // carry out the command itself.
                            MiddleUIController.getMainPendingIntentType(context, action)
                                .send()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            DeviceWidgetManager.lock(
                                context,
                                widgetBean.devType,
                                widgetBean.sn!!,
                                false
                            )
                            // Set inside the Main block, after lock has been called; stateBtn 0
                            // marks this button in the analytics event.
                            eventAction = "开机"
                            stateBtn = 0
                        }
                    }
                }

                "cn.valsaro.appwidget.action.LOCK" -> { // 关机
                    if (widgetBean.sn == null) {
                        return@launch
                    }
                    val deviceBean = widgetBean.deviceBean
                    if (deviceBean != null && deviceBean.isEbike) {
                        if (AppManager.isActivityRunning(Class.forName(getMainClassName()))) {
                            withContext(Dispatchers.Main) {
                                DeviceWidgetManager.lock(
                                    context,
                                    widgetBean.devType,
                                    widgetBean.sn!!,
                                    true
                                )
                            }
                        } else {
                            MiddleUIController.getMainPendingIntentType(context, action)
                                .send()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            DeviceWidgetManager.lock(
                                context,
                                widgetBean.devType,
                                widgetBean.sn!!,
                                true
                            )
                            eventAction = "关机"
                            // stateBtn 1 separates power-off from power-on, which sends 0.
                            stateBtn = 1
                        }
                    }
                }

                "cn.valsaro.appwidget.action.SEAT_OPEN" -> {
                    if (widgetBean.deviceBean == null) {
                        return@launch
                    }
                    // A first tap only arms the action. The seat opens on a second tap within 3000
                    // ms; for example, a first tap saved at 10000 and a second at 12500 gives
                    // 2500, so it opens and clears the saved time.
                    var needClick = true
                    val nowTime = System.currentTimeMillis()
                    val firstClickTime = WidgetSingleConfigManager.getSeatFirstClickTime()
                    // A stored time of 0 means no tap is pending, so the confirmation toast is
                    // shown.
                    if (firstClickTime != 0L) {
                        // 3 秒内再次点击才真正打开座桶
                        if (nowTime - firstClickTime <= 3 * 1000) {
                            needClick = false
                            // Clearing before the command means a third quick tap starts a new
                            // confirmation instead of opening again.
                            WidgetSingleConfigManager.clearSeatClickState()
                            val deviceBean = widgetBean.deviceBean!!
                            if (deviceBean.isEbike) {
                                if (AppManager.isActivityRunning(Class.forName(getMainClassName()))) {
                                    withContext(Dispatchers.Main) {
                                        DeviceWidgetManager.seat(context, widgetBean.deviceBean!!)
                                    }
                                } else {
                                    MiddleUIController.getMainPendingIntentType(
                                        context,
                                        action
                                    )
                                        .send()
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    DeviceWidgetManager.seat(context, widgetBean.deviceBean!!)
                                    eventAction = "打开座桶"
                                }
                            }
                        }
                    }
                    // Also reached when the earlier tap is older than 3 s: with a first tap at
                    // 10000 and the next at 14000, the gap of 4000 re-arms the action with the new
                    // time.
                    if (needClick) {
                        withContext(Dispatchers.Main) {
                            context.showToast(R.string.widget_seat_confirm_tip)
                        }
                        WidgetSingleConfigManager.saveSeatFirstClickTime(nowTime)
                    }
                }

                "cn.valsaro.appwidget.action.CLICK_BELL" -> { // 铃声
                    // The !! below depends on this check; the same property is read again at each
                    // use.
                    if (widgetBean.deviceBean == null) {
                        return@launch
                    }
                    if (widgetBean.deviceBean!!.isEbike) {
                        if (AppManager.isActivityRunning(Class.forName(getMainClassName()))) {
                            withContext(Dispatchers.Main) {
                                DeviceWidgetManager.bell(context, widgetBean.deviceBean!!)
                            }
                        } else {
                            MiddleUIController.getMainPendingIntentType(context, action)
                                .send()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            DeviceWidgetManager.bell(context, widgetBean.deviceBean!!)
                            eventAction = "闪灯鸣笛"
                        }
                    }
                }

                "cn.valsaro.appwidget.action.CLICK_REFRESH" -> { // 刷新
                    // Refresh skips the ebike and activity checks and asks for device info with
                    // the flag set to true.
                    withContext(Dispatchers.Main) {
                        DeviceWidgetManager.getDeviceInfo(context, widgetBean, true)
                        eventAction = "刷新"
                    }

                }

            }
            // An empty string means no analytics event; the size label and button state are sent
            // along with the action name.
            if (eventAction != "") {
                AppWidgetAnalytics.clickEvent("4x2", stateBtn, eventAction)
            }
        }
    }

    override fun log(log: String) {

    }

    /**
     * Gives the base class the concrete receiver class; a subclass has to override this too, or it
     * reports MiddleDeviceAppWidget.
     */
    override val clazz: Class<*>
        get() = MiddleDeviceAppWidget::class.java
}
