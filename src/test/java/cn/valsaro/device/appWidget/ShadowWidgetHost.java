package cn.valsaro.device.appWidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for the system's widget service side of AppWidgetManager: an update by provider
 * component reaches every widget id bound to that provider, as on a device, whatever context the
 * manager was taken from (the widgets live in one service; Robolectric's shadow keeps them per
 * manager instance and only takes id-based updates).
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        ShadowWidgetHost service = Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        service.updateAppWidget(service.getAppWidgetIds(provider), views);
    }
}
