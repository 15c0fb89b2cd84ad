/*
 * Keeps one NotificationCompat.Builder per channel id and posts notifications through a single
 * system NotificationManager. init must run before createChannel, notify or
 * checkNotificationEnable, because all three use the lateinit manager. createChannel must run for
 * a channel id before notify can post on it. checkNotificationEnable runs a caller's block only
 * once notification permission is settled, asking for POST_NOTIFICATIONS on Android 13 and later.
 */
package cn.valsaro.commonlibs

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity

import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.tools.manager.SPManager

/**
 * 通知栏管理类
 */
object NbNotifyManager {

    private const val NOTIFY_NAME = "App Notification"
    private const val CHANNEL_ID = "Valsaro Notification"
    private const val POST_NOTIFICATION_PERMISSION_CHECKED = "post_notification_permission_checked"
    /**
     * A key here marks a channel as already created, and its builder is reused by every notify on
     * that channel, so values set by earlier calls stay on it.
     */
    private var notifyBuilderMap: HashMap<String, NotificationCompat.Builder> = HashMap()
    /**
     * Assigned only by init; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var notificationManager: NotificationManager

    fun init(context: Context) {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun createChannel(context: Context, channelId: String = CHANNEL_ID,
                      channelName: String = NOTIFY_NAME,
                      channelDescription: String = "",
                      importance: Int? = null) {
        // A repeated channel id returns early, so a later call with a different name, description
        // or importance does not change the existing channel.
        if (notifyBuilderMap[channelId] != null) {
            return
        }
        val channel = NotificationChannel(
            channelId,
            channelName,
            importance ?: NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = channelDescription
        // Every channel created here is silent and shows no launcher badge.
        channel.setSound(null, null)
        channel.setShowBadge(false)
        notificationManager.createNotificationChannel(channel)
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setSmallIcon(R.drawable.push_notification_icon)
        notifyBuilderMap[channelId] = builder
    }

    /**
     * Copies only the non-null fields of builder onto the stored channel builder. For example, a
     * first call with title "A" and content "x", then a second with only content "y", shows title
     * "A" with content "y". autoCancel is applied on every call.
     */
    fun notify(builder: Builder, channelId: String = CHANNEL_ID) {
        val nb = notifyBuilderMap[channelId]
        if (nb == null) {
            Log.w("Notify", "The channel(${channelId}} is not exist, create first. ")
            return
        }
        if (builder.title != null) {
            nb.setContentTitle(builder.title)
        }
        if (builder.content != null) {
            nb.setContentText(builder.content)
        }
        if (builder.pendingIntent != null) {
            nb.setContentIntent(builder.pendingIntent)
        }
        nb.setAutoCancel(builder.autoCancel)
        // The id is always 0, so each call replaces the notification previously posted under id 0,
        // whichever channel it came from.
        notificationManager.notify(0, nb.build())
    }

    /**
     * Shortcut that asks at most once and uses the default dialog texts.
     */
    fun checkNotificationEnable(activity: FragmentActivity, block: () -> Unit = {}) {
        checkNotificationEnable(activity, true, block = block)
    }

    /**
     * 检查通知权限，如果没有通知权限，弹授权框
     */
    fun checkNotificationEnable(activity: FragmentActivity, onlyOnce: Boolean, title: Int = R.string.permission_post_notification_title
                                , msg: Int = R.string.permission_post_notification_content,
                                positive: Int = R.string.permission_button_open_go,
                                negative: Int = R.string.permission_button_deny,
                                dialogBtnClickListener: DialogInterface.OnClickListener? = null,
                                dialogShowEvent: (() -> Unit) ?= null,
                                block: () -> Unit = {}
    ) {
        // Below Android 13 there is no runtime notification permission, so block runs straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (notificationManager.areNotificationsEnabled()) {
                block()
            } else {
                // With onlyOnce, a saved flag means the user was already asked. block then runs
                // even though notifications are still disabled, and no dialog is shown.
                if (onlyOnce) {
                    if (SPManager.getDefPreferenceCommon().get(POST_NOTIFICATION_PERMISSION_CHECKED, false)) {
                        block()
                        return
                    }
                }
                // The grant callback saves the flag and runs block. The deny callback only saves
                // the flag, so block does not run when the user refuses.
                val bean = NbPermissionBean(
                    title,
                    msg,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    {
                        if (onlyOnce) {
                            SPManager.getDefPreferenceCommon().put(POST_NOTIFICATION_PERMISSION_CHECKED, true)
                        }
                        block()
                    }, { isAlways, deniedList ->
                        if (onlyOnce) {
                            SPManager.getDefPreferenceCommon().put(POST_NOTIFICATION_PERMISSION_CHECKED, true)
                        }
                    }
                )
                bean.positive = positive
                bean.negative = negative
                bean.dialogClickListener = dialogBtnClickListener
                bean.dialogShowEvent = dialogShowEvent
                NbPermission.showNbPermissionDialog(activity, bean)
            }
        } else {
            block()
        }
    }


    /**
     * Values for a single notify call; a null field leaves the channel builder's earlier value in
     * place.
     */
    class Builder {
        var content: String? = null
        var title: String? = null
        var pendingIntent: PendingIntent? = null
        var autoCancel = true
    }

}
