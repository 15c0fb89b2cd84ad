/*
 * Base AppWidgetProvider for the device widgets: subclasses give the layout, their own provider
 * class and a logger, and draw each widget id in updateAppWidget. onUpdate moves the work to an IO
 * thread, starts the shared refresh task, then redraws every id. onDisabled clears the stored
 * widget data once no widget of any kind remains.
 */
package cn.valsaro.device.appWidget.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import androidx.annotation.LayoutRes
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.device.appWidget.WidgetUIManager
import cn.valsaro.device.appWidget.manager.WidgetRefreshManager
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Implementation of App Widget functionality.
 */
abstract class BaseDeviceAppWidget : AppWidgetProvider() {
    @get:LayoutRes
    abstract val layoutId: Int

    abstract val clazz: Class<*>

    abstract fun log(log: String)

    @OptIn(DelicateCoroutinesApi::class)
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        log("--->onUpdate ${Thread.currentThread().name}")
        // onUpdate returns at once, and the work runs later on an IO thread outside the receiver's
        // call.
        GlobalScope.launch(Dispatchers.IO) {
            coroutineScope {
                // The refresh task is started before any widget id is redrawn.
                WidgetRefreshManager.getInstance().startRefreshTask(context)
                appWidgetIds.forEach { appWidgetId ->
                    updateAppWidget(context, appWidgetManager, appWidgetId)
                }
            }
        }
    }

    abstract fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
    )

    @SuppressWarnings("EmptyMethod")
    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
        log("--->OnDisabled")
        // onDisabled fires when the last instance of this provider goes away, but other widget
        // kinds may still exist, so the shared data is kept while any remain.
        if (!WidgetUIManager.isExistWidget(context)) {
            WidgetSingleConfigManager.clearWidgetInfo()
        }
    }

    fun updateWidgetByComponent(context: Context, views: RemoteViews) {
        runCatching {
            AppWidgetManager.getInstance(context).updateAppWidget(
                ComponentName(
                    context,
                    clazz
                ), views
            )
        }
    }
}
