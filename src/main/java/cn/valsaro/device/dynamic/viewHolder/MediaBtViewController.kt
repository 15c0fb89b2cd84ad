/*
 * Drives a settings row that shows whether media Bluetooth sharing is on for the attached device,
 * and lets the user either turn it off or open a pairing page. The controller registers itself as
 * a lifecycle observer and as a status listener of the device's HidBrManager. It reads the state
 * once in a coroutine, asks for it again on each resume, and takes changes back through
 * statusChanged. isOpen is the shared flag that the click handler, the close dialog and the
 * listener all write, and updateContent renders it. Both registrations are undone when the view
 * detaches.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.hidbr.HidBrManager
import cn.valsaro.device.motor.beacon.hidbr.getHidBtManager
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.launch
import org.json.JSONObject

open class MediaBtViewController(
        context: Context,
        config: CustomSwitcherConfig,
        deviceServerId: Int,
        deviceTag: String,
) :
        DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag),
        DefaultLifecycleObserver, AirlockStatusListener {

    var isOpen = false // 是否已经开启了多媒体蓝牙共享

    // 设备多媒体蓝牙共享管理类
    val hidBrManager: HidBrManager? = attachDevice?.let { (it as NbBluetoothDevice).getHidBtManager() }

    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }

        // The click listener and go icon are installed only after mediaEnable() returns, so the
        // first tap already sees the freshly read state.
        this.scope().launch {
            isOpen = hidBrManager?.mediaEnable() == true
            Log.d("HidBrManager-MediaBt", "isOpen = $isOpen")
            updateContent()
            // When open, a tap asks for confirmation before closing; when closed, it opens the
            // pair page, and a missing help_link_and key yields an empty string from optString.
            settingItem.setOnClickListener {
                if (isOpen) {
                    showConfirmCloseDialog()
                } else {
                    // 帮助链接从配置的 extra_str JSON 中读取，解析失败时为空
                    val hintUrl = runCatching {
                        (config.extra?.get("extra_str")?.asString)?.let { json ->
                            val contentAndUrl = JSONObject(json)
                            contentAndUrl.optString("help_link_and")
                        }
                    }.getOrNull()
                    DeviceApplication.navigate("/device/media_bt_pair", Bundle().apply {
                        putString("media_bt_help_link", hintUrl)
                    })
                }
            }
            settingItem.setShowGoIcon(true)
        }
        // Registered outside the coroutine, so status changes arrive even before the first read
        // completes.
        hidBrManager?.addStatusListener(this)
    }

    /**
     * 关闭多媒体蓝牙共享提示框
     */
    private fun showConfirmCloseDialog() {
        NbAlertDialog.Builder(context).setTitle(R.string.warm_prompt).setMessage(R.string.media_bt_close_alert_content).setPositiveButton(R.string.window_ok, DialogInterface.OnClickListener { _, _ ->
            showLoading()
            // isOpen is cleared and the loading indicator dismissed only inside the closeMedia
            // callback, not when the button is pressed.
            hidBrManager?.closeMedia {
                dismissLoading()
                isOpen = false
                updateContent()
            }
        }).setNegativeButton(R.string.window_cancel, DialogInterface.OnClickListener { _, _ -> }).setCancelable(false).create().show()
    }

    private fun updateContent() {
        // Posting queues the text change on the view's UI thread, whichever thread the coroutine
        // or status callback runs on.
        settingItem.post {
            settingItem.setContent(if (isOpen) context.getString(R.string.close_guide) else {
                context.getString(R.string.open_guide)
            })
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Re-queries the state each time the owner resumes, such as when returning from the pair
        // page.
        hidBrManager?.queryState(true)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // Undoes both registrations made in init; nothing re-adds them if the view is attached
        // again.
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.removeObserver(this)
        }
        hidBrManager?.removeStatusListener(this)
    }


    override fun statusChanged(device: NbBluetoothDevice, version: Float, enabled: Boolean) {
        // Uses the manager's isMediaEnable property rather than the enabled argument, so isOpen
        // mirrors the manager's own state.
        isOpen = hidBrManager?.isMediaEnable == true
        updateContent()
    }
}
