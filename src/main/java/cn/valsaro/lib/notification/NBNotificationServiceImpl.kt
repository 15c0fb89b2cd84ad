package cn.valsaro.lib.notification

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.NBNotificationService

/**
 * The notification service other modules reach through NbVApp: whether the app may post
 * notifications, and the system page where the user allows them.
 */
@VAppService
class NBNotificationServiceImpl : NBNotificationService {

    /**
     * Opens this app's notification settings; "result" is true once the page was started.
     */
    fun openNotificationSettings(callback: IVAppCallback) {
        Log.d(TAG, "[VAppEntry] openNotificationSettings")
        val activity = AppManager.currentActivity()
        val context = activity ?: BaseApplication.appContext
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val started = runCatching { context.startActivity(intent) }.isSuccess
        callback.invoke(VAppSuccess(Bundle().apply { putBoolean("result", started) }))
    }

    /**
     * "result" is true when the app may post notifications.
     */
    fun checkNotifyStatus(callback: IVAppCallback) {
        Log.d(TAG, "[VAppEntry] checkNotifyStatus")
        val enabled = NotificationManagerCompat.from(BaseApplication.appContext).areNotificationsEnabled()
        callback.invoke(VAppSuccess(Bundle().apply { putBoolean("result", enabled) }))
    }

    private companion object {
        const val TAG = "NBNotificationService"
    }
}
