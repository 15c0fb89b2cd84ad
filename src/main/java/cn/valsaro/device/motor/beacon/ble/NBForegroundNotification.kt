/*
 * Keeps one ongoing notification that shows the Bluetooth connection state, and a separate alert
 * notification that opens HandleAirlockNotificationActivity. initBuilder, called directly or from
 * startFromService, stores the application context and creates the channel and the shared builder;
 * until then, state changes are only recorded. startFromService puts that notification in the
 * foreground and republishes the current state. onConnectionChanged broadcasts when the state
 * really changes, then refreshes the title. stop removes the notification and drops the builder,
 * so later updates are skipped until initBuilder runs again.
 */
package cn.valsaro.device.motor.beacon.ble

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat

import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.HandleAirlockNotificationActivity
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.tools.util.AppUtils

import com.valsaro.logger.NBlog

object NBForegroundNotification {
    private const val TAG = "NBForegroundNotificatio"
    /**
     * A separate id, so the alert never replaces the connection-state notification posted under
     * NOTIFICATION_ID.
     */
    private const val NOTIFICATION_ADJUST_ID = 1668585532
    private const val ACTION_ADJUST_RSSI = "adjustRssi"
    private var mNotificationManager: NotificationManager? = null
    private var mNotificationBuilder: NotificationCompat.Builder? = null

    /**
     * Set only by the first initBuilder call; getTitle and createAdjustRssiNotification need it to
     * be non-null.
     */
    private var mContext: Context? = null
    private var mService: Service? = null
    private var mChannel: NotificationChannel? = null
    /**
     * Starts as DISCONNECTED and is kept across stop, so a restarted service shows the last known
     * state.
     */
    private var mConnectionState: ConnectionState = ConnectionState.DISCONNECTED

    const val channelID = "Valsaro Beacon Channel"
    const val notificationName = "Valsaro Beacon Notification"
    const val channelDescription = "Show BLE Connection State."
    const val NOTIFICATION_ID = 1575453442
    const val ACTION_CONNECT_STATE_CHANGED = "action_connect_state_changed"
    const val ACTION_EXTRA_CONNECT_STATE = "extra_connect_state"

    /**
     * Main-looper handler for the delayed re-post; cancelAdjustRssiNotification clears every
     * callback it holds.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun getConnectionState() = mConnectionState

    /**
     * A null state is ignored. A broadcast goes out only on a real change, for example
     * DISCONNECTED to CONNECTING, and only once a context exists. Repeating the same state just
     * redraws the notification.
     */
    fun onConnectionChanged(state: ConnectionState?) {
        Log.d("NBForegroundNotif", "onConnectionChanged: mConnectionState = $mConnectionState, state = $state")
        if (state == null)
            return
        if (mConnectionState != state) {
            val intent = Intent(ACTION_CONNECT_STATE_CHANGED)
            intent.putExtra(ACTION_EXTRA_CONNECT_STATE, state)
            mContext?.sendBroadcast(intent)
        }
        // Runs even when the state is unchanged, which lets notifyCurrentState refresh the title.
        setConnectionChanged(state)
    }

    /**
     * Records the state without broadcasting; the notification is redrawn only after initBuilder
     * has set the context and the builder.
     */
    fun setConnectionChanged(state: ConnectionState) {
        mConnectionState = state;
        val context = mContext ?: return
        // Logs only when the current process name equals the package name.
        if (AppUtils.getCurrentProcessName(context) == context.packageName) {
            NBlog.i(
                TAG, "onConnectionChanged: is main thread: ${
                    Looper.myLooper() == Looper.getMainLooper()
                }, state: $state"
            )
        }
        // The builder is null before initBuilder and after stop; the state stays stored for the
        // next start.
        if (mNotificationBuilder == null)
            return

