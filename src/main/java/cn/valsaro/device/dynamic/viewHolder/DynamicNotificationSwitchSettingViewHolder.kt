/*
 * Keeps the notification switch in line with what MediaCastChecker reports, and turns taps into
 * dialogs that send the user to the system notification-listener settings. A tap while permission
 * is held asks to close it; otherwise a countdown dialog explains the engine, and its confirm
 * button opens settings and stores notify_go_to_settings = 1 in the default preferences. Once
 * attached to a window, the holder observes the view tree's lifecycle, and on each resume it
 * re-reads the permission and may show a one-time "got it" dialog. Each dialog re-syncs the switch
 * when dismissed, and dialog shows and clicks are tracked with an ntf_sts on/off extra.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.dialog.CountdownDialog
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.trackDialogButtonClick
import cn.valsaro.device.dynamic.config.trackDialogShow
import cn.valsaro.device.motor.media.MediaCastChecker
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.tools.manager.SPManager
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

open class DynamicNotificationSwitchSettingViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String
) :
    DynamicSwitchSetting2ViewHolder<T>(context, config, deviceServerId, deviceTag), DefaultLifecycleObserver {

    init {
        // Sets the switch from the real permission before any tap, so it does not start out
        // showing a stale state.
        refreshPermissionState()
        // The tap does not change the setting itself; it only opens a dialog, and the switch is
        // set again from the permission afterwards.
        settingItem.getSwitchView().setOnClickListener(View.OnClickListener { v: View ->
            Tracker.onClick(v)
            // 如果当前开启了，要跳到系统设置关闭通知
            if (MediaCastChecker.getInstance().hasPermission()) {
                showTryToClosePermission()
            } else {
                showCountdownDialog()
            }
        })
    }

    override fun onResume(owner: LifecycleOwner) {
        // The explicit qualifier selects DefaultLifecycleObserver's onResume.
        super<DefaultLifecycleObserver>.onResume(owner)
        refreshPermissionState()
        val defPreference = SPManager.getDefPreference()
        if (defPreference != null) {
            // A missing key yields -1, so only a stored 1 (set by the countdown dialog's confirm
            // button) can lead to the dialog below.
            val integer: Int? = defPreference.get("notify_go_to_settings", -1)
            if (integer != null && integer == 1) {
                // Example: the user taps the open button (flag 1) and returns without granting;
                // the flag stays 1, so the dialog appears on a later resume once permission is
                // granted.
                if (MediaCastChecker.getInstance().hasPermission()) {
                    showGotIt()
                    val defPreference1 = SPManager.getDefPreference()
                    // Resetting to 0 means the "got it" dialog appears only once for each trip to
                    // settings.
                    defPreference1?.put("notify_go_to_settings", 0)
                }
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // The lookup can return null when no view-tree owner is set, and then onResume never runs
        // for this holder.
        val owner = settingItem.findViewTreeLifecycleOwner()
        owner?.lifecycle?.addObserver(this)
    }

    private fun refreshPermissionState() {
        // The only place the switch's checked state is written, so the switch always shows the
        // live permission rather than the user's tap.
        val hasPermission = MediaCastChecker.getInstance().hasPermission()
        settingItem.getSwitchView().setChecked(hasPermission)
    }

    private fun showGotIt() {
        val dialog: NbAlertDialog =
            EventTrackDialogBuilder(context).setExtra(mapOf(Pair("ntf_sts", if (MediaCastChecker.getInstance().hasPermission()) "开启" else "关闭")))
                .setTitle(R.string.notify_engine)
                .setMessage(R.string.notify_back_to_settings)
                .setPositiveButton(
                    R.string.notify_got_it
                ) { dialogInterface: DialogInterface, i: Int ->
                    Tracker.onClick(
                        dialogInterface, i
                    )
                    dialogInterface.dismiss()
                }.create()
        dialog.setDismissCallBack(object : NbAlertDialog.DismissCallBack {
            override fun beforeDismissCallBack() {}

            override fun afterDismissCallBack() {
                refreshPermissionState()
            }
        })
        dialog.show()
    }

    private fun showCountdownDialog() {
        // Chooses between the Chinese and non-Chinese explanatory images.
        val currentChinese: Boolean = LanguageManager.getInstance().isCurrentChinese
        val builder: CommonDialog.Builder = CommonDialog.Builder(context, null, R.layout.layout_common_dialog_v)
        builder.setTitle(builder.context.getString(R.string.notify_engine))
        builder.setMessage(builder.context.getString(R.string.notify_engine_explain))
        builder.setNegativeText(builder.context.getString(R.string.notify_cancel))
        // Initial label is formatted with 3, the same value passed to setCountdownTime below.
        builder.setButtonText(String.format(builder.context.getString(R.string.notify_try_to_open), 3))
        // Both button branches dismiss the dialog themselves.
        builder.setCloseOnClick(false)
        builder.setShowClose(false)
        builder.setMessageGravity(Gravity.START)
        builder.setImageResId(if (currentChinese) R.mipmap.notification_permission else R.mipmap.notification_permission_en)
        builder.setClickListener(DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
            Tracker.onClick(
                dialog,
                which
            )
            // Reused as the "on" label in both tracking calls.
            var kl = "开启"
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                    this@DynamicNotificationSwitchSettingViewHolder.trackDialogButtonClick("应用通知引擎",
                        "取消",
                        mapOf(Pair("ntf_sts", if (MediaCastChecker.getInstance().hasPermission()) kl else "关闭"))
                    )
                }

                DialogInterface.BUTTON_POSITIVE -> {
                    context.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                    val defPreference = SPManager.getDefPreference()
                    // Read back in onResume after the user returns from settings.
                    defPreference?.put("notify_go_to_settings", 1)
                    dialog.dismiss()
                    this@DynamicNotificationSwitchSettingViewHolder.trackDialogButtonClick("应用通知引擎", "去开启",
                        mapOf(Pair("ntf_sts", if (!MediaCastChecker.getInstance().hasPermission()) "关闭" else kl))
                    )
                }
            }
            // Runs after any button, re-reading the permission whichever branch ran.
            refreshPermissionState()
        })
        val dialog = CountdownDialog(builder)
        dialog.setCountdownTime(3)
        // The unformatted try-to-open text is supplied as the changing text, and setEndText gives
        // the text for when the countdown ends.
        dialog.setChangedText(context.getString(R.string.notify_try_to_open))
        dialog.setEndText(context.getString(R.string.notify_try_to_open_end))
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface?) {
                refreshPermissionState()
            }
        })
        dialog.show()

        // Tracked after show with the permission state as it is when the dialog opens.
        this.trackDialogShow("应用通知引擎",
            mapOf(
                Pair(
                    "ntf_sts",
                    if (MediaCastChecker.getInstance().hasPermission()) "开启" else "关闭"
                )
            )
        )
    }

    private fun showTryToClosePermission() {
        val dialog: NbAlertDialog =
            EventTrackDialogBuilder(context).setExtra(mapOf(Pair("ntf_sts", if (MediaCastChecker.getInstance().hasPermission()) "开启" else "关闭")))
                .setTitle(R.string.notify_engine)
                .setMessage(R.string.notify_try_close)
                .setPositiveButton(
                    R.string.notify_close
                ) { dialogInterface: DialogInterface, i: Int ->
                    Tracker.onClick(
                        dialogInterface, i
                    )
                    dialogInterface.dismiss()
                    // No notify_go_to_settings flag is written here, so returning after closing
                    // the permission never triggers the "got it" dialog.
                    context.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                }.setNegativeButton(
                    R.string.notify_cancel
                ) { dialogInterface: DialogInterface, i: Int ->
                    Tracker.onClick(
                        dialogInterface, i
                    )
                    dialogInterface.dismiss()
                }.create()
        dialog.setDismissCallBack(object : NbAlertDialog.DismissCallBack {
            override fun beforeDismissCallBack() {}

            override fun afterDismissCallBack() {
                // Re-syncs the switch whichever button closed the dialog.
                refreshPermissionState()
            }
        })
        dialog.show()
    }
}
