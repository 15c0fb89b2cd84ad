/*
 * Keeps a foreground service with one high-importance notification alive while dashboard
 * navigation runs, and removes it on request. start puts an optional activity class name and title
 * into the start intent and returns an Unregister handle. unregister sends a second intent that
 * carries the stop action. onStartCommand checks that action first: a stop intent removes the
 * notification and stops the service. Any other intent builds the notification and enters the
 * foreground under one fixed ID, so repeated starts replace the notification instead of adding
 * another.
 */
package cn.valsaro.device.motor.navi.keepAlive

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationCompat

import cn.valsaro.device.R
import cn.valsaro.device.motor.navi.DashNaviActivity

class DashNaviService : Service() {
  companion object {
    const val CHANNEL_ID                = "Valsaro Dashboard Navigation Channel"
    const val CHANNEL_NAME              = "Valsaro Dashboard Navigation Notification"
    const val CHANNEL_DESCRIPTION       = "Show Dashboard Navigation State."
    private const val ACTION_STOP       = "stop_navi_service"
    private const val NOTIFICATION_ID   = 90012478
    private const val NOTIFICATION_TITLE = "title"
    private const val ACTIVITY_NAME     = "activity_name"

    fun start(
      context: Context,
      notificationClickOpenActivity: Class<*>? = null,
      title: String? = null
    ): Unregister {
      val intent = Intent(context, DashNaviService::class.java)
      if (notificationClickOpenActivity != null) {
        intent.putExtra(ACTIVITY_NAME, notificationClickOpenActivity.name)
      }
      if (title != null) {
        intent.putExtra(NOTIFICATION_TITLE, title)
      }
      // Any exception thrown by startForegroundService is swallowed, and the handle is returned
      // either way.
      Result.runCatching { context.startForegroundService(intent) }
      return Unregister(context, intent)
    }

    class Unregister(private val context: Context, private val intent: Intent) {
      fun unregister() {
        Result.runCatching {
          val intentStop = Intent(context, DashNaviService::class.java)
          // Only the action matters, because onStartCommand checks it before reading any extra, so
          // this intent carries none.
          intentStop.action = ACTION_STOP
          context.startService(intentStop)
        }
      }
    }
  }

  override fun onBind(intent: Intent?): IBinder? {
    throw UnsupportedOperationException("Not yet implemented")
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val notificationManager: NotificationManager = (applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
    if (intent?.action == ACTION_STOP) {
      stopForeground(true)
      notificationManager.cancel(NOTIFICATION_ID)
      stopSelf()
      return super.onStartCommand(intent, flags, startId)
    }

    val activityName = intent?.getStringExtra(ACTIVITY_NAME)
    // Falls back to DashNaviActivity when the intent is null, the extra is missing, or
    // Class.forName cannot load the name.
    val clickOpenActivity: Class<*> = Result.runCatching {
      activityName?.let { Class.forName(it) }
    }.getOrNull() ?: DashNaviActivity::class.java

    val notificationTitle = intent?.getStringExtra(NOTIFICATION_TITLE) ?: getString(R.string.dash_navi_notification)

    val notificationIntent = Intent(this, clickOpenActivity)
    notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
    val pendingIntent: PendingIntent = PendingIntent.getActivity(
      this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    val builder = NotificationCompat.Builder(
      applicationContext,CHANNEL_ID
    )
    .setSmallIcon(R.drawable.jpush_notification_icon)
    .setContentTitle(notificationTitle)
    .setContentIntent(pendingIntent)


    val channel = NotificationChannel(
      CHANNEL_ID, CHANNEL_NAME,
      NotificationManager.IMPORTANCE_HIGH
    ).apply {
      description = CHANNEL_DESCRIPTION
      setSound(null, null)
      setShowBadge(false)
    }
    // Runs on every start; the channel ID is fixed, so the system keeps a single channel.
    notificationManager.createNotificationChannel(channel)
    builder.setChannelId(channel.id)
    // An exception from startForeground is swallowed and the method still returns normally.
    Result.runCatching {
      startForeground(NOTIFICATION_ID, builder.build())
    }
    // The default return value lets the system restart the service with a null intent, and the
    // null-safe reads above turn that into the default activity and title.
    return super.onStartCommand(intent, flags, startId)
  }

  /**
   * Cancels the same notification ID again so the notification goes away even when the service is
   * destroyed without a stop intent.
   */
  override fun onDestroy() {
    super.onDestroy()
    applicationContext?.apply {
      val notificationManager: NotificationManager = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
      notificationManager.cancel(NOTIFICATION_ID)
    }
    stopForeground(true)
  }
}
