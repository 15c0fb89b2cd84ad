/*
 * Sends device commands to a cloud endpoint instead of a Bluetooth link, and answers parameter
 * reads from a local cache. Each command comes from the dynamic command factory, is encoded into
 * frame bytes by a BleProtocol2 instance, then converted to a JSON body of hex strings and sent
 * through the DeviceProvider on a coroutine scope. Per-hardware parameter dumps arrive as hex text
 * via onUpdateControlUnits, and getReadCommandCache and isSupportCommand read them back. doRequest
 * starts a RequestController, and onRequestFinish then publishes an IotDataResponseEvent tagged
 * with the source from the latest doRequest.
 */
package cn.valsaro.library.bluetooth.dynamic

import android.content.Context
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.event.IotDataResponseEvent
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.route.DeviceCommandResp
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.utils.hexStr2Bytes
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.getShortAt
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol2
import com.google.gson.Gson
import com.valsaro.logger.NBlog
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The parent gets a DummyDynamicDevice, and this class becomes an HttpClient listener only once
 * doRequest has run.
 */
class CloudDevice(
    config: DynamicDeviceConfig,
) : DynamicDevice(DummyDynamicDevice(), config),HttpClient.RequestListener {

    companion object {
        /**
         * Shared by createRemoteRequestData to serialize CmdBody.
         */
        private val gson = Gson()
        /**
         * SUCCESS and FAIL are the codes passed to onResult by sendCloudCommandWithLoading.
         */
        const val SUCCESS = 0
        const val FAIL = -1
        /**
         * Returned from the BleProtocol2 subclass built in createBleProtocol.
         */
        private const val PROTOCOL2_BT_ID: Byte = 8
    }

    /**
     * release cancels this scope, and both send methods replace the context and scope with a fresh
     * Job when the scope is inactive, so sending still works after release.
     */
    private var deviceContext: CoroutineContext = Job() + Dispatchers.IO
    private var deviceScope: CoroutineScope = CoroutineScope(deviceContext)
    /**
     * Keyed by hardware id 0..255. first is a 512-byte parameter image and second is a 512-byte
     * mask where 1 marks a byte that was received. The map stays null until the first successful
     * onUpdateControlUnits.
     */
    private var hardwareMap : ConcurrentHashMap<Int,Pair<ByteArray?, ByteArray>?>? =null
    val requestList = arrayListOf<RequestConfig>()
    val httpClient: HttpClient = DynamicConfigManager.getInstance().getConfig().httpClient
    /**
     * Bit tested against the first short of the cached rFunECU_0x4F read to pick the shorter wait
     * after a write.
     */
    private val maskECU = 0x40
    private val commandBool = "rFunECU_0x4F"
    /**
     * Set by doRequest and read in onRequestFinish, so a later doRequest replaces the source
     * reported for an earlier one.
     */
    private var pendingSource:String ? =null

    /**
     * 解析并缓存某个主控设备的参数数据
     */
    fun onUpdateControlUnits(hardwareId: String?, content: String?) {
        try {
            val id = hardwareId?.trim()
            if (id.isNullOrEmpty() || content.isNullOrEmpty()) return
            // Only one or two hex digits are accepted. For example "1A" gives 26, while "100",
            // "G1" or "" after trimming return without caching.
            val intId = id.takeIf { it.matches(Regex("^[0-9A-Fa-f]{1,2}$")) }?.toIntOrNull(16)
                ?.takeIf { it in 0..255 } ?: return

            // The new pair replaces the whole entry for this id, so segments from an earlier dump
            // of the same id are lost.
            val pair = parseHexToByteArray(content)

            (hardwareMap ?: ConcurrentHashMap<Int, Pair<ByteArray?, ByteArray>?>().also {
                hardwareMap = it
            }).put(intId, pair)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns without doing anything while cloudDeviceTag is null or empty, since the tag is the
     * module id for RequestController.
     */
    fun doRequest(source: String?=null) {
        val moduleId = cloudDeviceTag
        if (moduleId.isNullOrEmpty()) return
        pendingSource=source
        httpClient.addRequestListener(this)
        val controller =
            RequestController(BaseApplication.appContext, config, moduleId)
        controller.setServerConfigs(requestList, false)
        controller.startRequest(true, true)
    }

    /**
     * Ignores its arguments and reports only the remembered source, read when the request finishes
     * rather than when it started.
     */
    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
       val source= pendingSource
        // Runs on its own Default scope, so release cancelling deviceScope does not stop the
        // event.
        CoroutineScope(Dispatchers.Default).launch {
            NBEvent.send(IotDataResponseEvent("",source))
        }
    }


    /**
     * Cloud devices ignore connection-state updates.
     */
    override fun setConnectionState(connectionState: ConnectionState?) {

    }

    override fun release() {
        super.release()
        deviceScope.cancel()
        httpClient.removeRequestListener(this)
    }

    /**
     * Returns null until initCommandFactory has set dynamicCommandFactory.
     */
    override fun getCommand(commandName: String, arr: ByteArray?): Command? {
        return dynamicCommandFactory?.createCommand(commandName, arr)
    }

    /**
     * Must complete before any command is sent. If no command list config is found, the existing
     * factory is left unchanged.
     */
    suspend fun initCommandFactory() {
        withContext(Dispatchers.IO) {
            DynamicConfigManager.getInstance().getCommandListConfig(config)
                ?.let {
                    dynamicCommandFactory = DynamicCommandFactory(this@CloudDevice, it)
                }
        }
    }

    fun getEcuVersion():Int?{
        return (ProviderManager.getProvider("/device/provider") as DeviceProvider).getEcuVersion()
    }

    var cloudDeviceTag: String? = null

    /**
     * The callback gets null when preparation fails (no cloud device, no command, no body, or an
     * exception). Otherwise it gets the DeviceCommandResp from commonSend, or a response holding
     * only the error message.
     */
    fun sendCloudCommand(
        commandName: String,
        arr: ByteArray?,
        callback: ((DeviceCommandResp?) -> Unit)?,
        isIot: Boolean = false,
        waitResponse: Boolean = false
    ) {
        // 使用一个变量在try-catch块中传递cmdBody
        var cmdBody: String? = null

        // 在非协程上下文中准备命令数据
        try {
            // 检查云端设备是否存在
            if (CloudDeviceManager.cloudDevice == null) {
                callback?.invoke(null)
                return
            }

            // 创建命令对象
            val command = getCommand(commandName, arr)

            if (isIot) {
                // For IoT sends the command value is set to 0x06 before encoding, so it appears in
                // the request body.
                command?.setCmdValue(0x06)
            }
            NBlog.i("sendCloudCommand", "command :" + command)

            // 检查命令对象是否创建成功
            if (command == null) {
                callback?.invoke(null)
                return
            }

            // 创建远程请求数据
            cmdBody = createRemoteRequestData(command)
            NBlog.i("sendCloudCommand", "cmdBody :" + cmdBody)

            // 检查请求数据是否创建成功
            if (cmdBody == null) {
                callback?.invoke(null)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            NBlog.i("sendCloudCommand", "sendCloudCommand exception:" + e.message)
            callback?.invoke(null)
            return
        }

        NBlog.i("sendCloudCommand", "commonSend http deviceScope:" + deviceScope.isActive)
        if (!deviceScope.isActive) {
            deviceContext = Job() + Dispatchers.IO
            deviceScope = CoroutineScope(deviceContext)
        }
        // 在协程中执行网络请求
        deviceScope.launch {
            try {
                NBlog.i("sendCloudCommand", "commonSend http")
                val deviceProvider =
                    ProviderManager.getProvider("/device/provider") as DeviceProvider
                // Failures reported by commonSend and exceptions thrown while launching both reach
                // the caller as a DeviceCommandResp carrying only a message.
                deviceProvider.commonSend(cmdBody, waitResponse) { result ->
                    result.onSuccess { getCommandResp ->
                        callback?.invoke(getCommandResp)
                    }.onFailure { throwable ->
                        if (callback != null) {
                            callback(DeviceCommandResp(null, throwable?.message, null))
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                NBlog.i("sendCloudCommand", "sendCloudCommand http exception:" + e.message)
                callback?.invoke(DeviceCommandResp(null, e.message, null))
            }
        }
    }

    /**
     * Shows progress, waits for the cloud response, and on success waits for the device to apply
     * the setting, refreshes data through doRequest, then reports SUCCESS. Otherwise it reports
     * FAIL with the response.
     */
    fun sendCloudCommandWithLoading(context: Context,
                                    commandName: String,
                                    arr: ByteArray?,
                                    isIot: Boolean = false,
                                    onLoading: (isLoading: Boolean, message: String) -> Unit = { _, _ -> },
                                    onResult: (Int, DeviceCommandResp?) -> Unit = { _, _ -> },
                                    waitResponse: Boolean = false,
    ) {
        if (!deviceScope.isActive) {
            deviceContext = Job() + Dispatchers.IO
            deviceScope = CoroutineScope(deviceContext)
        }
        // Launched separately from the send below, so the two coroutines are not ordered against
        // each other.
        deviceScope.launch(Dispatchers.Main) {
            //显示设置中
            onLoading(true, context.getString(R.string.key_setting))
        }
        deviceScope.launch {
            val value = withContext(Dispatchers.IO) {
                // Bridges the callback API: this coroutine stays suspended until sendCloudCommand
                // invokes its callback.
                suspendCoroutine { continuation ->
                    sendCloudCommand(
                        commandName,
                        arr,
                        { continuation.resume(it) },
                        isIot,
                        waitResponse
                    )
                }
            }

            withContext(Dispatchers.Main) {
                onLoading(true, context.getString(R.string.key_setting_complete))
            }

            // Only status 3 counts as success. A null response (a preparation failure) also takes
            // this path.
            if (value?.status !=3){//失败直接回调
                withContext(Dispatchers.Main) {
                    onLoading(false, "")
                    onResult(FAIL, value)
                }
                return@launch
            }

            //等配置生效在去读配置
            val data = getReadCommandCache(commandBool)?.data
            // For example, a cached first short of 0x0041 has bit 0x40 set, giving 1500 ms. A
            // missing cache entry or a clear bit gives 5000 ms.
            val delay = if (data != null && (data.getShortAt(0).toInt() and maskECU) > 0) {
                1500L
            } else {
                5000L
            }
            delay(delay)
            // Called without a source, so the resulting event carries a null source.
            doRequest()
            withContext(Dispatchers.Main) {
                onLoading(false, "")
                onResult(SUCCESS, value)
            }
        }
    }

    private fun getBoardInternal(boardId: String?): IBoard? {
        if (boardId == null) return null
        var board = getBoard(boardId)
        // A "ble" module with no board of its own falls back to the "ecu" board.
        if (board == null && boardId.equals("ble", ignoreCase = true)) {
            board = getBoard("ecu")
        }
        return board
    }

    /**
     * Builds a frame from the cached parameter image only if every byte in the command's range is
     * marked as received, and returns null otherwise.
     */
    override fun getReadCommandCache(command: String): NbFrame? {
        val commandConfig = getCommandConfig(command) ?: return null
        val internalBytes = hardwareMap
        if (internalBytes.isNullOrEmpty()) return null
        val board = getBoardInternal(commandConfig.module) ?: return null
        val sendId = board.sendId() ?: return null
        val rawPair = internalBytes[sendId.toInt()] ?: return null
        val raw = rawPair.first ?: return null
        // s_data is parsed as a decimal byte count and masked to 0..255. A null or non-numeric
        // value gives 0, which yields a frame with an empty segment.
        val len = commandConfig.s_data?.toIntOrNull()?.and(0xFF) ?: 0
        // s_index counts two-byte slots, matching the doubled start in parseHexToByteArray. For
        // example, s_index 3 with s_data "4" reads bytes 6..9.
        val idx = commandConfig.s_index * 2
        if (idx + len > rawPair.second.size) return null
        for (i in 0 until len) {
            if (rawPair.second[idx + i].toInt() != 1) {
                return null
            }
        }

        val seg = ByteArray(len) { i -> raw[idx + i] }
        val frame = NbFrame.obtain(
            len.toByte(),
            sendId, commandConfig.s_cmd.toByte(),
            commandConfig.s_index.toByte(), seg
        )
        frame.command = getCommand(command, seg)
        NbBluetoothClient.logger("DynamicSwitcherVH","----------------------sendSwitchCommandInner: frame = " + frame)
        return frame


    }

    /**
     * Uses the same lookup as getReadCommandCache. Only "read" ops check the received-byte mask;
     * any other op is supported once the board's parameter image exists.
     */
    fun isSupportCommand(command: String):Boolean{
        val commandConfig = getCommandConfig(command) ?: return false
        val internalBytes = hardwareMap
        if (internalBytes.isNullOrEmpty()) return false
        val board = getBoardInternal(commandConfig.module) ?: return false
        val sendId = board.sendId() ?: return false
        val rawPair = internalBytes[sendId.toInt()] ?: return false
        if (rawPair.first == null) return false
        val suport = when (commandConfig.ops) {
            "read" -> {
                val len = commandConfig.s_data?.toIntOrNull()?.and(0xFF) ?: 0
                val idx = commandConfig.s_index * 2
                if (idx + len > rawPair.second.size) return false
                for (i in 0 until len) {
                    if (rawPair.second[idx + i].toInt() != 1) {
                        return false
                    }
                }
                true
            }

            else -> {
                true
            }
        }
        return suport
    }

    /**
     * Frame layout used here: bytes 0-1 form v1, bytes 2..6 are single fields, data starts at 7,
     * and two checksum bytes follow the data. With 2 data bytes, the checksum is at 9 and 10. A
     * short frame throws out of range and yields null.
     */
    private fun createRemoteRequestData(command: Command): String? {
        // Commands without an index produce no body.
        command.index() ?: return null
        val bleProtocol = this.protocol
        val commonData = bleProtocol?.createRequestData(command)
        if (commonData == null) return null
        try {
            // 直接构造结果
            val v1 = toHexString(commonData[0]) + toHexString(commonData[1])
            val v2 = toHexString(commonData[2])
            val v3 = toHexString(commonData[3])
            val v4 = toHexString(commonData[4])
            val v5 = toHexString(commonData[5])
            val v6 = toHexString(commonData[6])
            val dataLength = command.data?.size?.coerceAtMost(commonData.size) ?: 0
            val dataHex = buildString {
                if (dataLength > 0) {
                    for (i in 0 until dataLength) {
                        append(toHexString(commonData[i + 7]))
                    }
                }
            }

            val checkSum =
                toHexString(commonData[7 + dataLength]) + toHexString(commonData[8 + dataLength])
            val cmdBody = CmdBody(v1, v2, v3, v4, v5, v6, dataHex, checkSum)
            return gson.toJson(cmdBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun toHexString(b: Byte): String {
        // Masks the sign and pads, so byte -1 becomes "FF" and 5 becomes "05".
        return (b.toInt() and 0xFF).toString(16).padStart(2, '0').uppercase(Locale.ENGLISH)
    }


    /**
     * Decodes records of [start, length, data...]. start is a two-byte slot, doubled into a byte
     * offset. For example, 01 02 AA BB stores AA and BB at offsets 2 and 3 and marks them in the
     * mask. Parsing stops at the first record that overflows 512 bytes or is truncated, keeping
     * the earlier records. Undecodable hex gives a null image and an empty mask.
     */
    private fun parseHexToByteArray(hexString: String): Pair<ByteArray?, ByteArray> {
        val paramsData = ByteArray(512)
        val bytes = ByteArray(512)
        val payload = hexStr2Bytes(hexString) ?: return Pair(null, bytes)
        var idx = 0
        while (idx + 1 < payload.size) {
            val start = payload[idx].toInt() and 0xFF
            val length = payload[idx+1].toInt() and 0xFF
            val s = start * 2
            if (s + length > 512) break

            val dataStart = idx + 2

            if (dataStart + length > payload.size) break

            for (i in 0 until length) {
                val index = s + i
                paramsData[index] = payload[dataStart + i]
                bytes[index] = 1
            }

            idx += 2 + length
        }

        return Pair(paramsData, bytes)
    }

    public override fun createBleProtocol(): BleProtocol {
        // Anonymous BleProtocol2 that supplies PROTOCOL2_BT_ID to the encoder used by
        // createRemoteRequestData.
        return object : BleProtocol2() {
            override fun getProtocol2BtId(): Byte {
                return PROTOCOL2_BT_ID
            }
        }
    }

}
