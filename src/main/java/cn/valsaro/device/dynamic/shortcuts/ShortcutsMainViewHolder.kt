/*
 * Shows a large image-button that unlocks a device and reports each unlock to the server. When a
 * response arrives whose tag equals the configured "on" command, it sends a follow-up command
 * carrying the current time in seconds. It parses that command's reply into one unlock log entry
 * and posts the list as JSON under the logs[] key.
 */
package cn.valsaro.device.dynamic.shortcuts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.DynamicImageButtonLargeHolder
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.toBytes
import cn.valsaro.device.balance.blackbox.toInt
import cn.valsaro.tools.util.DisplayUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 解锁快捷键
 */
class ShortcutsMainViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicImageButtonLargeHolder(context, config, deviceServerId, deviceTag) {

    /**
     * The reply must hold at least six bytes: index 0 for the name, index 1 for the event, and the
     * time read from index 2 onward.
     */
    companion object {
        private const val MIN_RESP_BYTES = 6
        private const val KEY_LOGS = "logs[]"
        private val gson by lazy { Gson() }
    }

    init {
        val mIvIcon = cfiv.ivIcon
        val width = DisplayUtils.dp2px(115)
        // Waits for layout so the parent's width is known. If 115dp is 345px and the parent is
        // 300px wide, the icon fills the parent; if the parent is 400px wide, the icon is capped
        // at 345px.
        mIvIcon.doOnLayout { view ->
            // Fill the parent when it is narrower than the limit, otherwise cap the width
            val parentWidth = (view.parent as? View)?.width ?: view.width
            val lp = mIvIcon.layoutParams as ConstraintLayout.LayoutParams
            lp.width = if (parentWidth <= width) ViewGroup.LayoutParams.MATCH_PARENT else width
            lp.height = DisplayUtils.dp2px(45)
            mIvIcon.layoutParams = lp
        }
        mIvIcon.scaleType = ImageView.ScaleType.FIT_CENTER
        mIvIcon.setBackgroundResource(R.drawable.detail_main_func_bg_selector)
        mIvIcon.setPadding(0, DisplayUtils.dp2px(8), 0, DisplayUtils.dp2px(8))
    }

    /**
     * The base handling runs first. Only a non-null tag equal to the "on" command starts the
     * upload.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        val tag = frame.command?.tag
        if (tag != null && tag == config.on?.command) {
            uploadUnlockRecord()
        }
    }

    /**
     * Does nothing when the common extra has no command.
     */
    private fun uploadUnlockRecord() {
        config.getCommonExtra()?.value?.command?.let {
            // Epoch seconds truncated to Int, sent after two fixed leading bytes.
            val curTime = (System.currentTimeMillis() / 1000).toInt().toBytes()
            sendCommand(
                it,
                byteArrayOf(0x00, 0x04, curTime[0], curTime[1], curTime[2], curTime[3])
            ) { frame ->
                val data = frame?.data ?: return@sendCommand
                if (data.size < MIN_RESP_BYTES) {
                    return@sendCommand
                }
                // Masking turns a signed byte into 0..255, so -1 becomes 255.
                val fpName = data[0].toInt() and 0xFF
                val event = data[1].toInt() and 0xFF
                val curTime = data.toInt(2)
                val list = listOf(
                    UnlockLog(fpName, event, curTime)
                )
                val logs = gson.toJson(list)
                // Runs the server write on the IO dispatcher in the holder's scope.
                scope().launch(Dispatchers.IO) {
                    writeByServer(true, true, mapOf(KEY_LOGS to logs))
                }
            }
        }
    }

    /**
     * 解锁记录
     */
    private data class UnlockLog(
        val fpName: Int,
        val event: Int,
        /**
         * 时间戳
         */
        val curtime: Int
    )
}
