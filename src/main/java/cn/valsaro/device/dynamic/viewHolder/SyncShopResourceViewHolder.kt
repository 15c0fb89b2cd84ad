/*
 * Keeps device-side shop resources in step with the server with no visible UI; the holder's
 * TextView stays hidden. Two paths feed eraseResource. At construction, the on server may return a
 * list of resources to erase. On the first Bluetooth connect, the wallpaper, ins and dis slots
 * read from the device go to the off server, and its non-empty reply becomes the erase list.
 * eraseResource handles one list at a time under a mutex and keeps the last list so a reconnect
 * can retry it. If a listed resource is flagged in use on the device, its type is first reset with
 * fileSet, then each item is deleted with fileDelete.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.util.dynamicDataToDic
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.filetransfer.FileTransferHelper
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray
import org.json.JSONObject

/**
 * 同步商城CP
 */
class SyncShopResourceViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceId: Int,
    deviceTag: String
) : DynamicSwitcherViewHolder<SwitcherViewConfig>(
    context, TextView(context), config, deviceId, deviceTag
) {
    companion object {
        const val TAG = "SyncShopResourceViewHolder"

        /**
         * Board names passed to getBoard: types 1 and 5 go to the tft board, every other type goes
         * to dis.
         */
        private const val MODULE_DIS = "dis"
        private const val MODULE_TFT = "tft"

        /**
         * JSON keys shared by the server items and by the maps parsed from device replies.
         */
        private const val RESOURCE_TYPE = "resourceType"
        private const val RESOURCE_CODE = "resourceCode"
        private const val RESOURCE_VERSION = "resourceVersion"

        /**
         * fileDelete and fileSet are command names looked up on the attached device; list is the
         * key of the array in the on server's reply.
         */
        private const val FILE_DELETE = "fileDelete"
        private const val FILE_SET = "fileSet"
        private const val LIST = "list"

        /**
         * Resource types, also sent as the index byte of each read, delete or set command.
         */
        private const val RESOURCE_TYPE_INS = 1
        private const val RESOURCE_TYPE_DIS = 2
        private const val RESOURCE_TYPE_WALLPAPER = 5
        private const val DATA = "data"
    }

    init {
        view.visibility = View.GONE // 不加到视图中
        // Starts the on-server query as soon as the holder is built; it returns at once when the
        // config has no on server or no device config.
        request()
    }

    private fun request() {
        val on = config.on ?: return
        val server = on.server ?: return

        val deviceConfig = getDeviceConfig() ?: return

        coroutineScope().launch {
            val response = server.requestCacheException(
                deviceConfig, deviceTag, null, true, true, false, false, false
            )
            // The reply is used only if it succeeded and its cached root is a JSONObject holding a
            // list array; anything else ends quietly.
            var json: Any? = null
            if (response != null && response.success) {
                json = response.getRootCacheData()
            }

            if (json is JSONObject) {
                val arr = json.optJSONArray(LIST)
                if (arr != null) {
                    AnalyticsClient.track("checkResource", mapOf("error_resource_on" to json.toString()))
                    eraseResource(arr)
                }
            }
        }
    }

    /**
     * Held for the whole body of eraseResource, so a retry from a reconnect and a fresh server
     * list cannot run eraseResource at the same time.
     */
    private val eraseListMutex = Mutex()

    /**
     * Last list handed to eraseResource, stored with the in-use flag below;
     * onBtConnectStateChanged replays both while the list is non-empty.
     */
    private var mEraseList: JSONArray? = null

    private var mEraseListInUsing = false

    internal suspend fun eraseResource(eraseResource: JSONArray?, isInUsing: Boolean = false) {
        eraseListMutex.lock()
        try {
            // The list is stored before the checks, so a list that arrives while no device is
            // attached is still kept for the next connect.
            mEraseList = eraseResource
            mEraseListInUsing = isInUsing
            val eraseList = if (eraseResource != null && eraseResource.length() > 0) {
                eraseResource
            } else {
                null
            }
            if (eraseList == null) return
            if (attachDevice == null) return
            // In-use lists need the reset first; otherwise the items go straight to deletion.
            if (isInUsing) {
                resetUsingResourceThenDelete(eraseList)
            } else {
                executeDelete(eraseList)
            }
        } catch (e:Exception) {
            Log.e(TAG, "eraseResource: error erasing resources", e)
        } finally {
            eraseListMutex.unlock()
        }
    }

    private fun executeDelete(eraseResource: JSONArray?) {
        val attachDevice = this.attachDevice ?: return
        var isSuccess = false
        val commandConfig = attachDevice.getCommandConfig(FILE_DELETE) ?: return

        eraseResource?.run {
            // Each object item is sent on its own and non-object entries are skipped; every reply
            // callback overwrites isSuccess with its own result.
            for (i in 0 until length()) {
                val itemResource = optJSONObject(i) ?: continue
                handleResourceItem(itemResource, commandConfig) {
                    isSuccess = it
                    // mEraseList is cleared only if it still refers to this same list, so a newer
                    // list stored in the meantime is not lost.
                    if (it && mEraseList === eraseResource) mEraseList = null
                }
            }
        }

        // mEraseList is cleared when a device reply reports success. It stays set when no item
        // reached the device, so the list is kept for the next reconnect.
        if (isSuccess) {
            mEraseList = null
        } else {
            Log.e(TAG, "executeDelete: failed erasing resources")
        }
    }

    private fun resetUsingResourceThenDelete(
        eraseResource: JSONArray?
    ) {
        val attachDevice = this.attachDevice ?: return

        // 获取 resourceType（取自第一个条目）
        val resourceType = eraseResource?.optJSONObject(0)?.optString(RESOURCE_TYPE) ?: ""
        // If the first item has no type, nothing is reset or deleted, and the stored list stays
        // for a later connect.
        if (resourceType.isEmpty()) {
            return
        }

        val commandConfig = attachDevice.getCommandConfig(FILE_SET) ?: return

        // The delete runs in the reset's callback whatever the result, so items are still deleted
        // when the reset fails.
        resetResourceItem(commandConfig, resourceType) { isSuccess ->
            Log.d(TAG, "resetUsingResourceThenDelete: resetResourceItem result = $isSuccess")
            executeDelete(eraseResource)
        }
    }

    /**
     * Switch events are ignored; this holder acts only on connection changes.
     */
    override fun onSwitch(on: Boolean) {
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        // Every connect retries a pending list with its stored in-use flag.
        if (connect && mEraseList != null && mEraseList!!.length() > 0) {
            coroutineScope().launch {
                eraseResource(mEraseList, mEraseListInUsing)
            }
        }
        // The device read runs once per holder instance; the flag is set before reading, so later
        // reconnects skip it.
        if (connect && !mIsReadFile){
            mIsReadFile = true
            readResourceFile()
        }
    }


    private var mIsReadFile = false

    private fun readResourceFile() {
        // The three types are read one after another in this order, and each returns early on its
        // own when no device, command or board is found.
        CoroutineScope(Dispatchers.IO).launch {
            resourceReadAndCheckFile(RESOURCE_TYPE_WALLPAPER)
            resourceReadAndCheckFile(RESOURCE_TYPE_INS)
            resourceReadAndCheckFile(RESOURCE_TYPE_DIS)
        }
    }

    private fun resourceReadAndCheckFile(resourceType: Int) {
        val bluetoothDevice = NbBluetoothClient.connectedDevice ?: return
        // 读取设备上的资源列表
        val commandName = config.value?.command ?: return
        val commandConfig = (bluetoothDevice as DynamicDevice).getCommandConfig(commandName) ?: return
        val printBoardId = if (resourceType == RESOURCE_TYPE_INS || resourceType == RESOURCE_TYPE_WALLPAPER) {
            MODULE_TFT // tft
        } else {
            MODULE_DIS // dis
        }
        val boardId = bluetoothDevice.getBoard(printBoardId) ?: return


        // The payload encodes zero for both code and version, and the type travels in the index
        // byte.
        val data = FileTransferHelper.instance.encodeBytes(0, 0)
        Log.d("read", "resourceReadAndCheckFile() called with: boardId = $boardId")
        bluetoothDevice.writeResponse(
            board = boardId,
            index = resourceType.toShort().toByte(),
            cmd = commandConfig.s_cmd.toByte(),
            rcmd = commandConfig.r_cmd.toByte(),
            data = data,
            timeout = 500,
            tryCount = 0
        ) { dataPacket ->
            try {
                val bytes = dataPacket?.data ?: return@writeResponse
                val dic = dynamicDataToDic( bytes, resourceType.toShort() ) ?: return@writeResponse

                // Entries whose resourceCode is the all-zero code are dropped; only the rest are
                // checked with the server.
                val resourceList = dic.filter { it[RESOURCE_CODE] != "00000000" }

                Log.d("readResourceFile", "resourceReadAndCheckFile() called with: resourceType = $resourceType  resourceList = $resourceList")
                if (resourceList.isEmpty()) {
                    Log.d("readResourceFile", "resourceList is Empty: resourceType = $resourceType  resourceList = $resourceList")
                    return@writeResponse
                }

                Log.d("readResourceFile", "resourceReadAndCheckFile: 开始擦除  resourceType = $resourceType  resourceList = $resourceList")

                // Each type reports its own list separately, so the server may be queried up to
                // three times per connect.
                checkResourceFromServer(resourceList)

            }catch (e:Throwable){
                e.printStackTrace()
            }
        }
    }

    private fun checkResourceFromServer(resourceList: List<Map<String, String>>) {
        val off = config.off ?: return
        val server = off.server ?: return

        val deviceConfig = getDeviceConfig() ?: return

        val params = mutableMapOf<String, Any>()

        DeviceManager.getCurrentDeviceBean()?.authUid?.let {
            params["authUid"] = it
        }

        // The device entries are sent as they are, flags included; authUid is added only when a
        // current device bean has one.
        params["resourceList"] = JSONArray(resourceList)

        coroutineScope().launch {
            val response = server.requestCacheException(
                deviceConfig, deviceTag, params, true, true, false, false, true
            )
            var json: Any? = null
            if (response != null && response.success) {
                json = response.getRootCacheData()
            }

            // Only a non-empty array reply counts. Its items become the erase list, and the in-use
            // flag is worked out against the device entries.
            if (json is JSONArray && json.length() > 0) {
                AnalyticsClient.track("checkResource", mapOf("error_resource_off" to json.toString()))
                val isInUsing = checkResourceIsInUsing(json, resourceList)
                Log.d("checkResourceFromServer", "isInUsing:$isInUsing" +"  checkResourceFromServer() called data : $json")
                eraseResource(json, isInUsing)
            }
        }
    }


    /**
     * Returns true as soon as one server item matches a device entry flagged 02 by type, code and
     * version. Null or empty input on either side gives false.
     */
    internal fun checkResourceIsInUsing(res: JSONArray?, resourceList: List<Map<String, String>>): Boolean {
        if (res == null || res.length() <= 0 || resourceList.isEmpty()) return false

        // 预处理 resourceList 中 flag == 02 的条目，并提取 (type, code, version)
        val validResourceSet = resourceList
            .asSequence()
            .filter { it["flag"]?.uppercase() == "02" }
            .mapNotNull {
                val type = it["resourceType"]?.trim()
                // Code and version are trimmed and upper-cased on both sides, while type is only
                // trimmed. A device entry with code ab12cd34 and version 0a01 therefore matches a
                // server item with code AB12CD34 and version 0A01 when the types are equal.
                val code = it["resourceCode"]?.trim()?.uppercase()
                val version = it["resourceVersion"]?.trim()?.uppercase()
                if (!type.isNullOrEmpty() && !code.isNullOrEmpty() && !version.isNullOrEmpty()) {
                    Triple(type, code, version)
                } else null
            }.toSet()

        // With no flagged entry there is nothing in use to match.
        if (validResourceSet.isEmpty()) return false

        for (i in 0 until res.length()) {
            val itemResource = res.optJSONObject(i) ?: continue

            val type = itemResource.optString(RESOURCE_TYPE).trim()
            val code = itemResource.optString(RESOURCE_CODE).trim().uppercase()
            val version = itemResource.optString(RESOURCE_VERSION).trim().uppercase()

            if (type.isNotEmpty() && code.isNotEmpty() && version.isNotEmpty()) {
                val current = Triple(type, code, version)
                if (validResourceSet.contains(current)) {
                    return true // 只要找到一个在 flag==02 中存在的三元组，就认为在使用中
                }
            }
        }

        return false // 没有找到任何使用中的资源
    }

    private fun handleResourceItem(
        itemResource: JSONObject,
        commandConfig: CommandConfig,
        callback: (Boolean) -> Unit
    ) {
        // Every early exit calls back with false instead of returning quietly, so executeDelete's
        // isSuccess is written for each item.
        val bluetoothDevice = NbBluetoothClient.connectedDevice ?: return callback(false)

        val code = itemResource.optString(RESOURCE_CODE)
        val type = itemResource.optString(RESOURCE_TYPE)
        val version = itemResource.optString(RESOURCE_VERSION)

        // 非法数据检查
        if (type.isEmpty() || code.isEmpty() || version.isEmpty()) {
            return callback(false)
        }

        // The type is read as decimal here to choose the board but as hexadecimal below for the
        // index; for single-digit types such as 1, 2 and 5 both readings agree.
        val board = bluetoothDevice.getBoard(if (type.toInt() == RESOURCE_TYPE_INS || type.toInt() == RESOURCE_TYPE_WALLPAPER) MODULE_TFT else MODULE_DIS)
            ?: return callback(false)



        // 解析十六进制值
        val parsedType = parseInput(type)
        val parsedCode = parseInput(code)
        val parsedVersion = parseInput(version)

        val parsed = listOf(parsedType, parsedCode, parsedVersion)
        if (parsed.any { it == null }) {
            return callback(false)
        }

        // After the null check the three values destructure in order: type, code, version.
        val (t, c, v) = parsed.filterNotNull() // 已确保非 null

        bluetoothDevice.writeResponse(
            board = board,
            index = t.toByte(),
            cmd = commandConfig.s_cmd.toByte(),
            rcmd = commandConfig.r_cmd.toByte(),
            data = FileTransferHelper.instance.encodeBytes(c, v),
            timeout = 500,
            tryCount = 3
        ) {
            // Success means the first byte of the reply data equals 1; a missing reply or missing
            // data counts as failure.
            callback(it?.data?.get(0) == 1.toByte())
        }
    }

    private fun resetResourceItem(
        commandConfig: CommandConfig,
        resourceType: String,
        callback: (Boolean) -> Unit
    ) {
        val bluetoothDevice = NbBluetoothClient.connectedDevice ?: return callback(false)

        // Only the type comes from the caller. An all-zero code and version are written to it with
        // the fileSet command, so the check below can fail only on an empty type.
        val type = resourceType
        val code = "00000000"
        val version = "0000"

        // 非法数据检查
        if (type.isEmpty() || code.isEmpty() || version.isEmpty()) {
            return callback(false)
        }

        val board = bluetoothDevice.getBoard(if (type.toInt() == RESOURCE_TYPE_INS || type.toInt() == RESOURCE_TYPE_WALLPAPER) MODULE_TFT else MODULE_DIS)
            ?: return callback(false)

        // 解析十六进制值
        val parsedType = parseInput(type)
        val parsedCode = parseInput(code)
        val parsedVersion = parseInput(version)

        val parsed = listOf(parsedType, parsedCode, parsedVersion)
        if (parsed.any { it == null }) {
            return callback(false)
        }

        val (t, c, v) = parsed.filterNotNull() // 已确保非 null

        bluetoothDevice.writeResponse(
            board = board,
            index = t.toByte(),
            cmd = commandConfig.s_cmd.toByte(),
            rcmd = commandConfig.r_cmd.toByte(),
            data = FileTransferHelper.instance.encodeBytes(c, v),
            timeout = 500,
            tryCount = 3
        ) {
            callback(it?.data?.get(0) == 1.toByte())
        }
    }


    /**
     * Accepts only hex digits and returns their value, for example 1A gives 26 and 0000 gives 0.
     * Anything else, or a value past Int.MAX_VALUE such as FFFFFFFF, gives null.
     */
    private fun parseInput(input: String): Int? {
        return if (input.matches(Regex("^[0-9A-Fa-f]+\$"))) input.toIntOrNull(16) else null
    }

}
