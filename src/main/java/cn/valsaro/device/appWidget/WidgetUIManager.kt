/*
 * Drives every home-screen widget variant from one place: the init block fills a list with four
 * UIController instances, one per widget size and style, and the update, setView and setRefreshing
 * methods each forward the same call to every controller in list order. processReceive decides
 * whether a DeviceWidgetBean gets an UnInfoType placeholder or the full view. The remaining
 * methods ask AppWidgetManager for the ids placed under the widget provider classes to report
 * which widgets exist and of which type.
 */
package cn.valsaro.device.appWidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.device.appWidget.uiController.MiddleTransUIController
import cn.valsaro.device.appWidget.uiController.MiddleUIController
import cn.valsaro.device.appWidget.uiController.MiniTransUIController
import cn.valsaro.device.appWidget.uiController.MiniUIController
import cn.valsaro.device.appWidget.uiController.UIController
import cn.valsaro.device.appWidget.uiController.WIDGET_MIDDLE
import cn.valsaro.device.appWidget.uiController.WIDGET_MIDDLE_TRANS
import cn.valsaro.device.appWidget.uiController.WIDGET_MINI
import cn.valsaro.device.appWidget.uiController.WIDGET_MINI_TRANS
import cn.valsaro.device.appWidget.widget.MiddleDeviceAppWidget
import cn.valsaro.device.appWidget.widget.MiddleDeviceTransAppWidget
import cn.valsaro.device.appWidget.widget.MiniDeviceAppWidget
import cn.valsaro.device.appWidget.widget.MiniDeviceTransAppWidget
import cn.valsaro.device.dynamic.isEbike
import cn.valsaro.device.dynamic.isMotor

import java.util.ArrayList

object WidgetUIManager {
    /**
     * List order sets the order in which each forwarded call reaches the controllers; the list is
     * public and mutable, so a controller added later also receives every call.
     */
    var uiControllers = ArrayList<UIController>()
    init {
        log("WidgetUIManager init")
        initUIControllers()
    }
    private fun initUIControllers() {
        uiControllers.run {
            // Clearing first keeps the list at four controllers if this is ever called again.
            clear()
            add(MiniUIController())
            add(MiniTransUIController())
            add(MiddleUIController())
            add(MiddleTransUIController())
        }
    }

    fun logout(context: Context) {
        // Logging out reuses the unbound path, so every controller shows the Unlogin placeholder.
        updateUnBind(context, UnInfoType.Unlogin)
    }

    fun updateUnBind(context: Context, type: UnInfoType) {
        log("updateUnBind $type")
        uiControllers.forEach {
            it.updateUnBind(context, type)
        }
    }

    fun updateTime(context: Context, timeTxt: String) {
        uiControllers.forEach {
            it.updateTime(context, timeTxt)
        }
    }

    fun updateLock(context: Context, lock: Boolean) {
        uiControllers.forEach {
            it.updateLock(context, lock)
        }
    }

    fun updateLight(context: Context, light: Boolean) {
        uiControllers.forEach {
            it.updateLight(context, light)
        }
    }

    fun updateSeat(context: Context, seat: Boolean) {
        uiControllers.forEach {
            it.updateSeat(context, seat)
        }
    }

    fun updateUnit(context: Context) {
        uiControllers.forEach {
            it.updateUnit(context)
        }
    }

    fun setView(context: Context, widgetBean: DeviceWidgetBean) {
        uiControllers.forEach {
            it.setView(context, widgetBean)
        }
    }

    fun setRefreshing(context: Context, refreshing: Boolean) {
        uiControllers.forEach {
            it.setRefreshing(context, refreshing)
        }
    }


    /**
     * Checks run in a fixed order and the first match wins: a null or empty sn gives NoMotor, a
     * device that is neither motor nor ebike also gives NoMotor, an expired service gives
     * ServerExpire, and only a bean passing all three reaches setView.
     */
    fun processReceive(context: Context, widgetBean: DeviceWidgetBean) {
        if (!widgetBean.sn.isNullOrEmpty()) {
            log("processReceive: $widgetBean, ${widgetBean.deviceBean}")
            // Comparing with != true treats a null deviceBean like false, so a missing device
            // falls into the NoMotor branch.
            if (widgetBean.deviceBean?.isMotor != true && widgetBean.deviceBean?.isEbike != true) {
                //非电动车
                log("processReceive: 不是电动车")
                updateUnBind(context, UnInfoType.NoMotor)
                return
            }
            if (widgetBean.isSmartServiceExpired_2()) {
                //智能服务到期
                updateUnBind(context, UnInfoType.ServerExpire)
                return
            }
            setView(context, widgetBean)
        } else {
            //不支持的设备
            log("processReceive: sn 为空，不支持")
            updateUnBind(context, UnInfoType.NoMotor)
        }
    }

