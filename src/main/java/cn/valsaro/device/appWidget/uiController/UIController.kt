/*
 * Contract for drawing one kind of device home-screen widget: each implementation supplies its
 * widget type, provider class and layout. The default methods build the click targets and push
 * RemoteViews to every instance of that provider. The launcher PendingIntents all open the app's
 * launch activity, tagged with an action and the widget type. Glide loads the device image
 * asynchronously and pushes the views again once the bitmap arrives, and updateUnit relies on
 * setView and a bean already stored in WidgetSingleConfigManager.
 */
package cn.valsaro.device.appWidget.uiController

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.LayoutRes
import cn.valsaro.device.R
import cn.valsaro.device.appWidget.AppWidgetAnalytics
import cn.valsaro.device.appWidget.DeviceWidgetBean
import cn.valsaro.device.appWidget.UnInfoType
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.tools.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

interface UIController {

    fun getWidgetType(): Int

    /**
     * FLAG_UPDATE_CURRENT makes a matching PendingIntent take the new extras instead of keeping
     * stale ones, and FLAG_IMMUTABLE is the mutability flag that newer Android versions require.
     */
    val intentFlag: Int
        get() = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    fun getClazz(): Class<*>

    @LayoutRes
    fun getLayoutId(): Int

    /**
     * Replaces the views of every placed instance of the getClazz() provider at once, not of a
     * single widget id; any exception from the widget manager is swallowed by runCatching.
     */
    fun updateWidgetByComponent(context: Context, views: RemoteViews) {
        runCatching {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val provider =
                ComponentName(context, getClazz())
            appWidgetManager.updateAppWidget(provider, views)
        }
    }

    fun getDetailPendingIntent(context: Context): PendingIntent {
        val intent = context.packageManager.getLaunchIntentForPackage(
            AppUtils.getPackageName(context)
        )?.apply {
            action = "widget_action_to_splash"
        }
        intent?.putExtra("extra_widget_type", getWidgetType())
        // All four launcher builders use the widget type as request code, so they stay distinct
        // only through their action string; the expire and main builders use the same action and
        // so resolve to the same PendingIntent.
        return PendingIntent.getActivity(
            context,
            getWidgetType(),//相同的requestCode会复用之前的PendingIntent
            intent,
            intentFlag
        )
    }

    fun getServiceDetailPendingIntent(context: Context): PendingIntent {
        val intent = context.packageManager.getLaunchIntentForPackage(
            AppUtils.getPackageName(context)
        )?.apply {
            action = "widget_action_to_service"
        }
        intent?.putExtra("extra_widget_type", getWidgetType())
        return PendingIntent.getActivity(
            context,
            getWidgetType(),//相同的requestCode会复用之前的PendingIntent
            intent,
            intentFlag
        )
    }

    fun getMainPendingIntent(context: Context): PendingIntent {
        val intent = context.packageManager.getLaunchIntentForPackage(
            AppUtils.getPackageName(context)
        )?.apply {
            action = "widget_action_to_main"
        }
        intent?.putExtra("extra_widget_type", getWidgetType())
        return PendingIntent.getActivity(
            context,
            getWidgetType(),//相同的requestCode会复用之前的PendingIntent
            intent,
            intentFlag
        )
    }

    fun getExpirePendingIntent(context: Context): PendingIntent {
        val intent = context.packageManager.getLaunchIntentForPackage(
            AppUtils.getPackageName(context)
        )?.apply {
            action = "widget_action_to_main"
        }
        intent?.putExtra("extra_widget_type", getWidgetType())
        return PendingIntent.getActivity(
            context,
            getWidgetType(),//相同的requestCode会复用之前的PendingIntent
            intent,
            intentFlag
        )
    }

    fun getClickPendingIntent(
        context: Context,
        action: String,
        appWidgetId: Int,
        widgetBean: DeviceWidgetBean
    ): PendingIntent {
        // A chargeState of 0 opens the detail screen; any other value, say 1, sends a broadcast
        // with the given action back to the provider class, keyed by appWidgetId so that each
        // widget instance keeps its own PendingIntent.
        val pendingIntent = if (widgetBean.chargeState == 0) {
            getDetailPendingIntent(context)
        } else {
            val clickIntent = Intent(context, getClazz()).apply {
                this.action = action
            }
            PendingIntent.getBroadcast(context, appWidgetId, clickIntent, intentFlag)
        }
        return pendingIntent
    }


    fun loadBitmapFromUrl(context: Context, urlString: String, remoteViews: RemoteViews) {
        runCatching {
            // The application context ties the request to the app rather than to a screen. Loading
            // is asynchronous: the call returns at once, and the bitmap is pushed later together
            // with everything already set on remoteViews.
            Glide.with(context.applicationContext)
                .asBitmap()
                .load(urlString)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        try {
                            remoteViews.setImageViewBitmap(R.id.deviceImg, resource)
                            updateWidgetByComponent(context, remoteViews)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }


    /**
     * 设置上锁状态
     */
    fun updateLock(context: Context, lock: Boolean)

    fun updateLight(context: Context, seat: Boolean)

    /**
     * 连接状态
     */
    fun updateUnBind(context: Context, type: UnInfoType) {
        // The default only records the unbind type in AppWidgetAnalytics; drawing the unbound
        // state is left to implementations.
        AppWidgetAnalytics.unInfoType = type
    }

    fun setView(context: Context, widgetBean: DeviceWidgetBean)

    /**
     * 设置座椅状态
     */
    fun updateSeat(context: Context, seat: Boolean)

    /**
     * 设置时间
     */
    fun updateTime(context: Context, timeTxt: String)


    /**
     * 更新单位
     */
    fun updateUnit(context: Context) {
        val bean = WidgetSingleConfigManager.getWidgetBean()
        // Without a stored bean there is nothing to redraw, so the call does nothing.
        bean ?: return
        // The whole widget is redrawn from the stored bean, so the mileage shows in the new unit.
        setView(context, bean)
    }

    fun setRefreshing(context: Context, refreshing: Boolean) {
        // A fresh RemoteViews carries only the two visibility changes below: with refreshing true
        // the refresh icon hides and the progress bar shows, and false reverses this.
        val views = RemoteViews(context.packageName, getLayoutId())
        views.setViewVisibility(R.id.imgRefresh, if (refreshing) View.GONE else View.VISIBLE)
        views.setViewVisibility(R.id.pbRefresh, if (refreshing) View.VISIBLE else View.GONE)
        updateWidgetByComponent(context, views)
    }
}