        notify(getTitle(mConnectionState), getMainPendingIntent(context, null))
    }

    /**
     * CONNECTING and CONNECTED get their own texts. DISCONNECTED shows the permission text if
     * Bluetooth permission is missing, and every other case shows the disconnect text.
     */
    private fun getTitle(state: ConnectionState): String {
        val title: Int = when {
            state == ConnectionState.CONNECTING -> R.string.air_unlock_connecting
            state == ConnectionState.CONNECTED -> R.string.air_unlock_connected
            state == ConnectionState.DISCONNECTED && !DeviceApplication.isGrantBluetoothPermission(
                context = mContext!!
            ) -> R.string.air_unlock_permission
            else -> R.string.air_unlock_disconnect
        }
        return mContext!!.getString(title)
    }


    /**
     * Reuses the shared builder, so icon and channel carry over. Posting under NOTIFICATION_ID
     * replaces the foreground notification. FLAG_ONGOING_EVENT replaces all other flags. Nothing
     * is posted if the builder or manager is null.
     */
    fun notify(title: String, intent: PendingIntent?) {
        mNotificationBuilder?.also { builder ->
            builder.setContentTitle(title)
            builder.setContentIntent(intent)
            val notification = builder.build()
            notification.flags = Notification.FLAG_ONGOING_EVENT
            mNotificationManager?.also { manager ->
                manager.notify(NOTIFICATION_ID, notification)
            }
        }
    }

    /**
     * The manager is refreshed on each call, but the context, builder and channel are created only
     * the first time; later calls return the same builder.
     */
    fun initBuilder(applicationContext: Context): NotificationCompat.Builder {
        NBlog.i(TAG, "initBuilder")
        Log.d(TAG, "initBuilder: ")
        mNotificationManager =
            applicationContext.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
        if (mNotificationBuilder == null) {
            // Must be set before getTitle below, which reads mContext.
            mContext = applicationContext
            mNotificationBuilder =
                NotificationCompat.Builder(applicationContext, channelID)
                    .setSmallIcon(R.drawable.jpush_notification_icon)
                    .setContentTitle(getTitle(mConnectionState))
                    .setContentIntent(getMainPendingIntent(mContext!!, null))

            // High importance, but with sound and badge turned off.
            mChannel = NotificationChannel(
                channelID, notificationName,
                NotificationManager.IMPORTANCE_HIGH
            )
            mChannel!!.description = channelDescription
            mChannel!!.setSound(null, null)
            mChannel!!.setShowBadge(false)
            mNotificationBuilder!!.setChannelId(mChannel!!.id)
            mNotificationManager?.run {
                createNotificationChannel(
                    mChannel!!
                )
            }
        }

        return mNotificationBuilder!!
    }

    /**
     * Targets the app's launcher activity and returns null if there is none, which leaves the
     * notification without a tap action. Request code 0 with FLAG_UPDATE_CURRENT reuses one
     * PendingIntent and updates its extras.
     */
    private fun getMainPendingIntent(context: Context, extra: Bundle?): PendingIntent? {
        val packageManager: PackageManager = context.packageManager
        val packageName: String = AppUtils.getPackageName(context)
        val notificationIntent =
            packageManager.getLaunchIntentForPackage(packageName) ?: return null

        if (extra != null) {
            notificationIntent.putExtras(extra)
        }

        return PendingIntent
            .getActivity(
                context, 0, notificationIntent
                , PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
    }


    /**
     * Builds the notification if needed, hands it to startForeground, then republishes
     * mConnectionState so the title matches the current state.
     */
    fun startFromService(service: Service) {
        // Any exception, including one from startForeground, is logged and not rethrown.
        kotlin.runCatching {
            mService = service
            if (mNotificationBuilder == null) {
                initBuilder(service.applicationContext)
            }

            mNotificationBuilder?.let {
                NBlog.i(
                    TAG, "startFromService: mNotificationBuilder = $mNotificationBuilder"
                )
                Log.d(
                    TAG, "startFromService: mNotificationBuilder = $mNotificationBuilder"
                )
                val notification: Notification = it.build()
                NBlog.i(
                    TAG, "startFromService: notification = $notification channel = ${notification.channelId}"
                )
                Log.d(
                    TAG, "startFromService: notification = $notification channel = ${notification.channelId}"
                )

                // The same NOTIFICATION_ID that notify uses, so later state updates change this
                // foreground notification.
                service.startForeground(NOTIFICATION_ID, notification)
            }
            notifyCurrentState()
        }.onFailure {
            Log.e(TAG, "startFromService failed", it)
        }
    }

    fun notifyCurrentState() {
        onConnectionChanged(mConnectionState)
    }

    /**
     * stopForeground(true) also removes the notification, and the cancel covers the case where no
     * service was stored. Clearing the builder makes setConnectionChanged and notify skip posting
     * until initBuilder runs again; context, channel and manager are kept.
     */
    fun stop() {
        try {
            mService?.run {
                stopForeground(true)
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
        mNotificationManager?.also {
            it.cancel(NOTIFICATION_ID)
        }
        mNotificationBuilder = null
    }

    /**
     * Returns without posting unless initBuilder has set the manager and the channel. The alert is
     * first posted as ongoing; 1000 ms later the same builder is posted again under the same id
     * with FLAG_AUTO_CANCEL in place of the ongoing flag.
     */
    fun createAdjustRssiNotification() {
        mNotificationManager ?: return
        val channel = mChannel ?: return

        val builder = NotificationCompat.Builder(mContext!!, channelID)
            .setSmallIcon(R.drawable.jpush_notification_icon)
            .setContentTitle(mContext!!.getString(R.string.air_unlock_notify_failed_title))
            .setContentText(mContext!!.getString(R.string.air_unlock_notify_failed_msg))
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setContentIntent(getPendingIntent(mContext!!))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setChannelId(channel.id)
        val notification = builder.build()
        notification.flags = Notification.FLAG_ONGOING_EVENT
        mNotificationManager?.notify(NOTIFICATION_ADJUST_ID, notification)

        // Re-post after a second so the notification becomes dismissable
        handler.postDelayed({
            val build = builder.build()
            build.flags = Notification.FLAG_AUTO_CANCEL
            mNotificationManager?.notify(NOTIFICATION_ADJUST_ID, build)
        }, 1000)
    }

    fun cancelAdjustRssiNotification() {
        // Removes every pending callback, including a re-post that has not run yet, so the
        // cancelled alert does not come back.
        handler.removeCallbacksAndMessages(null)
        mNotificationManager?.cancel(NOTIFICATION_ADJUST_ID)
    }

    /**
     * A tap opens HandleAirlockNotificationActivity with the adjustRssi action. The explicit
     * component keeps it apart from the launcher PendingIntent, which also uses request code 0.
     */
    private fun getPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, HandleAirlockNotificationActivity::class.java)
        intent.action = ACTION_ADJUST_RSSI
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
