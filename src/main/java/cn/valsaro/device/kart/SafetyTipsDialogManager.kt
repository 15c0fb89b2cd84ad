/*
 * Shows four safety dialogs for one kart device in sequence and runs the caller's callback once
 * all four are confirmed. A per-device flag in shared preferences decides whether each dialog
 * forces a countdown. The flag is written only after the last confirmation, so later runs for the
 * same device skip the countdown.
 */
package cn.valsaro.device.kart

import android.content.Context
import cn.valsaro.device.R
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import com.apkfuns.logutils.LogUtils

object SafetyTipsDialogManager {

    private const val COUNT = 4
    private const val KEY_KART_DEVICE_SERVER_ID = "key_kart_device_server_id"

    private val sp: ISharedPreferences? = SPManager.getDefPreference()

    fun showTipsDialog(
        context: Context,
        deviceServerId: Int,
        callback: () -> Unit
    ) {
        // This builds the preference key from the device server id; for example, id 7 gives
        // key_kart_device_server_id_7.
        val key: Int.() -> String = {
            LogUtils.d("kart device server id: $this")
            "${KEY_KART_DEVICE_SERVER_ID}_${this}"
        }
        val forceRead: Boolean = if (sp != null) {
            // A stored true means the tips were read, giving forceRead false. A stored false, a
            // null result or a missing preference store forces the countdown.
            sp.get(deviceServerId.key(), false)?.not() ?: true
        } else {
            true
        }
        arrayOf(
            SafetyTipsDialog(
                context,
                R.string.kart_safety_dialog_title1,
                R.string.kart_safety_dialog_msg,
                R.string.kart_safety_tips_title1,
                R.string.kart_safety_tips_content1,
                forceRead
            ),
            SafetyTipsDialog(
                context,
                R.string.kart_safety_dialog_title2,
                R.string.kart_safety_dialog_msg,
                R.string.kart_safety_tips_title2,
                R.string.kart_safety_tips_content2, forceRead
            ),
            SafetyTipsDialog(
                context,
                R.string.kart_safety_dialog_title3,
                R.string.kart_safety_dialog_msg,
                R.string.kart_safety_tips_title3,
                R.string.kart_safety_tips_content3, forceRead
            ),
            SafetyTipsDialog(
                context,
                R.string.kart_safety_dialog_title4,
                R.string.kart_safety_dialog_msg,
                R.string.kart_safety_tips_title4,
                R.string.kart_safety_tips_content4, forceRead
            )
        ).toList()
            .run {
                var count = 0
                recursiveShow(count, key, deviceServerId, callback, this)
            }
    }

    private fun recursiveShow(
        count: Int,
        key: Int.() -> String,
        deviceServerId: Int,
        callback: () -> Unit,
        arr: List<SafetyTipsDialog>
    ) {
        // After the fourth confirmation (count 4) the flag is saved and the callback runs; the
        // save is skipped when sp is null.
        if (count >= COUNT) {
            sp?.put(deviceServerId.key(), true)
            callback()
            return
        }

        // The next dialog opens only from the confirm callback, so leaving any dialog with another
        // button stops the chain without saving the flag or calling callback.
        arr[count].show { recursiveShow(count + 1, key, deviceServerId, callback, arr) }

    }

}
