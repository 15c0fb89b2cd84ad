/*
 * Handles taps on a music-party jump card. A debounced tap that passes checkDisable sends the
 * rSmartSpeakerBasicInfo command once and reads a two-bit party status from bytes 2 and 3 of the
 * reply. It then navigates to the page chosen for that status. Per-status targets come from a JSON
 * object in the config's common extra string, with config.jump as the fallback. A missing reply or
 * too-short data only logs a warning and does not navigate.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 音乐会自定义跳转卡片（customSwitcher）
 * 点击时：先查询状态一次（rSmartSpeakerBasicInfo），再根据分组状态跳转对应页面。
 */
class MusicPartyJumpViewHolder(
    context: Context,
    config: CustomSwitcherConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicJumpViewHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag) {

    companion object {
        private const val TAG = "MusicPartyJumpVH"
        private const val COMMAND_SMART_SPEAKER_BASIC_INFO = "rSmartSpeakerBasicInfo"
        private const val PART_STATUS_SHIFT = 9
        /**
         * Equals 0x600, which selects bits 9 and 10 of the 16-bit value, so the parsed status is
         * always 0 to 3.
         */
        private const val PART_STATUS_MASK = 0b11 shl 9
        /**
         * Bytes 2 and 3 are read, so any shorter data yields a null status instead of an index
         * error.
         */
        private const val MIN_DATA_LENGTH = 4
    }

    private val gson = Gson()

    init {
        settingItem.setDebounceClickListener {
            coroutineScope().launch(Dispatchers.Main) {
                if (checkDisable()) return@launch
                resolveStatusAndNavigate()
            }
        }
    }

    /**
     * 查询 partStatus 并根据状态跳转对应页面
     */
    private fun resolveStatusAndNavigate() {
        sendCommand(COMMAND_SMART_SPEAKER_BASIC_INFO) { frame ->
            coroutineScope().launch(Dispatchers.Main) {
                // Relaunched on Main so navigation runs on the main thread whichever thread
                // delivers the reply; a null frame becomes a null status and ends in the warning
                // log.
                navigateByStatus(parsePartStatus(frame?.data))
            }
        }
    }

    /**
     *  根据分组状态执行跳转
     */
    private fun navigateByStatus(partStatus: Int?) {
        val jump = partStatus?.let { getJumpConfigByStatus(it) }
        if (jump != null) {
            onNavigate(jump)
        } else {
            Log.w(TAG, "navigateByStatus: invalid status=$partStatus")
        }
    }

    /**
     * 从 extraStr 或 jump 中获取对应状态的跳转配置
     */
    private fun getJumpConfigByStatus(status: Int): JumpConfig? {
        val extraStr = config.getCommonExtra()?.extraStr
        if (!extraStr.isNullOrBlank()) {
            try {
                // A numeric key such as "1" is tried before its named alias. Any exception,
                // including a non-object value under a key, ends the lookup and falls through to
                // config.jump.
                val root = gson.fromJson(extraStr, JsonObject::class.java)
                // 支持 0/1/2 或 idle/grouped/inProgress
                parseJumpNode(root.getAsJsonObject(status.toString()))?.let { return it }
                val keys = when (status) {
                    0 -> listOf("idle")
                    1 -> listOf("grouped")
                    // Status 3 has no alias, so only key "3" or the default jump can serve it.
                    2 -> listOf("inProgress")
                    else -> emptyList()
                }
                for (k in keys) {
                    parseJumpNode(root.getAsJsonObject(k))?.let { return it }
                }
            } catch (e: Throwable) {
                Log.w(TAG, "getJumpConfigByStatus parse extraStr failed: ${e.message}", e)
            }
        }
        // 未匹配到对应状态的配置时，使用 jump 作为默认跳转
        return config.jump
    }

    private fun parseJumpNode(node: JsonObject?): JumpConfig? {
        if (node == null) return null
        return try {
            // A nested jump object takes priority. Otherwise the node itself is read as a
            // JumpConfig only when it has a page field, and any parse error yields null.
            if (node.has("jump") && node.get("jump").isJsonObject) {
                gson.fromJson(node.getAsJsonObject("jump"), JumpConfig::class.java)
            } else if (node.has("page")) {
                gson.fromJson(node, JumpConfig::class.java)
            } else {
                null
            }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * 从帧 data 中解析 partStatus：
     * ((data3<<8 | data2) & 0x600) >> 9
     */
    private fun parsePartStatus(data: ByteArray?): Int? {
        if (data == null || data.size < MIN_DATA_LENGTH) return null
        val data2 = data[2].toInt() and 0xFF
        val data3 = data[3].toInt() and 0xFF
        // data3 is the high byte. Example: data2=0x00 and data3=0x04 give raw 0x0400, which the
        // mask keeps and the shift by 9 turns into status 2.
        val rawValue = (data3 shl 8) or data2
        val status = (rawValue and PART_STATUS_MASK) shr PART_STATUS_SHIFT
        Log.d(TAG, "parsePartStatus: data2=$data2, data3=$data3, raw=$rawValue, status=$status")
        return status
    }
}
