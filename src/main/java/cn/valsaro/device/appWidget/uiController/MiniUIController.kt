/*
 * Renders the mini device home-screen widget as RemoteViews, either as an unbound panel with a
 * single tap target or as a bound panel showing the device image, battery, mileage, charge state
 * and lock buttons. Both paths build a new RemoteViews from getLayoutId, so only the calls made in
 * that pass are carried in it, and both end by handing it to updateWidgetByComponent. updateLock
 * changes the bean stored in WidgetSingleConfigManager, saves it and then redraws through setView.
 * The seat, light and time hooks have empty bodies here.
 */
package cn.valsaro.device.appWidget.uiController

import android.content.Context
import android.view.View
import android.widget.RemoteViews

import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.appWidget.DeviceWidgetBean
import cn.valsaro.device.appWidget.UnInfoType
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.device.appWidget.widget.MiniDeviceAppWidget
import cn.valsaro.device.dynamic.isEbike

import com.alibaba.android.arouter.utils.TextUtils

/**
 * The three getters supply the layout inflated by both render paths, the WIDGET_MINI type constant
 * and the MiniDeviceAppWidget provider class.
 */
open class MiniUIController : UIController {
    override fun getLayoutId(): Int {
        return R.layout.mini_device_app_widget
    }

    override fun getWidgetType(): Int {
        return WIDGET_MINI
    }

    override fun getClazz(): Class<*> {
        return MiniDeviceAppWidget::class.java
    }

