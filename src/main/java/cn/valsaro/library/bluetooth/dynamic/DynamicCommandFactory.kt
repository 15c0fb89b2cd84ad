/*
 * Builds Command objects for a DynamicDevice from named entries in a DeviceCommandListConfig. Each
 * entry's module string picks the board, and its ops string picks how the command is built.
 * createCommand looks up the entry, builds a template through CommandType.create and caches it in
 * commandMap unless its data comes from a dynamic value key. It then hands out a clone carrying
 * any caller data. createCommandQueue feeds named commands into a CommandQueue, while getCommand
 * and getReadCommand search only cached templates, so they find nothing until createCommand has
 * built the matching entry.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.CommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommandDefaultConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.bluetooth.dynamic.config.DeviceCommandListConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import kotlinx.coroutines.runBlocking

class DynamicCommandFactory(private val device: DynamicDevice, private val config: DeviceCommandListConfig){
    private var commandConfigMap:Map<String, CommandConfig>
    private var commandMap: HashMap<String, Command>
    init {
        // associateBy keeps the last entry when two commands share a name.
        commandConfigMap = config.commands.associateBy{ it.name }
        commandMap = hashMapOf()
    }


    /**
     * Constants are matched against config.ops with valueOf, so the config strings must equal
     * these names exactly; none keeps the default create and so builds nothing.
     */
    enum class CommandType{
        none,
        read{
            override fun create(device: DynamicDevice, board: IBoard, defConfig: CommandDefaultConfig, config: CommandConfig): Command? {
                val data = config.data ?: return null
                // With no r_index, the response is expected at the send index.
                val r_index = config.r_index ?: config.s_index
                // A zero s_cmd or r_cmd counts as unset: s_cmd falls back to the default read
                // command, and r_cmd to the device's read response byte for this board.
                val s_cmd = config.s_cmd.takeIf { it != 0 } ?: defConfig.read
                val r_cmd = config.r_cmd.toByte().takeIf { it != 0.toByte() } ?: device.getReadResponseCmd(board)
                val readCount = config.retryTimes ?: defConfig.retry
                val timeout = config.timeout?.toIntOrNull() ?: defConfig.timeout
                // The "AA55" protocol passes indices and data as Int, while other protocols
                // truncate them to Byte first, e.g. an s_index of 0x1234 becomes 0x34.
                return if (config.protocol == "AA55") {
                    Command.obtainReadCommand(
                        board.sendId()!!, board.receiveId()!!,
                        config.s_index, r_index,
                        data,
                        s_cmd.toByte(), r_cmd,
                        timeout, readCount
                    )
                } else {
                    Command.obtainReadCommand(
                        board.sendId()!!, board.receiveId()!!,
                        config.s_index.toByte(), r_index.toByte(), data.toByte(),
                        s_cmd.toByte(), r_cmd,
                        timeout, readCount
                    )
                }
            }
        },
        write{
            override fun create(device: DynamicDevice, board: IBoard, defConfig: CommandDefaultConfig, config: CommandConfig): Command? {
                // Config data is packed low byte first into two bytes, so 0x1234 gives [0x34,
                // 0x12]; without it the dynamic value is used, and failing that an empty array.
                val data = config.data?.let { byteArrayOf(it.toByte(), ((it shr 8) and 0xFF).toByte()) }
                    ?: getDataValue(device, config)
                    ?: ByteArray(0)
                val s_cmd = config.s_cmd.takeIf { it != 0 } ?: defConfig.write
                // Without an explicit r_cmd, the expected reply is writeACK when the default write
                // command is sent, otherwise the send command itself.
                val r_cmd = (config.r_cmd.takeIf { it != 0 }  ?: if (s_cmd == defConfig.write) defConfig.writeACK else s_cmd).toByte()
                // Unlike read, a missing or non-numeric timeout becomes 500 rather than the
                // default config timeout.
                val timeout = config.timeout?.toIntOrNull() ?: 500
                return if (config.protocol == "AA55") {
                    Command.obtainCustomWriteCommand(board,
                        config.s_index,
                        s_cmd.toByte(), data,
                        true,
                        r_cmd,
                        timeout
                        , config.retryTimes
                    )
                } else {
                    Command.obtainCustomWriteCommand(board,
                        config.s_index.toByte(),
                        s_cmd.toByte(), data,
                        true,
                        r_cmd,
                        timeout
                        , config.retryTimes
                    )
                }
            }
        },
        writeNR{
            override fun create(device: DynamicDevice, board: IBoard, defConfig: CommandDefaultConfig, config: CommandConfig): Command? {
                val data = config.data?.let { byteArrayOf(it.toByte(), ((it shr 8) and 0xFF).toByte()) }
                    ?: getDataValue(device, config)
                    ?: ByteArray(0)
                // No response command or timeout is passed, and the false flag marks the write as
                // not awaiting a reply.
                val s_cmd = (config.s_cmd.takeIf { it != 0 }  ?: defConfig.writeNR).toByte()
                return if (config.protocol == "AA55") {
                    Command.obtainCustomWriteCommand(board,
                        config.s_index, s_cmd, data, false)
                } else {
                    Command.obtainCustomWriteCommand(board,
                        config.s_index.toByte(), s_cmd, data, false)
                }
            }
        };

        open fun create(device: DynamicDevice, board: IBoard, defConfig: CommandDefaultConfig, config: CommandConfig): Command? = null

        /**
         * Returns null when s_data is absent or is not a valid Int string.
         */
        fun getData(config: CommandConfig):Int?{
            config.s_data?:return null
            try {
                return config.s_data!!.toInt()
            }catch (e:NumberFormatException){
            }
            return null
        }

        /**
         * Returns null when there is no key, when the finder has no tag for the device, or when no
         * source holds a value; each runBlocking lookup blocks the calling thread.
         */
        fun getDataValue(device:DynamicDevice, config: CommandConfig): ByteArray?{
            val dataValueKey = config.dataValueKey ?: return null
            // The cast throws ClassCastException if the device is not an NbBluetoothDevice.
            val scanBean = DynamicConfigManager.getInstance().bluetoothDeviceFinder
                .getDeviceTag(device as NbBluetoothDevice)
                ?: return null
            // Look up the cached value first, then fall back to the device data with and without the "$" prefix
            var value = runBlocking {
                HttpCacheClient.getCacheValue(scanBean,dataValueKey.removePrefix("$"))
            }
            if (value == null){
                value = runBlocking {
                    DeviceDataManager.getValue(scanBean,dataValueKey)
                }
                if (value == null){
                    value = runBlocking {
                        DeviceDataManager.getValue(scanBean,dataValueKey.removePrefix("$"))
                    }
                }
            }
            value ?: return null
            // The value's string form is read as hex pairs, so "0A1F" gives [0x0A, 0x1F].
            return value.toString().hexStr2Bytes()
        }

        private fun String.hexStr2Bytes(): ByteArray {
            // An odd-length string throws IllegalArgumentException here.
            require(length % 2 == 0) { "Must have an even length" }
            // A non-hex character throws NumberFormatException.
            return chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        }
    }


    fun createCommand(commandName: String, data: ByteArray? = null): Command?{
        var cmd = commandMap[commandName]
        // A cached template whose tag no longer equals its key is dropped and rebuilt.
        if (cmd != null && cmd.tag != commandName){
            commandMap.remove(commandName)
            cmd = null
        }
        if (cmd == null){
            cmd = commandConfigMap[commandName]?.let {config ->
                device.getBoard(config.module)?: if (config.module.equals("ble", true) && !device.isRetrofitDevice()) device.getBoard("ecu") else null
            }?.let { board ->
                commandConfigMap[commandName]?.let { config ->
                    val type = try {
                        // An unknown ops string is logged and treated as write.
                        CommandType.valueOf(config.ops)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommandType.write
                    }
                    type.create(device, board, this.config.defaultConfig, config)
                }
                    ?.also {
                        it.tag = commandName
                        // Commands whose data comes from a dynamic value are rebuilt every time
                        if (commandConfigMap[commandName]?.dataValueKey.isNullOrEmpty())
                            commandMap[commandName] = it
                    }?.also {
                        // The stored template stays non-recyclable, while each clone handed out
                        // below is marked recyclable.
                        it.recyclable = false
                        it.protocol = commandConfigMap[commandName]?.protocol
                    }
            }
        }
        return cmd?.let {
            // Callers always receive a clone, never the cached template.
            Command.clone(it).apply {
                recyclable = true
                tag = commandName
                data?.let {
                    this.data = data
                    // Only the low byte of the size is kept, so 300 bytes gives a length of 44.
                    length = (it.size and 0xFF).toByte()
                }
            }
        }
    }

    fun createCommandQueue(config: CommandQueueConfig,timeoutMillis:Int = 0,timeoutRetryCount: Int? = null): CommandQueue {
        val queue = CommandQueue.Builder().apply {
            // A positive period turns on looping with a floor of 100, so 50 becomes 100; zero or
            // negative means no loop.
            config.period.takeIf { it > 0 }?.let {
                loop(maxOf(it, 100))
            }
        }.timeout(timeoutMillis)
            .build()
        return queue.also {
            // Names whose command cannot be built are skipped silently, and a given
            // timeoutRetryCount overrides each command's timeoutRetryTimes.
            config.commands.forEach {
                createCommand(it)?.also {
                    timeoutRetryCount?.also { count ->
                        it.timeoutRetryTimes = count
                    }
                }?.let { queue.addCommand(it) }
            }
        }
    }

    fun getCommandConfig(name: String) = commandConfigMap[name]

    fun getCommand(id: Byte,cmd: Byte,index:Byte):Command?{
       // Returns a clone of the first cached template whose targetId and index() match; with
       // several matches, HashMap iteration order decides.
       return commandMap.values.firstOrNull { it.targetId != null && it.targetId == id && it.index() != null && it.index() == index }?.let { Command.clone(it) }

    }

    fun getReadCommand(index:Byte):Command?{
        // Unlike getCommand, this returns the cached template itself, limited to entries
        // configured with ops "read".
        return commandMap.values.firstOrNull { it.index() != null && it.index() == index && commandConfigMap[it.tag]?.ops == "read"}

    }
}
