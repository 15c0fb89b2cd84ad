/*
 * Shows the name of the skin a connected device is using in a jump-style settings row. Each time
 * the row becomes visible it sends a command to the tft or dis board and parses the TLV reply for
 * the entry whose state marks it as in use. It then looks that id up among the config options. If
 * no option matches, it formats the id as an eight-digit hex code and asks the configured server
 * for the resource name. Both lookup paths put the name into settingItem on the UI thread.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.util.parseTLV
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.filetransfer.FileTransferHelper
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Skin switch jump view. dynamic layout.
 */
class SkinNameJumpViewSubHolder(
    context: Context,
    config: CustomSwitcherConfig,
    deviceId: Int,
    deviceTag: String,
) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceId, deviceTag) {
    companion object {
        /**
         * TLV state value that marks the entry currently in use.
         */
        const val STATE_USING = 0x02
        const val RESOURCE_TITLE = "resourceName"
        private const val MODULE_TFT = "tft"
        private const val MODULE_DIS = "dis"
        /**
         * The server can send the literal text "null" as a name, so it is treated as blank.
         */
        private const val NULL_STRING = "null"
        private const val RESOURCE_TYPE_TFT = 1
    }

    /**
     * Get skin name from server.
     */
    private fun getSkinNameFromServer(resId: String) {
        // With no device config or no server configured, the row keeps its current content.
        val nbBaseDeviceConfig = deviceConfig ?: return
        val server = config.on?.server ?: return
        // Defaults to 1 when the config has no data, the same default getSkinInUse uses to pick
        // the board.
        val resourceType: Short = config.on?.data ?: 1
        val requestArgs = mutableMapOf("resourceType" to resourceType.toString())
        requestArgs["resourceCode"] = resId
        // The request runs off the main thread; only the setContent call below switches back to
        // Main.
        coroutineScope().launch(Dispatchers.Default) {
            val response = server.requestCacheException(
                nbBaseDeviceConfig,
                deviceTag,
                requestArgs,
                toastError = false
            )
            // A failed or null response leaves the row unchanged, and no error toast is shown.
            if (response != null && response.success) {
                val rootCacheData = response.getRootCacheData()
                if (rootCacheData is JSONObject) {
                    withContext(Dispatchers.Main) {
                        val displayName = rootCacheData.optString(RESOURCE_TITLE).let {
                            // optString gives "" for a missing key; both that and "null" end up as
                            // an empty row.
                            if (it.isNullOrEmpty() || it == NULL_STRING) "" else it
                        }
                        settingItem.setContent(displayName)
                    }
                }
            }
        }
    }

    /**
     * Returns true when an option's value equals skinId, and posts the text through the view so
     * the update runs on the UI thread; false sends the caller to the server.
     */
    private fun getSkinNameFromConfig(skinId: Int): Boolean {
        val skinOption = config.options?.find {
            // Options with a null value never match.
            it.value?.toInt() == skinId
        } ?: return false
        view.post {
            settingItem.setContent(getString(skinOption.text))
        }
        return true
    }

    /**
     * Request skin in use.
     */
    private fun getSkinInUse() {
        val commandId = config.on?.command ?: return
        val connectedDevice = NbBluetoothClient.connectedDevice ?: return
        // The connected device must be a DynamicDevice, or this cast throws.
        val commandConfig = (connectedDevice as DynamicDevice).getCommandConfig(commandId) ?: return
        val resourceType: Short = config.on?.data ?: 1
        // Resource type 1 targets the "tft" board; any other value, such as 2, targets "dis".
        val destModule = if (resourceType.toInt() == RESOURCE_TYPE_TFT) MODULE_TFT else MODULE_DIS
        val module = connectedDevice.getBoard(destModule) ?: return
        connectedDevice.writeResponse(
            module,
            commandConfig.s_index.toByte(),
            commandConfig.s_cmd.toByte(),
            commandConfig.r_cmd.toByte(),
            FileTransferHelper.instance.encodeBytes(0, 0),
            500,
            3
        ) { nbFrame ->
            try {
                // A null frame or a frame with no data is ignored.
                nbFrame?.data?.let { data ->
                    val state = parseTLV(data).find {
                        it.state == STATE_USING
                    } ?: return@writeResponse
                    // An entry with a null or negative id stops the lookup.
                    val skinId = state.id?.takeIf { it >= 0 } ?: return@writeResponse
                    if (!getSkinNameFromConfig(skinId)) {
                        // The id becomes an uppercase eight-digit hex code, e.g. 26 gives
                        // "0000001A".
                        val resCode = String.format("%08X", skinId)
                        getSkinNameFromServer(resCode)
                    }

                }
            } catch (t: Throwable) {
                // Parse errors are printed and swallowed so the response callback never throws.
                t.printStackTrace()
            }
        }
    }

    /**
     * The skin is queried again on every transition to visible, not just once.
     */
    override fun onViewOnScreenVisibilityChanged(visible: Boolean) {
        super.onViewOnScreenVisibilityChanged(visible)
        if (visible) {
            getSkinInUse()
        }
    }
}