    /**
     * Runs the inherited behaviour first, then hides the device panel and red background and shows
     * rlEmpty configured from the UnInfoType.
     */
    override fun updateUnBind(context: Context, type: UnInfoType) {
        super.updateUnBind(context, type)
        val remoteViews = RemoteViews(context.packageName, getLayoutId())
        context.let {
            remoteViews.setViewVisibility(R.id.imgWidgetRedBg, View.GONE)
            remoteViews.setViewVisibility(R.id.rlEmpty, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.rlDevice, View.GONE)

            // A zero titleId hides the title even when contentId is set. With a nonzero titleId
            // and defStr 1, the shown text comes from contentId instead of titleId.
            if (type.titleId != 0) {
                remoteViews.setViewVisibility(R.id.tvTitle, View.VISIBLE)
                val s = if (type.defStr == 1) {
                    it.getString(type.contentId)
                } else {
                    it.getString(type.titleId)
                }
                remoteViews.setTextViewText(R.id.tvTitle, s)
            } else {
                remoteViews.setViewVisibility(R.id.tvTitle, View.GONE)
            }

            // With resId 0 no image call is recorded, so imgCoverNo keeps whatever the layout
            // defines.
            if (type.resId != 0) remoteViews.setImageViewResource(R.id.imgCoverNo, type.resId)

            // A failure while building the intent is only printed; the widget is still pushed
            // below, just without a tap action on rlEmpty.
            try {
                if (type == UnInfoType.ServerExpire) {
                    remoteViews.setOnClickPendingIntent(
                        R.id.rlEmpty,
                        getServiceDetailPendingIntent(it)
                    )
                } else {
                    remoteViews.setOnClickPendingIntent(R.id.rlEmpty, getMainPendingIntent(it))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            updateWidgetByComponent(it, remoteViews)
        }
    }

    /**
     * Chooses the light or dark image URL from the current theme. An empty URL sets the resource
     * to -1 and starts no load.
     */
    override fun setView(context: Context, widgetBean: DeviceWidgetBean) {
        val remoteViews = RemoteViews(context.packageName, getLayoutId())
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

        // Neutral defaults for the not-charging look; the chargeState branch below overrides the
        // ones it needs.
        remoteViews.setViewVisibility(R.id.tvBattery, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.tvBatteryCharging, View.GONE)
        remoteViews.setViewVisibility(R.id.tvMileageCharging, View.GONE)

        remoteViews.setViewVisibility(R.id.rlEmpty, View.GONE)
        remoteViews.setViewVisibility(R.id.tvContent, View.GONE)
        remoteViews.setViewVisibility(R.id.rlDevice, View.VISIBLE)

        // Both battery texts and both progress bars get dumpEnergy, so whichever pair the branch
        // shows agrees. With a max of 100, a dumpEnergy of 73 fills 73% of the bar.
        remoteViews.setTextViewText(R.id.tvBattery, widgetBean.dumpEnergy.toString())
        remoteViews.setTextViewText(R.id.tvBatteryCharging, widgetBean.dumpEnergy.toString())
        // A null deviceBean makes the comparison false, so such a device is treated as not an
        // e-bike and its mileage is shown.
        if (widgetBean.deviceBean?.isEbike == true) {
            remoteViews.setViewVisibility(R.id.tvMileage, View.GONE)
            remoteViews.setViewVisibility(R.id.tvMileageCharging, View.GONE)
            remoteViews.setViewVisibility(R.id.tvMileageUni, View.GONE)
        } else {
            remoteViews.setTextViewText(R.id.tvMileage, widgetBean.mileageWithOther)
            remoteViews.setTextViewText(
                R.id.tvMileageCharging,
                widgetBean.mileageWithOther
            )


            remoteViews.setTextViewText(R.id.tvMileageUni, widgetBean.mileageToUnit)
            remoteViews.setViewVisibility(R.id.tvMileage, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.tvMileageUni, View.VISIBLE)
        }
        remoteViews.setProgressBar(R.id.pbBattery, 100, widgetBean.dumpEnergy, false)
        remoteViews.setProgressBar(R.id.pbBatteryCharging, 100, widgetBean.dumpEnergy, false)

        remoteViews.setViewVisibility(R.id.pbBattery, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.tvBatteryUnplugged, View.GONE)
        remoteViews.setViewVisibility(R.id.llMileageAndBattery, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.imgWidgetRedBg, View.GONE)

        // 0 is offline, 1 charging with text, 3 charging without new text, and any other value is
        // the normal state. In case 3, tvChargeState becomes visible but no text is set for it in
        // this pass.
        when (widgetBean.chargeState) {
            0 -> {
                remoteViews.setTextViewText(
                    R.id.tvBatteryUnplugged,
                    context.getString(R.string.widget_battery_offline)
                )
                // Offline hides both progress bars and the mileage rows and leaves only the red
                // background and the offline label.
                remoteViews.setViewVisibility(R.id.imgWidgetRedBg, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.tvChargeState, View.GONE)
                remoteViews.setViewVisibility(R.id.tvBatteryUnplugged, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.llMileageAndBattery, View.GONE)
                remoteViews.setViewVisibility(R.id.tvMileageAndBattery, View.GONE)
                remoteViews.setViewVisibility(R.id.pbBatteryCharging, View.GONE)
                remoteViews.setViewVisibility(R.id.pbBattery, View.GONE)
            }
            1 -> {
                remoteViews.updateChargingCommonViews(widgetBean)
                // For example, a dumpEnergy of 73 gives the charging string followed by "·73%".
                remoteViews.setTextViewText(
                    R.id.tvChargeState,
                    context.getString(R.string.widget_battery_charging) + "·" + widgetBean.dumpEnergy + "%"
                )

                remoteViews.setViewVisibility(R.id.llMileageAndBattery, View.GONE)
                remoteViews.setViewVisibility(R.id.tvMileageAndBattery, View.VISIBLE)
                remoteViews.setTextViewText(
                    R.id.tvMileageAndBattery,
                    context.getString(R.string.widget_charge_left, widgetBean.remainChargeTime)
                )
            }
            3 -> {
                remoteViews.updateChargingCommonViews(widgetBean)
            }
            else -> {
                remoteViews.setViewVisibility(R.id.tvBatteryUnplugged, View.GONE)
                remoteViews.setViewVisibility(R.id.tvChargeState, View.GONE)
                remoteViews.setViewVisibility(R.id.llMileageAndBattery, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.tvMileageAndBattery, View.GONE)
                remoteViews.setViewVisibility(R.id.pbBatteryCharging, View.GONE)
                remoteViews.setViewVisibility(R.id.pbBattery, View.VISIBLE)
            }
        }

        // The unlock icon needs both ACC on and a state other than offline. powerOffSet below may
        // still change it.
        if (widgetBean.loc?.isAcc() == true && widgetBean.chargeState != 0) {
            remoteViews.setViewVisibility(R.id.imgUnlock, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.imgUnlock, View.GONE)
        }

        remoteViews.setTextViewText(R.id.tvBleName, widgetBean.bleName)

        powerOffSet(remoteViews, widgetBean.chargeState == 0, widgetBean.loc?.isAcc() == true)

        try {
            // rlEmpty is hidden in this state, but it still gets the main tap action.
            remoteViews.setOnClickPendingIntent(R.id.rlEmpty, getMainPendingIntent(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The visible unlock icon sends LOCK and the lock icon sends LOCK_OPEN. Both calls pass 0
        // and the current bean.
        remoteViews.setOnClickPendingIntent(
            R.id.imgUnlock,
            getClickPendingIntent(context, "cn.valsaro.appwidget.action.LOCK", 0, widgetBean)
        )

        remoteViews.setOnClickPendingIntent(
            R.id.imgLock,
            getClickPendingIntent(context, "cn.valsaro.appwidget.action.LOCK_OPEN", 0, widgetBean)
        )

        try {
            remoteViews.setOnClickPendingIntent(R.id.rlDevice, getDetailPendingIntent(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        remoteViews.setOnClickPendingIntent(
            R.id.rlRefresh, getClickPendingIntent(
                context,
                "cn.valsaro.appwidget.action.CLICK_REFRESH",
                0,
                widgetBean
            )
        )
        // Pushes the fully configured views only after every click action is attached.
        updateWidgetByComponent(context, remoteViews)
    }

    /**
     * Shared by chargeState 1 and 3. It swaps the plain battery views for their charging twins.
     * For e-bikes, tvMileageCharging is not touched and stays GONE from the earlier setup.
     */
    private fun RemoteViews.updateChargingCommonViews(widgetBean: DeviceWidgetBean) {
        setViewVisibility(R.id.tvBattery, View.GONE)
        setViewVisibility(R.id.tvBatteryCharging, View.VISIBLE)
        setViewVisibility(R.id.tvMileage, View.GONE)
        if (widgetBean.deviceBean?.isEbike != true) {
            setViewVisibility(R.id.tvMileageCharging, View.VISIBLE)
        }
        setViewVisibility(R.id.pbBatteryCharging, View.VISIBLE)
        setViewVisibility(R.id.pbBattery, View.GONE)
        setViewVisibility(R.id.tvChargeState, View.VISIBLE)
    }


    /**
     * isOff shows the grey lock alone. Otherwise exactly one of imgUnlock and imgLock is made
     * visible, depending on isAcc.
     */
    fun powerOffSet(view: RemoteViews, isOff: Boolean, isAcc: Boolean) {
        if (isOff) {
            view.setViewVisibility(R.id.imgLockG, View.VISIBLE)
            view.setViewVisibility(R.id.imgLock, View.GONE)
        } else {
            view.setViewVisibility(R.id.imgLockG, View.GONE)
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
     * Empty for this widget size, so seat, light and time updates cause no redraw.
     */
    override fun updateSeat(context: Context, seat: Boolean) {
    }

    override fun updateLight(context: Context, seat: Boolean) {

    }

    override fun updateTime(context: Context, timeTxt: String) {

    }

    /**
     * Does nothing when no bean is stored.
     */
    override fun updateLock(context: Context, lock: Boolean) {
        val bean = WidgetSingleConfigManager.getWidgetBean() ?: return
        // acc and lock are kept as opposites: lock true gives acc 0 and lock 1. A null loc skips
        // this, but the bean is still saved and redrawn.
        if (bean.loc != null) {
            bean.loc?.acc = if (!lock) 1 else 0
            bean.loc?.lock = if (lock) 1 else 0
        }
        // Saved before redrawing, so the stored bean matches what setView renders.
        WidgetSingleConfigManager.saveBean(bean)
        setView(context, bean)
    }

}
