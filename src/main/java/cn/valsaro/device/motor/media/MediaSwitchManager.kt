/*
 * Reads and sets where the connected DynamicDevice plays media, speaker (2) or cellphone (1),
 * through the "setMediaSwitch" command. Both reads and writes send a two-byte payload: the user
 * index, then the option, where 0 means query. A reply counts as successful when it is exactly two
 * bytes starting with 0, and its second byte is cached in default preferences.
 * getMediaSwitchOption suspends until that reply and falls back to the cache, while the setters
 * send without waiting and record an analytics event.
 */
package cn.valsaro.device.motor.media

import android.util.Log
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.deviceBean
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.manager.SPManager
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object MediaSwitchManager {
    private const val TAG = "MediaSwitchManager"

    private const val SP_MEDIA_SWITCH_OPTION = "media_switch_option"

    /**
     * The Byte constants go into the payload; the public Int mirrors let callers compare values
     * returned by getMediaSwitchOption.
     */
    private const val OPTION_SPEAKER: Byte = 2
    const val OPTION_SPEAKER_VALUE: Int = 2

    private const val OPTION_CELLPHONE: Byte = 1
    const val OPTION_CELLPHONE_VALUE: Int = 1

    const val SP_SUPPORT_MEDIA_SWITCH = "support_media_switch"

    /**
     * The analytics event is tracked right away, even if no device is connected or the command
     * later fails.
     */
    fun setToSpeaker() {
        setMediaSwitchOption(OPTION_SPEAKER)
        trackOptionEvent("2")
    }

    fun setToCellphone() {
        setMediaSwitchOption(OPTION_CELLPHONE)
        trackOptionEvent("1")
    }

    suspend fun getMediaSwitchOption(): Int {
        Log.d(TAG, "getMediaSwitchOption: ")
        val device = NbBluetoothClient.getConnectedDevice()
        if (device != null && device is DynamicDevice) {
            // Byte 0: user index (0 for the owner), byte 1: option (0 queries the current one)
            val bytes =
                ByteArray(2).apply {
                    val isOwner = DeviceManager.isCurrentOwnerDevice(device)
                    // A null ownership result is treated as not the owner, so the shared user
                    // index is sent; for example, sharedUserIndex 3 gives byte 0 = 3, and a
                    // missing deviceBean gives 0.
                    if (isOwner != null && isOwner) {
                        this[0] = 0
                    } else {
                        val beans = device.deviceBean?.sharedUserIndex ?: 0
                        this[0] = beans.toByte()
                    }
                    this[1] = 0
                }

            // Suspends on the Default dispatcher until the reply callback resumes it; after
            // cancellation, the callback returns without resuming.
            return withContext(Dispatchers.Default) {
                suspendCancellableCoroutine<Int> { continuation ->
                    device.sendCommand(
                        "setMediaSwitch",
                        bytes
                    ) { response: NbFrame? ->
                        if (!continuation.isActive) return@sendCommand
                        if (response?.data.isSuccessful()) {
                            Log.d(TAG, "getMediaSwitchOption: 获取成功:")
                            // Reply byte 1 is both cached and returned, so [0, 2] yields 2
                            // (speaker).
                            saveCacheOption(response?.data!![1].toInt())
                            continuation.resume(response?.data!![1].toInt())
                        } else {
                            Log.w(TAG, "getMediaSwitchOption: 获取失败，使用缓存")
                            // A failed or malformed reply does not throw; the last cached option
                            // is returned instead.
                            continuation.resume(getCacheOption())
                        }
                    }
                }
            }
        }
        // Without a connected DynamicDevice, no command is sent and the cache is the answer.
        return getCacheOption()
    }

    /**
     * Defaults to cellphone (1) when nothing is stored or preferences are unavailable.
     */
    internal fun getCacheOption(): Int{
       return SPManager.getDefPreference()?.get(
            SP_MEDIA_SWITCH_OPTION,
            OPTION_CELLPHONE.toInt()
        ) ?: 1
    }

    internal fun saveCacheOption(option: Int) {
        SPManager.getDefPreference()?.put(SP_MEDIA_SWITCH_OPTION, option)
    }

    private fun setMediaSwitchOption(option: Byte) {
        Log.d(TAG, "setMediaSwitchOption: $option")
        val device = NbBluetoothClient.getConnectedDevice()
        if (device != null && device is DynamicDevice) {
            val bytes =
                ByteArray(2).apply {
                    val isOwner = DeviceManager.isCurrentOwnerDevice(device)
                    if (isOwner != null && isOwner) {
                        this[0] = 0
                    } else {
                        val beans = device.deviceBean?.sharedUserIndex ?: 0
                        this[0] = beans.toByte()
                    }
                    this[1] = option
                }
            sendSwitchCmd(device as DynamicDevice, bytes)
        }
    }

    /**
     * The cache is updated only on success, and it takes the device's reported byte 1 rather than
     * the requested option.
     */
    private fun sendSwitchCmd(device: DynamicDevice, bytes: ByteArray) {
        device.sendCommand("setMediaSwitch", bytes) { response: NbFrame? ->
            if (response?.data.isSuccessful()) {
                saveCacheOption(response?.data!![1].toInt())
                Log.d(TAG, "sendMediaSwitchCmd: 设置输出成功")
            } else {
                Log.w(TAG, "sendMediaSwitchCmd: 设置输出失败")
            }
        }
    }

    /**
     * For example, [0, 1] succeeds, while [1, 2], a three-byte array, or null fail.
     */
    internal fun ByteArray?.isSuccessful(): Boolean {
        return this != null && this.size == 2 && this[0] == 0.toByte()
    }

    /**
     * Records the chosen option, "1" or "2", under a single analytics event.
     */
    private fun trackOptionEvent(option: String) {
        val map = mutableMapOf<String, String>()
        map["select_sound_play_devices"] = option
        AnalyticsClient.track("select_sound_play_devices_click", map)
    }
}
