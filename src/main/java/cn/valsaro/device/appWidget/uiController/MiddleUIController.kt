/*
 * Builds the medium home-screen widget for one vehicle by turning a DeviceWidgetBean into a
 * RemoteViews and sending it with updateWidgetByComponent. setView is the central renderer: it
 * stamps and saves the bean, sets every view's visibility from the charge, lock, seat and light
 * state, attaches click intents, and sends the whole set at the end. updateLock and updateSeat
 * change the saved bean and call setView again. updateLight reaches every MiddleUIController
 * through isLightOn, which setView clears itself after three seconds. updateUnBind and updateTime
 * send smaller updates that change only the empty panel or the refresh label.
 */
package cn.valsaro.device.appWidget.uiController

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews

import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.appWidget.DeviceWidgetBean
import cn.valsaro.device.appWidget.UnInfoType
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.device.appWidget.WidgetUIManager
import cn.valsaro.device.appWidget.WidgetUnlockDialogActivity
import cn.valsaro.device.appWidget.manager.WidgetRefreshManager
import cn.valsaro.device.appWidget.widget.MiddleDeviceAppWidget
import cn.valsaro.device.dynamic.isEbike
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DateUtils

import com.alibaba.android.arouter.utils.TextUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class MiddleUIController : UIController {

    /**
     * Light state is kept per controller instance and is not stored in the bean, so it is lost
     * when the controller object goes away; setView resets it after three seconds.
     */
    private var isLightOn = false

    override fun getLayoutId(): Int {
        return R.layout.middle_device_app_widget
    }

    override fun getClazz(): Class<*> {
        return MiddleDeviceAppWidget::class.java
    }

    override fun getWidgetType(): Int {
        // Also used as the request code in getUnlockDialogPendingIntent, and matches the
        // WIDGET_MIDDLE in getMainPendingIntentType.
        return WIDGET_MIDDLE
    }

    /**
     * Works on a new RemoteViews built from the layout each time, so every view whose state can
     * change is set on each call, not only the ones that differ.
     */
    override fun setView(context: Context, widgetBean: DeviceWidgetBean) {
        // getFormattedUpdateTime reads lastUpdateTime back through
        // WidgetSingleConfigManager.getWidgetBean, so the stamp and save must happen before the
        // refresh label is built further down.
        widgetBean.lastUpdateTime = System.currentTimeMillis()
        WidgetSingleConfigManager.saveBean(widgetBean)
        val remoteViews = RemoteViews(context.packageName, getLayoutId())
        // The image URL is picked by the system dark-mode setting; when the URL for that theme is
        // empty, no bitmap is loaded.
        if (!context.isDarkMode()) {
            if (TextUtils.isEmpty(widgetBean.lightImgUrl)) {
                remoteViews.setImageViewResource(R.id.deviceImg, -1)
            } else {
                loadBitmapFromUrl(context, widgetBean.lightImgUrl!!, remoteViews)
            }
        } else {
            if (TextUtils.isEmpty(widgetBean.darkImgUrl)) {
                remoteViews.setImageViewResource(R.id.deviceImg, -1)
            } else {
                loadBitmapFromUrl(context, widgetBean.darkImgUrl!!, remoteViews)
            }
        }
        // Baseline for the device panel: plain battery text shown, charging variants and the empty
        // panel hidden; the chargeState branches below override parts of this.
        remoteViews.setViewVisibility(R.id.tvBattery, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.tvBatteryCharging, View.GONE)
        remoteViews.setViewVisibility(R.id.tvMileageCharging, View.GONE)
        remoteViews.setViewVisibility(R.id.rlEmpty, View.GONE)
        remoteViews.setViewVisibility(R.id.rlDevice, View.VISIBLE)

        // The plain and charging battery texts both get the same value, so either can be shown
        // later without being set again.
        remoteViews.setTextViewText(R.id.tvBattery, widgetBean.dumpEnergy.toString())
        remoteViews.setTextViewText(R.id.tvBatteryCharging, widgetBean.dumpEnergy.toString())
        // A null deviceBean fails the == true test, so the vehicle is treated as non-ebike and
        // mileage is shown.
        if (widgetBean.deviceBean?.isEbike == true) {
            remoteViews.setViewVisibility(R.id.tvMileage, View.GONE)
            remoteViews.setViewVisibility(R.id.tvMileageCharging, View.GONE)
            remoteViews.setViewVisibility(R.id.tvMileageUni, View.GONE)
        } else {
            remoteViews.setTextViewText(R.id.tvMileage, widgetBean.mileageWithOther)
            remoteViews.setTextViewText(R.id.tvMileageCharging, widgetBean.mileageWithOther)
            remoteViews.setTextViewText(R.id.tvMileageUni, widgetBean.mileageToUnit)
            remoteViews.setViewVisibility(R.id.tvMileage, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.tvMileageUni, View.VISIBLE)
        }
        // Both bars use a maximum of 100, so a dumpEnergy of 65 fills 65% of whichever bar stays
        // visible.
        remoteViews.setProgressBar(R.id.pbBattery, 100, widgetBean.dumpEnergy, false)
        remoteViews.setViewVisibility(R.id.llCharge, View.VISIBLE)
        remoteViews.setProgressBar(R.id.pbBatteryCharging, 100, widgetBean.dumpEnergy, false)
        remoteViews.setViewVisibility(R.id.pbBattery, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.tvBatteryUnplugged, View.GONE)

        // Defaults before the chargeState branch, which may hide the mileage row or show the red
        // background.
        remoteViews.setViewVisibility(R.id.llMileageAndBattery, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.imgWidgetRedBg, View.GONE)
        // Only values 0, 1 and 3 have their own layouts; any other value falls through to the
        // plain battery layout in the else branch.
        when (widgetBean.chargeState) {
            // Value 0 hides the battery row and both bars, shows the unplugged text and red
            // background, and later sets powerOff, which greys out the controls.
            0 -> {
                remoteViews.setViewVisibility(R.id.imgWidgetRedBg, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.llCharge, View.GONE)
                remoteViews.setViewVisibility(R.id.tvBatteryUnplugged, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.llMileageAndBattery, View.GONE)
                remoteViews.setViewVisibility(R.id.tvMileageAndBattery, View.GONE)
                remoteViews.setViewVisibility(R.id.pbBatteryCharging, View.GONE)
                remoteViews.setViewVisibility(R.id.pbBattery, View.GONE)
            }

            1 -> {
                updateChargingCommonViews(remoteViews, widgetBean)
                // For example, a dumpEnergy of 80 gives the charging string followed by "·80%".
                remoteViews.setTextViewText(
                    R.id.tvChargeState, context.getString(R.string.widget_battery_charging) + "·" +
                            widgetBean.dumpEnergy + "%"
                )
                // In this state the mileage row is replaced by the remaining-charge-time line.
                remoteViews.setViewVisibility(R.id.llMileageAndBattery, View.GONE)
                remoteViews.setViewVisibility(R.id.tvMileageAndBattery, View.VISIBLE)
                remoteViews.setTextViewText(
                    R.id.tvMileageAndBattery,
                    context.getString(R.string.widget_charge_left, widgetBean.remainChargeTime)
                )
            }

            // Uses the same charging views as value 1 but sets no charge-state text or time here
            // and keeps the mileage row from the baseline.
            3 -> {
                updateChargingCommonViews(remoteViews, widgetBean)
            }

            else -> {
                remoteViews.setViewVisibility(R.id.tvBatteryUnplugged, View.GONE)
                remoteViews.setViewVisibility(R.id.tvChargeState, View.GONE)
                remoteViews.setViewVisibility(R.id.tvMileageAndBattery, View.GONE)
                remoteViews.setViewVisibility(R.id.llMileageAndBattery, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.pbBatteryCharging, View.GONE)
                remoteViews.setViewVisibility(R.id.pbBattery, View.VISIBLE)
            }
        }
        // A null loc counts as not acc and takes the locked branch; an empty address leaves
        // tvLockState unset in this update.
        if (widgetBean.loc?.isAcc() == true) {
            if (!TextUtils.isEmpty(widgetBean.address)) {
                remoteViews.setTextViewText(R.id.tvLockState, widgetBean.address.toString())
            }
            remoteViews.setViewVisibility(R.id.imgLock, View.GONE)
            remoteViews.setViewVisibility(R.id.imgUnlock, View.VISIBLE)
        } else {
            if (!TextUtils.isEmpty(widgetBean.address)) {
                remoteViews.setTextViewText(R.id.tvLockState, widgetBean.address.toString())
            }
            // Only the locked branch clears tvLockState's compound drawables.
            remoteViews.setTextViewCompoundDrawables(R.id.tvLockState, 0, 0, 0, 0)
            remoteViews.setViewVisibility(R.id.imgLock, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.imgUnlock, View.GONE)
        }
        // 1 shows the open-seat overlay, -1 removes the seat row, and any other value shows the
        // closed seat icon.
        if (widgetBean.barrelLockStatus == 1) {
            remoteViews.setViewVisibility(R.id.rlSeat, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.imgSeat, View.GONE)
            remoteViews.setViewVisibility(R.id.openSeatBg, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.imgSeatOpen, View.VISIBLE)
            // The ring behind the open seat shows only while not acc.
            if (widgetBean.loc?.isAcc() == true) {
                remoteViews.setViewVisibility(R.id.openSeatBgCircle, View.GONE)
            } else {
                remoteViews.setViewVisibility(R.id.openSeatBgCircle, View.VISIBLE)
            }
        } else if (widgetBean.barrelLockStatus == -1) {
            remoteViews.setViewVisibility(R.id.rlSeat, View.GONE)
        } else {
            remoteViews.setViewVisibility(R.id.rlSeat, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.imgSeat, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.openSeatBgCircle, View.GONE)
            remoteViews.setViewVisibility(R.id.openSeatBg, View.GONE)
            remoteViews.setViewVisibility(R.id.imgSeatOpen, View.GONE)
        }
        remoteViews.setTextViewText(R.id.tvBleName, widgetBean.bleName)
        remoteViews.setTextViewText(R.id.tvRefresh, getFormattedUpdateTime(context))
        // While the light flag is set, each render posts a callback on the main thread that clears
        // the flag after 3000 ms and renders again with the bean captured by this call.
        if (isLightOn) {
            remoteViews.setViewVisibility(R.id.openLightBg, View.VISIBLE)//打开车灯
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                isLightOn = false
                setView(context, widgetBean)
            }, 3000)//车灯自动关闭
        } else {
            remoteViews.setViewVisibility(R.id.openLightBg, View.GONE)//车灯关闭
        }
        // powerOffSet runs after the lock and seat steps and sets imgLock, imgUnlock and imgSeat
        // again, so its result is what is shown for those icons.
        val powerOff = widgetBean.chargeState == 0
        val acc = if (widgetBean.loc?.isAcc() == true) true else false
        powerOffSet(remoteViews, powerOff, acc)
        // powerOffSet has just made imgSeat visible when power is on; with the seat open it is
        // hidden again so only the open-seat overlay shows.
        if (!powerOff && widgetBean.barrelLockStatus == 1) {
            remoteViews.setViewVisibility(R.id.imgSeat, View.GONE)
        }
        // If building an intent throws, the error is printed and only that area has no click
        // action; the rest of the update is still sent.
        try {
            remoteViews.setOnClickPendingIntent(R.id.rlDevice, getDetailPendingIntent(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            remoteViews.setOnClickPendingIntent(R.id.rlEmpty, getMainPendingIntent(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The icon shown in the locked state sends the unlock action, and the icon shown in the
        // acc state sends the lock action.
        remoteViews.setOnClickPendingIntent(
            R.id.imgLock,
            getClickPendingIntent(context, "cn.valsaro.appwidget.action.LOCK_OPEN", 0, widgetBean)
        ) // 解锁
        remoteViews.setOnClickPendingIntent(
            R.id.imgUnlock,
            getClickPendingIntent(context, "cn.valsaro.appwidget.action.LOCK", 0, widgetBean)
        ) // 锁车
        remoteViews.setOnClickPendingIntent(
            R.id.imgBell,
            getClickPendingIntent(context, "cn.valsaro.appwidget.action.CLICK_BELL", 0, widgetBean)
        ) // 响铃
        remoteViews.setOnClickPendingIntent(
            R.id.imgSeat,
            getClickPendingIntent(context, "cn.valsaro.appwidget.action.SEAT_OPEN", 0, widgetBean)
        ) // 打开尾箱
        remoteViews.setOnClickPendingIntent(
            R.id.rlRefresh,
            getClickPendingIntent(
                context,
                "cn.valsaro.appwidget.action.CLICK_REFRESH",
                0,
                widgetBean
            )
        ) // 刷新

        // RemoteViews only records the calls above; nothing reaches the widget until it is sent
        // here, so this must stay last.
        updateWidgetByComponent(context, remoteViews)
    }

    /**
     * Shared by chargeState 1 and 3; for ebikes the charging mileage text stays hidden, as set in
     * the ebike branch of setView.
     */
    private fun updateChargingCommonViews(remoteViews: RemoteViews, widgetBean: DeviceWidgetBean) {
        remoteViews.setViewVisibility(R.id.tvBattery, View.GONE)
        remoteViews.setViewVisibility(R.id.tvBatteryCharging, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.tvMileage, View.GONE)
        if (widgetBean.deviceBean?.isEbike != true) {
            remoteViews.setViewVisibility(R.id.tvMileageCharging, View.VISIBLE)
        }
        remoteViews.setViewVisibility(R.id.pbBatteryCharging, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.pbBattery, View.GONE)
        remoteViews.setViewVisibility(R.id.tvChargeState, View.VISIBLE)
    }

    /**
     * When off, the grey variants replace the lock, seat and bell icons, and the unlock icon and
     * open-seat overlays are hidden too. When on, the active icons are shown and isAcc picks
     * between unlock and lock. openSeatBgCircle is not changed here.
     */
    fun powerOffSet(view: RemoteViews, isOff: Boolean, isAcc: Boolean) {
        if (isOff) {
            view.setViewVisibility(R.id.imgLockG, View.VISIBLE)
            view.setViewVisibility(R.id.imgSeatG, View.VISIBLE)
            view.setViewVisibility(R.id.imgBellG, View.VISIBLE)

            view.setViewVisibility(R.id.imgLock, View.GONE)
            view.setViewVisibility(R.id.imgSeat, View.GONE)
            view.setViewVisibility(R.id.imgBell, View.GONE)
            view.setViewVisibility(R.id.imgUnlock, View.GONE)
            view.setViewVisibility(R.id.openSeatBg, View.GONE)
            view.setViewVisibility(R.id.imgSeatOpen, View.GONE)
        } else {
            view.setViewVisibility(R.id.imgLock, View.VISIBLE)
            view.setViewVisibility(R.id.imgSeat, View.VISIBLE)
            view.setViewVisibility(R.id.imgBell, View.VISIBLE)

            view.setViewVisibility(R.id.imgLockG, View.GONE)
            view.setViewVisibility(R.id.imgSeatG, View.GONE)
            view.setViewVisibility(R.id.imgBellG, View.GONE)
            if (isAcc) {
                view.setViewVisibility(R.id.imgUnlock, View.VISIBLE)
                view.setViewVisibility(R.id.imgLock, View.GONE)
            } else {
                view.setViewVisibility(R.id.imgLock, View.VISIBLE)
                view.setViewVisibility(R.id.imgUnlock, View.GONE)
            }
        }
    }

    /**
     * The superclass runs first, then the device panel is swapped for the empty panel.
     */
    override fun updateUnBind(context: Context, type: UnInfoType) {
        super.updateUnBind(context, type)
        val remoteViews = RemoteViews(context.packageName, getLayoutId())
        remoteViews.setViewVisibility(R.id.imgWidgetRedBg, View.GONE)
        remoteViews.setViewVisibility(R.id.rlEmpty, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.rlDevice, View.GONE)
        // A zero id in the title, image or content fields means there is no value. A zero title or
        // content id hides its view; a zero resId leaves the image unset.
        if (type.titleId != 0) {
            remoteViews.setViewVisibility(R.id.tvTitle, View.VISIBLE)
            remoteViews.setTextViewText(R.id.tvTitle, context.getString(type.titleId))
        } else {
            remoteViews.setViewVisibility(R.id.tvTitle, View.GONE)
        }
        if (type.resId != 0) {
            remoteViews.setImageViewResource(R.id.imgCoverNo, type.resId)
        }
        if (type.contentId != 0) {
            remoteViews.setViewVisibility(R.id.tvContent, View.VISIBLE)
            // The content text starts with type.symbol, followed by the string resource.
            remoteViews.setTextViewText(R.id.tvContent, type.symbol + context.getString(type.contentId))
        } else {
            remoteViews.setViewVisibility(R.id.tvContent, View.GONE)
        }
        try {
            // Only ServerExpire opens the service detail intent; every other type opens the main
            // intent.
            if (type == UnInfoType.ServerExpire) {
                remoteViews.setOnClickPendingIntent(R.id.rlEmpty, getServiceDetailPendingIntent(context))
            } else {
                remoteViews.setOnClickPendingIntent(R.id.rlEmpty, getMainPendingIntent(context))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        updateWidgetByComponent(context, remoteViews)
    }

    override fun updateLock(context: Context, lock: Boolean) {
        // With no saved bean nothing happens. With a null loc, the bean is still saved and redrawn
        // unchanged.
        val DeviceWidgetBean = WidgetSingleConfigManager.getWidgetBean()
        DeviceWidgetBean?.let {
            // Both fields are written in opposite senses: lock = true gives acc 0 and lock 1, and
            // false gives acc 1 and lock 0.
            it.loc?.acc = if (lock) 0 else 1//1表示车辆已解锁
            it.loc?.lock = if (lock) 1 else 0//0表示车辆已解锁
            WidgetSingleConfigManager.saveBean(it)
            setView(context, it)
        }
    }

    override fun updateSeat(context: Context, seat: Boolean) {
        val DeviceWidgetBean = WidgetSingleConfigManager.getWidgetBean()
        DeviceWidgetBean?.let {
            // true writes 1, which setView draws as the open seat, and false writes 0, which is
            // drawn as the closed seat.
            it.barrelLockStatus = if (seat) 1 else 0//尾箱锁状态
            WidgetSingleConfigManager.saveBean(it)
            setView(context, it)
        }

    }

    /**
     * Every MiddleUIController registered in WidgetUIManager gets the flag and redraws, not only
     * this instance.
     */
    override fun updateLight(context: Context, light: Boolean) {
        val DeviceWidgetBean = WidgetSingleConfigManager.getWidgetBean()
        DeviceWidgetBean?.let { widgetBean ->
            WidgetUIManager.uiControllers.forEach {
                if (it is MiddleUIController) {
                    it.setLightOn(context, widgetBean, light)
                }
            }
        }
    }

    /**
     * The flag must be set before setView, because setView reads it to show the light background
     * and schedule the reset.
     */
    fun setLightOn(context: Context, widgetBean: DeviceWidgetBean, lightOn: Boolean) {
        this.isLightOn = lightOn
        setView(context, widgetBean)
    }

    /**
     * Changes only the refresh label. The text comes from the saved lastUpdateTime, not from
     * timeTxt.
     */
    override fun updateTime(context: Context, timeTxt: String) {
        val remoteViews = RemoteViews(context.packageName, getLayoutId())
        remoteViews.setTextViewText(R.id.tvRefresh, getFormattedUpdateTime(context))
        updateWidgetByComponent(context, remoteViews)
    }

    /**
     * After the delay, sends an update that hides only the given view and leaves all others as
     * they were.
     */
    private fun delayHideView(context: Context, viewId: Int, delayMillis: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            val remoteViews = RemoteViews(context.packageName, getLayoutId())
            remoteViews.setViewVisibility(viewId, View.GONE)
            updateWidgetByComponent(context, remoteViews)
        }, delayMillis)
    }

    /**
     * The request code is the widget type. Extras are not part of PendingIntent matching, so a
     * later call with another appWidgetId returns the same PendingIntent, with FLAG_UPDATE_CURRENT
     * replacing its widget id.
     */
    fun getUnlockDialogPendingIntent(context: Context, appWidgetId: Int): PendingIntent {
        val intent = Intent(context, WidgetUnlockDialogActivity::class.java).apply {
            action = "widget_action_device_lock"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        return PendingIntent.getActivity(
            context,
            getWidgetType(),
            intent,
            getIntentFlag()
        )
    }
    companion object {
        /**
         * Calls that differ only in featureType match the same PendingIntent, because extras are
         * ignored in matching. FLAG_UPDATE_CURRENT then makes the latest featureType the one that
         * gets delivered. Its action differs from the unlock dialog intent, so the two do not
         * collide even though both use WIDGET_MIDDLE as the request code.
         */
        fun getMainPendingIntentType(context: Context, featureType: String): PendingIntent {
            val intent =
                context.packageManager.getLaunchIntentForPackage(AppUtils.getPackageName(context))
            // The launch intent can be null, so each change uses a safe call and is skipped in
            // that case.
            intent?.action = "widget_action_to_splash"
            intent?.putExtra("extra_widget_type", WIDGET_MIDDLE)
            intent?.putExtra("extra_feature_type", featureType)
            return PendingIntent.getActivity(
                context,
                WIDGET_MIDDLE,
                intent,
                getIntentFlag()
            )
        }

        private fun getIntentFlag(): Int {
            // FLAG_IMMUTABLE stops the holder of the PendingIntent from filling in the intent, and
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
            return PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        }
    }

    /**
     * Reads the saved bean, not a parameter; with no saved bean it uses the current time, so the
     * label shows the current time.
     */
    private fun getFormattedUpdateTime(context: Context): String {
        val now = System.currentTimeMillis()
        val widgetBean = WidgetSingleConfigManager.getWidgetBean()
        val updateTime = widgetBean?.let { it.lastUpdateTime } ?: now

        // On the same day only the time is shown, such as "09:30". Otherwise month and day come
        // before the time; either string is placed into widget_update_time.
        return if (DateUtils.isSameDay(updateTime, now)) {
            // 同一天内，显示24小时格式的时间
            val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            context.getString(R.string.widget_update_time, timeFormat.format(Date(updateTime)))
        } else {
            // 不是当天，显示月份、日期和时间
            val dateFormat = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())
            context.getString(R.string.widget_update_time, dateFormat.format(Date(updateTime)))
        }
    }

    /**
     * Stops the shared refresh task for the whole WidgetRefreshManager singleton, not only for
     * this controller.
     */
    fun onDestroy() {
        WidgetRefreshManager.getInstance().stopRefreshTask()
    }
}
