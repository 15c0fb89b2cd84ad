/*
 * Models a Bluetooth device whose commands, modules, wire protocol and update behaviour come from
 * a DynamicDeviceConfig and from configs loaded through DynamicConfigManager. When the connection
 * state becomes CONNECTED, a DynamicCommandFactory is built from the command list. Every
 * name-based send, query and queue then goes through that factory to build Command objects. Each
 * response passes through onResponse, which caches the latest frame per command tag and refreshes
 * the command condition held in verifyPageConfig. The same condition is read by intercept, via
 * communicateEnable, to hold back commands to non-communication modules. MTU negotiation pairs
 * requestMtuIfNeeded, which parks a continuation in mtuSetContinuation, with onMtuChanged, which
 * resumes and clears it.
 */
package cn.valsaro.library.bluetooth.dynamic

import android.content.Context
import android.util.Log

import cn.valsaro.commonlibs.app.commandConditionV2EnableCache
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.connection.BleConnector1
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.connection.IBleConnector
import cn.valsaro.library.bluetooth.dynamic.config.CommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.isEnable
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.FirmwareUpdateConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.VerifyConfig
import cn.valsaro.library.bluetooth.dynamic.update.AudioUpdater
import cn.valsaro.library.bluetooth.dynamic.update.DynamicFirmwareUpdater
import cn.valsaro.library.bluetooth.dynamic.update.FileUpdater
import cn.valsaro.library.bluetooth.dynamic.update.FwUpdateStrategyConfig
import cn.valsaro.library.bluetooth.dynamic.utils.Expression
import cn.valsaro.library.nbbluetooth.DeviceModel
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.Board
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.preparatory.PreparatoryProcessor
import cn.valsaro.library.nbbluetooth.preparatory.PrepareListener
import cn.valsaro.library.nbbluetooth.protocol.BleEncryption2Protocol1
import cn.valsaro.library.nbbluetooth.protocol.BleEncryption2Protocol2
import cn.valsaro.library.nbbluetooth.protocol.BleEncryption3Protocol2
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol1
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol2
import cn.valsaro.library.nbdebug.NbDebug

import com.valsaro.blelibrary.BleDevice
import com.valsaro.logger.NBlog

import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Open for subclasses: the protocol choice, command lookup and the sendCommand overloads can be
 * overridden.
 */