    fun isExistWidget(context: Context): Boolean {
        val ids = getWidgetIds(context)
        return ids.isNotEmpty()
    }

    /**
     * Ids are concatenated in the order mini, middle, mini transparent, middle transparent;
     * without an AppWidgetManager an empty array comes back, which makes isExistWidget false.
     */
    fun getWidgetIds(context: Context): IntArray {
        val widgetManager = AppWidgetManager.getInstance(context)
            ?: return IntArray(0)
        val miniIds = widgetManager.getAppWidgetIds(ComponentName(context, MiniDeviceAppWidget::class.java))
        val miniTransIds = widgetManager.getAppWidgetIds(ComponentName(context, MiniDeviceTransAppWidget::class.java))
        val middleIds = widgetManager.getAppWidgetIds(ComponentName(context, MiddleDeviceAppWidget::class.java))
        val middleTransIds = widgetManager.getAppWidgetIds(ComponentName(context, MiddleDeviceTransAppWidget::class.java))
        val length = miniIds.size + middleIds.size + miniTransIds.size + middleTransIds.size
        val widgetIds = IntArray(length)
        System.arraycopy(miniIds, 0, widgetIds, 0, miniIds.size)
        System.arraycopy(middleIds, 0, widgetIds, miniIds.size, middleIds.size)
        System.arraycopy(miniTransIds, 0, widgetIds, miniIds.size + middleIds.size, miniTransIds.size)
        // The last block is placed by counting back from the end, which equals the sum of the
        // first three sizes; sizes 1, 2, 0 and 3 give offsets 0, 1, 3 and 6 - 3 = 3.
        System.arraycopy(middleTransIds, 0, widgetIds, length - middleTransIds.size, middleTransIds.size)

        return widgetIds
    }

    /**
     * 是否存在需要定位的中号小组件
     */
    fun isNeedLocation(context: Context): Boolean {
        val widgetManager = AppWidgetManager.getInstance(context)
        // Only the two middle providers are queried, so placed mini widgets alone never make this
        // true.
        val middleIds = widgetManager.getAppWidgetIds(ComponentName(context, MiddleDeviceAppWidget::class.java))
        val middleTransIds = widgetManager.getAppWidgetIds(ComponentName(context, MiddleDeviceTransAppWidget::class.java))
        return middleIds?.isNotEmpty() == true || middleTransIds?.isNotEmpty() == true
    }

    /**
     * 返回小组件类型：1 mini，2 middle，3 mini透明，4 middle透明，0 未找到
     */
    fun hitWidget(context: Context, widgetId: Int): Int {
        // Providers are searched middle, middle transparent, mini, mini transparent, and 0 stays
        // the result when the id belongs to none of them.
        var widgetType = 0
        var widgetManager = AppWidgetManager.getInstance(context);
        var widgetIds = widgetManager.getAppWidgetIds(ComponentName(context, MiddleDeviceAppWidget::class.java))
        widgetIds.forEach {
            if (widgetId == it) {
                widgetType = WIDGET_MIDDLE
                // forEach is inline, so this return leaves hitWidget itself, not just the lambda,
                // ending the search at the first match.
                return widgetType
            }
        }
        widgetIds = widgetManager.getAppWidgetIds(ComponentName(context, MiddleDeviceTransAppWidget::class.java))
        widgetIds.forEach {
            if (widgetId == it) {
                widgetType = WIDGET_MIDDLE_TRANS
                return widgetType
            }
        }
        widgetIds = widgetManager.getAppWidgetIds(ComponentName(context, MiniDeviceAppWidget::class.java))
        widgetIds.forEach {
            if (widgetId == it) {
                widgetType = WIDGET_MINI
                return widgetType
            }
        }
        widgetIds = widgetManager.getAppWidgetIds(ComponentName(context, MiniDeviceTransAppWidget::class.java))
        widgetIds.forEach {
            if (widgetId == it) {
                widgetType = WIDGET_MINI_TRANS
                return widgetType
            }
        }
        return widgetType
    }

    fun updateLocale(context: Context): Context {
        // Delegates to LanguageManager and hands back whatever Context it returns rather than the
        // argument.
        return LanguageManager.getInstance().updateLocale(context)
    }

}