open class DynamicDevice(
    device: BluetoothDeviceWrapper,
    val config: DynamicDeviceConfig,
    bleSdkDevice: BleDevice? = null
) : NbBluetoothDevice(device, bleSdkDevice) {

    /**
     * Null until the first CONNECTED state. While null, the lookups below return null or false,
     * and name-based sends answer their callback with null.
     */
    protected var dynamicCommandFactory: DynamicCommandFactory? = null
    /**
     * Command name that queryPassword looks up and sends.
     */
    val rBlePwd: String = "rBlePwd"

    /**
     * Supplies the MTU condition, the command condition and the common module list. When it is
     * null, communicateEnable returns true on both of its paths, so intercept blocks nothing.
     */
    var verifyPageConfig: VerifyConfig? = null

    var prepareSuccess = false

    /**
     * retrofitCommModule takes precedence over config.commModules. If both are null, or getBoard
     * finds no board for the name, the base class board is used.
     */
    override fun getCommBoard(): IBoard? {
        return (retrofitCommModule ?: config.commModules)?.let { getBoard(it) } ?: super.getCommBoard()
    }

    /**
     * Runs at construction. requestBleMtu itself returns without asking when useBleSdk is set.
     */
    init {
        if (config.mtuSupport == true) {
            requestBleMtu()
        }
    }

    private var mtuSetLock: Any? = null

    /**
     * Written by requestMtuIfNeeded and resumed, then cleared, by onMtuChanged.
     */
    var mtuSetContinuation: CancellableContinuation<Unit>? = null

    private fun requestBleMtu() {
        if (useBleSdk) return
        this.requestMtu(512)
    }

    override var waitInteractionTimeout: Long = 15000

    /**
     * Reads the version from the BLE SDK device or from the scan record, depending on useBleSdk.
     * It falls back to 2 when either source or its value is null.
     */
    open fun encryptProtocolVersion(): Int {
        return if (useBleSdk) {
            bleSdkDevice?.encryptProtocolVersion ?: 2
        } else {
            scanRecord_2?.encryptProtocolVersion ?: 2
        }
    }

    override fun setConnectionState(connectionState: ConnectionState?) {
        if (connectionState == ConnectionState.CONNECTED) {
            // Builds the command factory only when the state becomes CONNECTED, and blocks the
            // calling thread while the command list loads. Until then dynamicCommandFactory is null, so
            // hasCommand is false and every sendCommand answers its callback with null.
            runBlocking {
                DynamicConfigManager.instance.getCommandListConfig(config)?.let {
                    dynamicCommandFactory = DynamicCommandFactory(this@DynamicDevice, it)
                }
            }
        }
        super.setConnectionState(connectionState)
    }

    /**
     * Protocol 1 gives BleEncryption2Protocol1 for encryption 2 and BleProtocol1 otherwise.
     * Protocol 2 gives the encryption 2 or 3 variant, or else a BleProtocol2 whose encryption is
     * switched off only when config.encrypt is 0. Any other protocol value, null included, gives
     * BleEncryption2Protocol2 whatever the encryption version is. Example: protocol null with
     * encryption 3 still gives BleEncryption2Protocol2.
     */
    override fun createBleProtocol(): BleProtocol {
        val encryptVersion = encryptProtocolVersion()
        val protocolVersion = config.protocol
        Log.d(TAG, "createBleProtocol: encryptVersion = $encryptVersion, protocolVersion = $protocolVersion")
        return if (protocolVersion != null && protocolVersion == 1) {
            if (encryptVersion == 2) {
                BleEncryption2Protocol1()
            } else {
                BleProtocol1()
            }
        } else if (protocolVersion != null && protocolVersion == 2) {
            if (encryptVersion == 2) {
                BleEncryption2Protocol2()
            } else if (encryptVersion == 3) {
                BleEncryption3Protocol2()
            } else {
                BleProtocol2().apply {
                    if (config.encrypt != null && config.encrypt == 0) {
                        setEncrypt(false)
                    }
                }
            }
        } else {
            BleEncryption2Protocol2()
        }
    }

    /**
     * When rSN is not defined, including before the factory exists, the MAC address is returned.
     * Otherwise the result is whatever QuerySnCallback resumes the continuation with.
     */
    override suspend fun querySn(): String? {
        return if (hasCommand("rSN")) {
            NBlog.i(TAG, "querySn rSN")
            suspendCoroutine { cont ->
                sendCommand("rSN", null as ByteArray?, false, QuerySnCallback(cont, this, "rSN"))
            }
        } else {
            NBlog.i(TAG, "querySn use mac: $mac")
            mac
        }
    }

    /**
     * toByte keeps only the low 8 bits of each id, so an id of 0x120 becomes 0x20.
     */
    override fun onInitSupportBoards(): List<Board> {
        return config.modules.map { Board(it.name, it.sendId.toByte(), it.receiveId.toByte()) }
    }

    /**
     * Returns the literal "not_support_password" when the device defines no password command.
     */
    override suspend fun queryPassword(): String? {
        return if (hasCommand(rBlePwd)) {
            suspendCoroutine { cont ->
                sendCommand(rBlePwd, null as ByteArray?, false, QueryPasswordCallback(this, cont))
            }
        } else {
            "not_support_password"
        }
    }

    /**
     * Sends no command and reports the device back at once.
     */
    override fun onReadVersions(callback: (NbBluetoothDevice) -> Unit) {
        callback(this)
    }

    fun getCommandConfig(name: String): CommandConfig? {
        return dynamicCommandFactory?.getCommandConfig(name)
    }

    fun getCommand(id: Byte, cmd: Byte, index: Byte): Command? {
        return dynamicCommandFactory?.getCommand(id, cmd, index)
    }

    fun getReadCommand(index: Byte): Command? {
        return dynamicCommandFactory?.getReadCommand(index)
    }

    /**
     * True only when the factory exists and knows the name.
     */
    open fun hasCommand(name: String): Boolean {
        return dynamicCommandFactory?.getCommandConfig(name) != null
    }

    open fun defaultActivation():Boolean {
        return false
    }

    /**
     * Uses the device-defined "active" command with the raw data when it exists. No callback is
     * attached, so the outcome is not observed here.
     */
    override fun activate(data: ByteArray) {
        if (hasCommand("active")) {
            sendCommand("active", data)
        } else {
            super.activate(data)
        }
    }

    /**
     * A null value sends the command with no payload. Otherwise two bytes are sent: 0x1234 becomes
     * [0x34, 0x12], and -1 becomes [0xFF, 0xFF].
     */
    fun sendCommand(
        commandName: String,
        data: Short?,
        addToFirst: Boolean = false,
        callback: ((NbFrame?) -> Unit)? = null
    ) {
        if (data == null) {
            sendCommand(commandName, null as ByteArray?, addToFirst, callback)
        } else {
            // Little-endian: low byte first
            sendCommand(
                commandName,
                byteArrayOf(
                    data.toByte(),
                    ((data.toInt() shr 8) and 0xFF).toByte()
                ),
                addToFirst,
                callback
            )
        }
    }

    /**
     * Bits can only be set, never cleared, this way. Example: a read of 0x0005 with a mark of
     * 0x0002 writes 0x0007. The callback gets true as soon as the write is issued; the write's own
     * reply is not awaited. It gets false only when the read answers null.
     */
    fun writeBool(
        rCommand: String,
        wCommand: String,
        boolMark: Short,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // Read the current flags, set the marked bits and write them back
        sendCommand(rCommand, null as ByteArray?, false) {
            if (it != null) {
                val bool:Short = (it.getShort().toInt() or boolMark.toInt()).toShort()
                sendCommand(wCommand, bool)
                callback?.invoke(true)
            } else {
                callback?.invoke(false)
            }
        }
    }

    /**
     * Passes a null retry count, so the command keeps whatever timeoutRetryTimes the factory gave
     * it.
     */
    open fun sendCommand(
        commandName: String,
        arr: ByteArray? = null,
        addToFirst: Boolean = false,
        callback: ((NbFrame?) -> Unit)? = null
    ) {
        sendCommand(
            commandName,
            arr,
            addToFirst,
            null,
            callback
        )
    }

    /**
     * The callback is attached to the built Command, so it receives that command's response. It is
     * called with null right away when the command name is unknown, when the factory is missing,
     * or when the base send returns false.
     */
    open fun sendCommand(
        commandName: String,
        arr: ByteArray? = null,
        addToFirst: Boolean = false,
        timeoutRetryTime: Int? = null,
        callback: ((NbFrame?) -> Unit)? = null
    ) {
        val command = getCommand(commandName, arr)
        Log.d(TAG, "sendCommand: command = $command")
        command?.run {
            timeoutRetryTime?.let {
                this.timeoutRetryTimes = it
            }
            this.callback = callback

            // Inside run, this is the Command, so this calls the base overload that takes a
            // Command.
            if (!sendCommand(this, addToFirst)) {
                callback?.invoke(null)
            }
        } ?: run {
            callback?.invoke(null)
        }
    }

    private fun log(message:String) {
        NbBluetoothClient.logger.invoke("DynamicDevice", message)
    }

    /**
     * Builds a fresh Command from the factory on each call, with arr as its payload.
     */
    open fun getCommand(commandName: String, arr: ByteArray? = null): Command? {
        return dynamicCommandFactory?.createCommand(commandName, arr)
    }

    /**
     * Configs for which the factory returns null are dropped, and the list is empty while no
     * factory exists. Every queue is created with a timeout of 0.
     */
    fun createCommandQueue(
        queueConfigs: List<CommandQueueConfig>,
        timeoutRetryCount: Int? = null
    ): List<CommandQueue> {
        return queueConfigs.mapNotNull { queueConfig ->
            dynamicCommandFactory?.createCommandQueue(queueConfig, 0, timeoutRetryCount)
        }
    }

    fun createCommandQueue(
        queueConfig: CommandQueueConfig,
        timeoutMillis: Int = 0
    ): CommandQueue? {
        return dynamicCommandFactory?.createCommandQueue(queueConfig, timeoutMillis)
    }

    /**
     * Wraps the period and command names in a CommandQueueConfig and builds a queue with the
     * factory's default timeout.
     */
    fun createCommandQueue(period: Int, commands: List<String>): CommandQueue? {
        return dynamicCommandFactory?.createCommandQueue(CommandQueueConfig(period, commands))
    }

    suspend fun getVerifyPageConfig(): VerifyConfig? {
        return DynamicConfigManager.instance.getVerifyPageConfig(config)
    }

    /**
     * The condition values are refreshed first so that isEnable sees current device data, and a
     * device tag is required. After the MTU request it waits at most one second and carries on
     * either way. runCatching swallows any exception, so a failure only skips the MTU step. After
     * a timeout the field still holds the cancelled continuation; onMtuChanged then skips resume
     * because isActive is false, and clears it.
     */
    suspend fun requestMtuIfNeeded() {
        runCatching {
            verifyPageConfig?.mtuSetCondition?.let { conditionConfig ->
                updateCondition(conditionConfig)
                getDeviceTag()?.let {
                    val enable = conditionConfig.isEnable(
                        null,
                        it,
                        Expression(),
                        true
                    )

                    if (enable) {
                        requestMtu(512)
                        log("requestMtuIfNeeded: start")
                        // Resumed by onMtuChanged, gives up after one second
                        suspendCoroutineWithTimeout<Unit>(1000) { continuation ->
                            mtuSetContinuation = continuation
                        }
                        log("requestMtuIfNeeded: end")
                    }
                }
            }
        }
    }

    // Returns null when the block does not resume the continuation within the timeout
    private suspend inline fun <T> suspendCoroutineWithTimeout(
        timeout: Long,
        crossinline block: (CancellableContinuation<T>) -> Unit
    ): T? {
        var t: T? = null
        // On timeout the inner suspension is cancelled and t is never assigned.
        withTimeoutOrNull(timeout) {
            t = suspendCancellableCoroutine<T> {
                block(it)
            }
        }

        return t
    }

    /**
     * Passes returnNullIfTimeout as false, and any null result is turned into an empty map.
     */
    suspend fun query(
        queue: List<CommandQueueConfig>, list: List<ValueCommandConfig>?,
        timeoutMillis: Long? = 20000L,
        timeoutRetry: Int? = null,
        singleCmdTimeoutRetry: Int? = null,
        log: Boolean = false
    ): Map<String, Any?> {
        return query(
            queue,
            list,
            timeoutMillis,
            timeoutRetry,
            singleCmdTimeoutRetry,
            false,
            log
        ) ?: emptyMap()
    }

    val expression = Expression()

    /**
     * Does nothing when verifyPageConfig or its commandCondition is null.
     */
    suspend fun updateCommandCondition() {
        updateCondition(verifyPageConfig?.commandCondition)
    }

    /**
     * Sends every value command of the condition and feeds each non-null reply into
     * updateConditionValue. A null reply is still counted as finished. Returns at once without
     * sending when values is null or empty.
     */
    private suspend fun updateCondition(conditionConfig:ConditionConfig?) {
        val condition = conditionConfig ?: return
        val values = condition.values?.takeIf { it.isNotEmpty() } ?: return

        // Resumes once every value command has been answered or skipped
        suspendCoroutine<Unit> { cont ->
            val checkData = Ref.IntRef()
            val size = values.count()

            fun checkFinish() {
                Log.d(TAG, "checkFinish: finishCount = ${checkData.element}, size = $size")
                // Example: with three values, one of which has no command, the counter reaches 1
                // during the loop and resume happens at the third count. If no value has a
                // command, resume happens inside the block and suspendCoroutine returns without
                // suspending.
                if (checkData.element >= size && cont.context.isActive) {
                    cont.resume(Unit)
                }
            }

            for (con in values) {
                val cmd = con.command
                if (cmd != null) {
                    sendCommand(cmd, null as ByteArray?, false) { frame ->
                        frame?.let { condition.updateConditionValue(it) }
                        checkData.element++
                        checkFinish()
                    }
                } else {
                    checkData.element++
                    checkFinish()
                }
            }
        }

    }

    /**
     * Delegates to the device finder in the global DynamicConfigManager config.
     */
    fun getDeviceTag(): String? {
        return DynamicConfigManager.instance.config.bluetoothDeviceFinder.getDeviceTag(this)
    }

    /**
     * Returns without loading, and without calling the listener, when deviceModel is null.
     */
    suspend fun loadConfig(listener: DynamicConfigManager.DeviceConfigListener) {
        val id = deviceModel?.id ?: return
        DynamicConfigManager.instance.updateDeviceConfig(id, listener = listener)
    }

    /**
     * Runs DynamicDeviceQuery.queryAll on Dispatchers.Default and returns its result. A
     * ConcurrentHashMap collects the values, and a null list is treated as empty.
     */
    internal suspend fun query(
        queue: List<CommandQueueConfig>,
        list: List<ValueCommandConfig>?,
        timeoutMillis: Long? = 20000L,
        timeoutRetry: Int? = null,
        singleCmdTimeoutRetry: Int? = null,
        returnNullIfTimeout: Boolean,
        log: Boolean = false
    ): Map<String, Any>? {
        val deviceInfo = ConcurrentHashMap<String, Any>()
        return withContext(Dispatchers.Default) {
            with(DynamicDeviceQuery(
                queue,
                this@DynamicDevice,
                singleCmdTimeoutRetry,
                timeoutMillis,
                timeoutRetry,
                returnNullIfTimeout,
                deviceInfo,
                list.orEmpty(),
                log
            )) { queryAll() }
        }
    }

    /**
     * Only frames whose command carries a tag are handled here. The old cached frame and its
     * command are recycled before being replaced. The data array is copied and the command cloned,
     * so the cache entry shares neither with the incoming frame. A frame without data removes the
     * entry and returns before the condition update.
     */
    override fun onResponse(frame: NbFrame) {
        super.onResponse(frame)

        frame.command?.tag?.let { tag ->
            cache.remove(tag)?.run {
                command?.recycle(true)
                recycle()
            }

            val data = frame.data ?: return
            val bytes = ByteArray(data.size)
            System.arraycopy(data, 0, bytes, 0, data.size)
            cache[tag] = NbFrame.obtain(frame.length, frame.id, frame.cmd, frame.index, bytes).apply {
                frame.command?.let {
                    this.command = Command.clone(it)
                }
            }

            verifyPageConfig?.commandCondition?.updateConditionValue(frame)
        }
    }

    /**
     * Holds the latest response per command tag and is read by getReadCommandCache.
     */
    private val cache = HashMap<String, NbFrame>()

    /**
     * Returns null for a tag with no answer yet, or whose last answer had no data.
     */
    open fun getReadCommandCache(command: String): NbFrame? {
        return cache[command]
    }

    // Runs every queue once and stops them all after the last one has finished
    fun startQueueListOnce(queueList: List<CommandQueueConfig>) {
        // Counts onQueueFinish calls; responses and timeouts are ignored. With three queues, all
        // three are stopped on the third finish. If no queue is created, nothing starts.
        var finishCount = 0
        val queues = createCommandQueue(queueList)
        val onQueueFinish = {
            finishCount++
            if (finishCount == queues.size) {
                queues.forEach { stop(it) }
            }
        }
        queues.forEach { queue ->
            queue.listener = object : CommandQueue.Listener {
                override fun onQueueResponse(queue: CommandQueue, frame: NbFrame?) {}
                override fun onQueueTimeout(queue: CommandQueue) {}
                override fun onQueueFinish() = onQueueFinish.invoke()
            }
            start(queue)
        }
    }

    /**
     * Turns whole numbers into Int: 3.0 becomes 3, 2.5 stays 2.5, and non-numbers are returned
     * unchanged.
     */
    fun mapNumber(value: Any?): Any? {
        if (value is Number) {
            val floatValue = value.toFloat()
            val intValue = value.toInt()
            if (floatValue == intValue.toFloat()) {
                return intValue
            }
        }

        return value
    }

    override fun createConnector(context: Context): IBleConnector {
        return BleConnector1(context)
    }

    /**
     * Registers a PreparatoryProcessorListener for this device on the base processor.
     */
    override fun createPreparatoryProcessor(): PreparatoryProcessor<in PrepareListener> {
        return super.createPreparatoryProcessor().apply { addPrepareListener(PreparatoryProcessorListener(this@DynamicDevice), true) }
    }

    /**
     * Returning true blocks the command. That happens only for commands not aimed at a
     * communication module while communicateEnable is false; all others go to the base check.
     */
    override fun intercept(command: Command): Boolean {
        Log.d(TAG, "intercept: command tag = ${command.tag}")

        if (!isCommCommand(command) && !communicateEnable()) {
            Log.w(TAG, "intercept: 无法发送指令 ${command.tag}")
            return true
        }

        return super.intercept(command)
    }

    /**
     * True when the target id equals the send id of the comm module board or of any common
     * module's board. Because or does not short-circuit, every listed module is checked. A null
     * command is false.
     */
    protected fun isCommCommand(cmd: Command?):Boolean {
        if (cmd == null) return false

        fun isSend(hostId:Byte?, moduleName:String?):Boolean {
            val board = moduleName?.let { getBoard(it) }

            return board != null && board.sendId() == hostId
        }

        var bool = false

        bool = bool or isSend(cmd.targetId, retrofitCommModule ?: config.commModules)
        verifyPageConfig?.commonModuleList?.forEach { bool = bool or isSend(cmd.targetId, it.name) }

        return bool
    }

    /**
     * The two paths differ: with commandConditionV2EnableCache set, an empty BT condition list
     * gives false, while the other path gives true. On the first path the check always runs, and
     * NbDebug.enableSingleModule then overrides its result. Both checks block the calling thread
     * through runBlocking on each intercepted command.
     */
    fun communicateEnable(): Boolean {
        val commandCondition =  verifyPageConfig?.commandCondition

        if (commandConditionV2EnableCache) {
            if (commandCondition == null) return true
            if (commandCondition.isBtConditionsEmpty()) return false
            val result = runBlocking { ConditionEnableCheck(commandCondition, this@DynamicDevice).check() }
            if (NbDebug.enableSingleModule()) return true
            return result
        }

        if (commandCondition != null && !commandCondition.isBtConditionsEmpty()) {
            val result = runBlocking { ConditionEnableRecheck(commandCondition, this@DynamicDevice).check() }
            if (NbDebug.enableSingleModule() ||  result) {
                return true
            }
            return false
        }

        return true
    }

    /**
     * Log saving is turned on for only these four command tags.
     */
    override fun isSaveLogEnable(command: Command): Boolean {
        return command.tag == "lock" || command.tag == "unlock" || command.tag == "rBool" || command.tag == "rSN"
    }

    /**
     * The continuation is resumed only while still active and is always cleared afterwards.
     * runCatching swallows any exception thrown by resume.
     */
    override fun onMtuChanged(mtu: Int) {
        log("onMtuChanged: $mtu")
        runCatching {
            mtuSetContinuation?.let {
                if (it.isActive) {
                    it.resume(Unit)
                }

                mtuSetContinuation = null
            }
        }
    }

    /**
     * Only for retrofit devices with a known sn: stores true under the key shown in
     * DeviceDataManager.
     */
    fun updateRetrofitDevice() {
        if (!isRetrofitDevice()) return
        sn?.let {
            DeviceDataManager.putValue(it, "\$is_f43h", true)
        }
    }

    override fun writeIAP(
        board: IBoard,
        index: Byte,
        cmd: Byte,
        data: ByteArray,
        timeout: Int,
        retryCount: Int,
        failResendDelay: Int,
        nextDelay: Long?
    ) {
        super.writeIAP(board, index, cmd, data, timeout, retryCount, failResendDelay, nextDelay)
    }

    /**
     * Prefers "device_firmware_update_v2" and falls back to "device_firmware_update" when the
     * first load returns null.
     */
    open suspend fun getFwUpdateConfig(): FirmwareUpdateConfig? {
        return DynamicConfigManager.instance.loadDeviceConfigWithName(config, "device_firmware_update_v2", sn, FirmwareUpdateConfig::class.java) ?:
        DynamicConfigManager.instance.loadDeviceConfigWithName(config, "device_firmware_update", sn, FirmwareUpdateConfig::class.java)
    }

    /**
     * Blocks the calling thread while the config loads. Returns null when there is no config or it
     * has no updateStrategy.
     */
    override fun createFirmwareUpdater(): FirmwareUpdater? {
        return runBlocking {
            getFwUpdateConfig()?.updateStrategy?.let {
                DynamicFirmwareUpdater(this@DynamicDevice, it)
            }
        }
    }

    /**
     * Uses a default FwUpdateStrategyConfig rather than a loaded config.
     */
    override fun createAudioUpdater(): FirmwareUpdater? {
        return runBlocking {
            AudioUpdater(this@DynamicDevice, FwUpdateStrategyConfig())
        }
    }

    override fun createFileUpdater(): FirmwareUpdater {
        return FileUpdater(this, FwUpdateStrategyConfig())
    }

    /**
     * The reified type lets T::class.java be passed to the loader, keyed by the config name and
     * sn.
     */
    suspend inline fun <reified T : Any> getConfig(configName:String): T? {
        return DynamicConfigManager.instance.loadDeviceConfigWithName(config, configName, sn, T::class.java)
    }

    /**
     * Builds DynamicDevice instances from one config. generateDevice sets deviceModel, which
     * loadConfig needs for its id.
     */
    class DynamicDeviceModel(val config: DynamicDeviceConfig) : DeviceModel {

        override fun generateDevice(device: BluetoothDeviceWrapper): NbBluetoothDevice {
            return DynamicDevice(device, config).apply { deviceModel = this@DynamicDeviceModel }
        }

        suspend fun getHost(): String? {
            return config.getHost()
        }

        /**
         * True when the BLE name starts with any filter prefix. A null or empty filter list gives
         * false.
         */
        override fun matchName(bleName: String): Boolean {
            return bleName?.let { name ->
                config.namesFilter?.any { name.startsWith(it) }
            } ?: false
        }

        /**
         * Read through deviceModel by loadConfig to fetch the device config.
         */
        override val id: Int
            get() = config.serverId

        override val btBroadcastId: Int
            get() = config.hardwareId

        val model: String?
            get() = config.model

        val hostKey: String?
            get() = config.hostKey

        override fun toString(): String {
            return "DynamicDeviceModel(config=$config, btBroadcastId=$btBroadcastId, id=$id)"
        }
    }

    companion object {

        private const val TAG = "DynamicDevice"

        const val KEY_BRAND = "brand"
        const val KEY_BRAND_TYPE = "brand_type"
        const val BRAND_TYPE_VALSARO = 1
        const val BRAND_TYPE_SEGWAY = 2
        const val KEY_DEVICE_COLOR = "color"
    }
}
