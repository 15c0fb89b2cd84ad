/*
 * Represents one device and runs its command pipeline. Setting CONNECTED builds boards, executor,
 * dispatcher, protocol, command factory and a preparatory processor chosen by protocol type, then
 * starts preparation; DISCONNECTED releases and nulls most of them. Commands go from
 * commandFactory through dispatch to the dispatcher; bytes from GATT reads and notifications or
 * the BLE SDK callback go to dispatcher.onResponse, parserResponseData turns bytes into frames,
 * and notifyResponse fans frames out. Background listeners run on the delivering thread, UI
 * listeners through a main-looper Handler that recycles the command after delivery. A bleSdkDevice
 * given at construction switches writes, MTU and connection checks to BleSdkClient.
 */
package cn.valsaro.library.nbbluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.attrs.NbBluetoothAttributes
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkClient
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkEncryption2Processor
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkEncryption3Processor
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkProtocol1Processor
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkProtocol2Processor
import cn.valsaro.library.nbbluetooth.blesdk.SdkConnectCallback
import cn.valsaro.library.nbbluetooth.board.Board
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.CommandDispatcher
import cn.valsaro.library.nbbluetooth.command.CommandExecutor
import cn.valsaro.library.nbbluetooth.command.CommandExecutorImpl
import cn.valsaro.library.nbbluetooth.command.CommandFactory
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.library.nbbluetooth.command.CommonBoolMark
import cn.valsaro.library.nbbluetooth.command.CommonIndex
import cn.valsaro.library.nbbluetooth.command.Index
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.component.BluetoothComponent
import cn.valsaro.library.nbbluetooth.file.BtFileReadListener
import cn.valsaro.library.nbbluetooth.file.BtFileReader
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.firmware.IAPDataSender
import cn.valsaro.library.nbbluetooth.preparatory.PasswordProcessor
import cn.valsaro.library.nbbluetooth.preparatory.PreparatoryProcessor
import cn.valsaro.library.nbbluetooth.preparatory.PrepareListener
import cn.valsaro.library.nbbluetooth.preparatory.Protocol1Processor
import cn.valsaro.library.nbbluetooth.preparatory.Protocol2Processor
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.CryptoPwdProvider
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.Encryption2Processor
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto
import cn.valsaro.library.nbbluetooth.protocol.BleEncryption2Protocol
import cn.valsaro.library.nbbluetooth.protocol.BleEncryption3Protocol2
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol1
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol2
import cn.valsaro.library.nbbluetooth.scan.ScanRecord
import cn.valsaro.library.nbdebug.INbDebugBleTracker
import cn.valsaro.library.nbdebug.NbDebug
import com.valsaro.blelibrary.BleDevice
import com.valsaro.blelibrary.NotifyCallback
import com.valsaro.blelibrary.OnResponseCallback
import com.valsaro.logger.NBlog
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

const val SUCCESS = 0

/**
 * Same value activate returns when length is below 2.
 */
const val ACTIVATE_LEN_ERROR = -1

/**
 * Same value activate returns when the formatted date does not split into three parts.
 */
const val ACTIVATE_TIME_ERROR = -2

const val NOT_SUPPORT_PASSWORD = "not_support_password"

const val COMPONENT_BAT = "component_bat"

// response type
private const val MSG_RESPONSE_SUCCESS = 1

/**
 * Message codes for mUIHandler: 1 carries a finished Command, 2 a timed-out Command, and 3 a
 * List<NbFrame> that arrived without a command.
 */
private const val MSG_RESPONSE_TIMEOUT = 2

private const val MSG_RESPONSE = 3

// Clears the GATT cache through the hidden refresh method; failures are ignored.
fun refreshGatt(gatt: BluetoothGatt) {
    try {
        val localMethod = gatt.javaClass.getMethod("refresh")
        localMethod.invoke(gatt)
    } catch (e: Exception) {
    }

}

/**
 * Copies device, rssi and scan record from the given wrapper; a non-null bleSdkDevice here fixes
 * useBleSdk for the object's life, and onTimeout implements CommandDispatcher.TimeoutListener by
 * forwarding timeouts to response listeners.
 */
abstract class NbBluetoothDevice(device: BluetoothDeviceWrapper, var bleSdkDevice: BleDevice? = null) : BluetoothDeviceWrapper(device.device, device.rssi, device.scanRecord), INbBluetoothDevice,
    CommandDispatcher.TimeoutListener {
    private val TAG = "NbBluetoothDevice"
    var customIndexTableClass: Class<*>? = null
    /**
     * With V3 auth the getter returns the SDK device name and ignores the stored field, so a value
     * set here shows only on non-V3 devices.
     */
    var sn: String? = null
        get() = if (this.isSuportV3Auth()) bleSdkDevice?.name else field
    var password: String? = null
    var deviceModel: DeviceModel? = null
    var protocol: BleProtocol? = null
        internal set
    var executor: CommandExecutor? = null
        private set
    var bleSdkConnectCallback: SdkConnectCallback? = null
    /**
     * Default per-command timeout in milliseconds for query, querySync and the write overloads;
     * only this class can change it.
     */
    var defTimeoutMillis = 500
        private set

    /**
     * RTSP设备传输
     */
    private val mBleSdkRtpListeners: CopyOnWriteArrayList<BleSdkRtpListener> = CopyOnWriteArrayList<BleSdkRtpListener>()
    /**
     * Listener-to-wrapper maps; each add method also removes the listener from the other map, so a
     * listener sits in at most one of them. This one is called on the thread delivering the
     * response.
     */
    private val mResponseListenerMap: ConcurrentHashMap<OnResponseListener, ResponseListenerWrapper> = ConcurrentHashMap<OnResponseListener, ResponseListenerWrapper>()
    /**
     * Listeners here get responses and timeouts on the main thread through mUIHandler; while this
     * map is non-empty, recycling of commands is left to the handler.
     */
    private val mResponseUIListenerMap: ConcurrentHashMap<OnResponseListener, ResponseListenerWrapper> = ConcurrentHashMap<OnResponseListener, ResponseListenerWrapper>()
    private val mDataChangeListenerList: CopyOnWriteArrayList<DataChangeListener> = CopyOnWriteArrayList<DataChangeListener>()
    private val mFrameListeners = CopyOnWriteArrayList<OnResponseListener>()
    private val mReportListeners = CopyOnWriteArrayList<ReportListener>()
    private val mCharacteristicListeners = CopyOnWriteArrayList<CharacteristicListener>()
    internal var commandFactory: CommandFactory? = null
    /**
     * Last two-byte value seen per index, written by onResponse(frame) and read by getCacheData;
     * it is not cleared on disconnect.
     */
    private val queryDataCache = HashMap<Byte, Short>() //缓存数据
    /**
     * Created on CONNECTED after the protocol, released and nulled on DISCONNECTED or CANCEL;
     * isConnected needs it to report prepared.
     */
    var preparatoryProcessor: PreparatoryProcessor<in PrepareListener>? = null
        private set

    //预处理相关
    val initialPassword = "000000"
    /**
     * Compared with connectTime, which onPrepareSuccess stores in seconds, so this must also be in
     * seconds for connectCostTime to be meaningful.
     */
    var startConnectTime: Long? = null
        internal set
    var connectTime: Long? = null
        private set
    var disconnectByUser = false //是否为用户手动断开连接（用于区分重连）
    var connectCostTime: Long? = null
        private set
    var activate = false
    var connectByUser = false
    var isConnectDirected = false//是否为直接连接
    var iapMode = false //是否进入iap升级模式
    /**
     * Holds prepare listeners added while no processor exists; onStartPrepare hands them all to
     * each new processor, and the list is never cleared, so they are attached again on every
     * reconnect.
     */
    private var prepareListeners = ArrayList<PrepareListener>()
    var scanRecord_2: ScanRecord? = null


    init {
        // Copies deviceType, which the superclass constructor call does not receive.
        deviceType = device.deviceType
    }

    private val bleTracker: INbDebugBleTracker? = NbDebug.bleTracker

    /**
     * Evaluated once at construction; later changes to bleSdkDevice through
     * updateBleSdkDeviceWhenRescaned or updateEncryptProtocolVersion do not change it.
     */
    val useBleSdk: Boolean = bleSdkDevice != null

    /**
     * SDK callbacks registered with BleSdkClient on CONNECTED and unregistered on DISCONNECTED:
     * responses go to the dispatcher, RTP and test notifications to mBleSdkRtpListeners, and SDK
     * errors are ignored.
     */
    private val bleSdkResponseCallback = object : OnResponseCallback {
        override fun onResponse(data: ByteArray) {
            onBleSdkResponse(data)
        }
    }

    private val bleSdkRtspNotifyCallback: NotifyCallback = object : NotifyCallback {
        override fun onResponse(data: ByteArray) {
            onBleSdkRtpNotification(data)
        }

        override fun onError(err_id: Int, error: String) {
        }
    }

    private val bleSdkRtspTestNotifyCallback: NotifyCallback = object : NotifyCallback {
        override fun onResponse(data: ByteArray) {
            onBleSdkRtpTestNotification(data)
        }

        override fun onError(err_id: Int, error: String) {
        }
    }

    /**
     * Set by onServicesDiscovered: service and writeUUID name the command characteristic,
     * fileService and fileUUID the writable one on the file service.
     */
    private var service: BluetoothGattService? = null
    private var fileService: BluetoothGattService? = null
    private var fileUUID: UUID? = null
    private var writeUUID: UUID? = null
    open var preparatoryTimeout = TimeUnit.SECONDS.toMillis(30) //总的准备超时时间
        set(timeMillis) {
            // Values of five seconds or less are ignored: setting 5000 keeps the previous value,
            // 6000 is stored.
            if (timeMillis <= TimeUnit.SECONDS.toMillis(5)) {
                return
            }
            field = timeMillis
        }
    private var firmwareUpdater: FirmwareUpdater? = null
    private var soundEffectUpdater: FirmwareUpdater? = null
    private var fileTransferUpdater: FirmwareUpdater? = null

    /**
     * Main-looper handler for UI listeners; each branch recycles what it delivered, the command
     * through the dispatcher and frame lists frame by frame.
     */
    @Suppress("LeakingThis")
    private val mUIHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val command = msg.obj as? Command
            when (msg.what) {
                // 指令响应
                MSG_RESPONSE_SUCCESS -> {
                    if (command != null) {
                        notifyUIResponse(command)
                    }
                }
                // 指令超时
                MSG_RESPONSE_TIMEOUT -> {
                    notifyUITimeout(command)
                }
                // 无指令的响应帧
                MSG_RESPONSE -> {
                    // The obj of a MSG_RESPONSE message is the frame list that notifyResponse
                    // posted.
                    notifyUIResponse(msg.obj as List<NbFrame>)
                }
            }
        }
    }
    private val bluetoothComponentsMap = HashMap<String, BluetoothComponent>()
    /**
     * True only with an SDK device whose encryptProtocolVersion is 3; the GATT path is never V3.
     */
    fun isSuportV3Auth(): Boolean {
        return bleSdkDevice != null && bleSdkDevice?.encryptProtocolVersion == 3
    }

    /**
     * True once updateForRetrofitDevice has run past its early returns, the only place in this
     * class that sets retrofitCommModule.
     */
    fun isRetrofitDevice(): Boolean {
        return retrofitCommModule != null
    }

    fun getHasPassword(): Boolean {
        return password != null
    }

    /**
     * Replaces the SDK device without touching useBleSdk; equals and hashCode depend on
     * bleSdkDevice, so the result of both changes here.
     */
    fun updateBleSdkDeviceWhenRescaned(device: BleDevice) {
        bleSdkDevice = device
    }

    /**
     * @param provider 设置动态密码【必须在onStartPrepare运行前设置】
     */
    open fun setCryptoPwdProvider(provider: CryptoPwdProvider) {
        // For the GATT Encryption2 path the provider must be non-null even before CONNECTED, since
        // createPreparatoryProcessor and onStartPrepare both dereference it with !!.
        encryption2PasswordProvider = provider
    }

    protected var encryption2PasswordProvider: CryptoPwdProvider? = null
        set(value) {
            field = value
            // Also pushes a non-null provider into a live Encryption2Processor; assigning null
            // leaves that processor's provider unchanged.
            value?.let { (this.preparatoryProcessor as? Encryption2Processor)?.passwordProvider = it }
        }

    protected var retrofitCommModule: String? = null

    open var waitInteractionTimeout = TimeUnit.MINUTES.toMillis(1)

    /**
     * Re-parses the wrapper's raw scan record into scanRecord_2 after the base update.
     */
    override fun apply(deviceWrapper: BluetoothDeviceWrapper?) {
        super.apply(deviceWrapper)
        scanRecord_2 = ScanRecord.parse(deviceWrapper?.scanRecord)
    }

    /**
     * The SDK path uses only the SDK name, or an empty string; the GATT path falls back to the
     * device type name, then to an empty string.
     */
    override fun getName(): String {
        if (useBleSdk) {
            return bleSdkDevice?.name ?: ""
        }
        return super.getName() ?: (getDeviceType()?.deviceName ?: "")
    }

    /**
     * On the SDK path the mtu argument is not passed to BleSdkClient.requestMtu.
     */
    override fun requestMtu(mtu: Int) {
        if (useBleSdk) {
            BleSdkClient.requestMtu(this)
        } else {
            super.requestMtu(mtu)
        }
    }

    /**
     * Delivers command.response to UI listeners and then recycles the command, so nothing may use
     * the command after this message.
     */
    private fun notifyUIResponse(command: Command) {
        val response = command.response ?: return
        notifyResponse(mResponseUIListenerMap, response)
        dispatcher?.recycle(command)
    }

    /**
     * Frames are recycled after all UI listeners have run, so a listener must copy any frame it
     * keeps.
     */
    private fun notifyUIResponse(nbFrames: List<NbFrame>) {
        notifyResponse(mResponseUIListenerMap, nbFrames)
        for (nbFrame in nbFrames) {
            nbFrame.recycle()
        }
    }

    /**
     * Calls each listener with every frame in order; the wrappers drop calls for paused listeners.
     */
    private fun notifyResponse(map: Map<OnResponseListener, ResponseListenerWrapper>?, frames: List<NbFrame>?) {
        if (frames == null || map == null || map.isEmpty()) {
            return
        }
        for (listener in map.values) {
            for (frame in frames) {
                listener.onResponse(this, frame)
            }
        }
    }

    private fun notifyUITimeout(command: Command?) {
        if (command != null) {
            notifyTimeout(mResponseUIListenerMap, command)
            dispatcher?.recycle(command)
        }
    }

    private fun notifyTimeout(map: Map<OnResponseListener, ResponseListenerWrapper>, command: Command?) {
        if (command == null || map.isEmpty()) {
            return
        }
        for (listener in map.values) {
            listener.onTimeout(this, command)
        }
    }

    /**
     * Only two-byte payloads are cached. DataChangeListeners fire when the index is new or its
     * value differs: 0x0064 seen first fires, 0x0064 again does not, 0x0065 next fires.
     */
    open fun onResponse(frame: NbFrame) {
        val data = frame.data
        if (data == null || data.size != 2) {
            return
        }
        val old = queryDataCache.get(frame.index)
        val short = frame.getShort()
        if (old == null || old != short) {
            queryDataCache.put(frame.index, short)
            for (listener in mDataChangeListenerList) {
                listener.onShortValueChange(this, frame, short)
            }
        }
    }

    fun getCacheData(index: Byte): Short? {
        return queryDataCache[index]
    }

    override fun setConnectionState(connectionState: ConnectionState?) {
        Log.d(TAG, "setConnectionState: $connectionState")
        when (connectionState) {
            // Order matters: protocol is created before createPreparatoryProcessor, which picks
            // the processor by protocol type, and executor and dispatcher exist before preparation
            // can send commands. The SDK path prepares at once, the GATT path 50 ms later on the
            // main thread; super.setConnectionState runs after the local setup or teardown.
            ConnectionState.CONNECTED -> {
                disconnectByUser = false
                // Boards are built only the first time, so reconnects keep the same board objects,
                // including any added by updateForRetrofitDevice.
                initBoards()
                executor = CommandExecutorImpl(this)
                dispatcher = CommandDispatcher(this)
                protocol = createBleProtocol()
                commandFactory = CommandFactory(this)
                preparatoryProcessor = createPreparatoryProcessor()
                registerBleSdkResponseCallback()
                if (useBleSdk) {
                    onStartPrepare()
                } else {
                    // If the state leaves CONNECTED within those 50 ms, preparatoryProcessor is
                    // already null and onStartPrepare returns without preparing.
                    mUIHandler.postDelayed({ onStartPrepare() }, 50)
                }
            }
            // Only the firmware updater is told about the disconnect and dropped; sound effect and
            // file transfer updaters, boards, protocol and command factory are kept.
            ConnectionState.DISCONNECTED -> {
                dispatcher?.release()
                dispatcher = null
                executor?.release()
                executor = null
                preparatoryProcessor?.release()
                preparatoryProcessor = null
                firmwareUpdater?.onBtDisconnected()
                firmwareUpdater = null
                unregisterBleSdkResponseCallback()
            }
            // CANCEL stops only preparation; dispatcher and executor stay in place.
            ConnectionState.CANCEL -> {
                preparatoryProcessor?.release()
                preparatoryProcessor = null
            }
            else -> {
            }
        }
        super.setConnectionState(connectionState)
    }

    private fun registerBleSdkResponseCallback() {
        if (!useBleSdk) {
            return
        }
        BleSdkClient.registerResponseCallback(this, bleSdkResponseCallback, bleSdkRtspNotifyCallback, bleSdkRtspTestNotifyCallback)
    }

    private fun unregisterBleSdkResponseCallback() {
        if (!useBleSdk) {
            return
        }
        BleSdkClient.unregisterResponseCallback(this)
    }

    /**
     * SDK mapping: encrypted BleProtocol2 gets BleSdkProtocol2Processor, unencrypted BleProtocol2
     * and any unmatched protocol get BleSdkProtocol1Processor, BleEncryption3Protocol2 and
     * BleEncryption2Protocol get their SDK processors. On the GATT path anything but BleProtocol2
     * and BleEncryption2Protocol gets Protocol1Processor, and Encryption2Processor needs the
     * provider already set or !! throws.
     */
    protected open fun createPreparatoryProcessor(): PreparatoryProcessor<in PrepareListener> {
        val protocol = protocol
        if (useBleSdk) {
            val processor: PreparatoryProcessor<in PrepareListener> = when {
                protocol is BleProtocol2 -> {
                    if (protocol.isEncrypt()) {
                        BleSdkProtocol2Processor(this)
                    } else {
                        BleSdkProtocol1Processor(this)
                    }
                }
                protocol is BleEncryption3Protocol2 -> {
                    BleSdkEncryption3Processor(this)
                }
                protocol is BleEncryption2Protocol -> {
                    BleSdkEncryption2Processor(this)
                }
                else -> {
                    BleSdkProtocol1Processor(this)
                }
            }
            NBlog.i("BleSdkClient", "createPreparatoryProcessor $processor")
            return processor
        } else {
            val processor: PreparatoryProcessor<in PrepareListener> = when {
                protocol is BleProtocol2 -> {
                    if (protocol.isEncrypt()) {
                        Protocol2Processor(this)
                    } else {
                        Protocol1Processor(this)
                    }
                }
                protocol is BleEncryption2Protocol -> {
                    Encryption2Processor(this).apply {
                        passwordProvider = encryption2PasswordProvider!!
                    }
                }
                else -> {
                    Protocol1Processor(this)
                }
            }
            return processor
        }
    }

    /**
     * Goes straight to the live processor; without one, the listener is queued once for
     * onStartPrepare.
     */
    internal fun addPrepareListener(listener: PrepareListener) {
        val processor = preparatoryProcessor
        if (processor != null) {
            processor.addPrepareListener(listener)
        } else {
            if (prepareListeners.contains(listener)) {
                return
            }
            prepareListeners.add(listener)
        }
    }

    /**
     * Removes from both the queue and the live processor, so the listener is not attached again on
     * the next connect.
     */
    fun removePrepareListener(listener: PrepareListener) {
        prepareListeners.remove(listener)
        preparatoryProcessor?.removePrepareListener(listener)
    }

    /**
     * Scans only services that NbBluetoothAttributes supports, each in its own try so one failing
     * service does not stop the rest. Later matches overwrite service, writeUUID, fileService and
     * fileUUID, and the result is true only if a command write characteristic was found.
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt?): Boolean {
        if (gatt == null) {
            return false
        }
        val listService = gatt.services
        if (listService == null) {
            return false
        }
        setGatt(gatt)
        for (service in listService) {
            try {
                val strService = service.uuid.toString()
                try {
                    log("onServicesDiscovered: uuid = $strService, instanceId = ${service.instanceId}, type = ${service.type}")
                } catch (e: Exception) {
                }

                if (NbBluetoothAttributes.isSupportService(strService)) {
                    for (gattCharacteristic in service.characteristics) {
                        val strListCharacteristic = gattCharacteristic.uuid.toString()

                        try {
                            log("onServicesDiscovered: gattCharacteristic = $strListCharacteristic, instanceId = ${gattCharacteristic.instanceId}, permissions = ${gattCharacteristic.permissions}, writeType = ${gattCharacteristic.writeType}, ")
                        } catch (e: Exception) {
                        }

                        val property = NbBluetoothAttributes.getCharacteristicProperty(strService, strListCharacteristic)
                        log("onServicesDiscovered: property = $property")

                        // Branches are tried in order and only the first matching bit counts: a
                        // property of 0x0A has 0x02 set and takes the first branch, so it never
                        // becomes the write target despite PROPERTY_WRITE.
                        when {
                            (property and 0x02) != 0 -> {
                                gatt.setCharacteristicNotification(gattCharacteristic, true)
                                for (listDescriptor in gattCharacteristic.descriptors) {
                                    try {
                                        log("onServicesDiscovered: listDescriptor permissions = ${listDescriptor.permissions}, uid = ${listDescriptor.uuid}, ")
                                    } catch (e: Exception) {
                                    }
                                    // Every descriptor of the characteristic gets
                                    // ENABLE_NOTIFICATION_VALUE, not only one.
                                    listDescriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                    gatt.writeDescriptor(listDescriptor)
                                }
                            }
                            (property and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 -> {
                                if (NbBluetoothAttributes.isFileService(strService)) {
                                    fileService = service
                                    fileUUID = gattCharacteristic.uuid
                                } else {
                                    this.service = service
                                    writeUUID = gattCharacteristic.uuid
                                }
                            }
                            (property and 0x10) != 0 -> {
                                // A 0x10 characteristic on a non-file service also becomes the
                                // command write target, besides getting notifications enabled.
                                if (!NbBluetoothAttributes.isFileService(strService)) {
                                    this.service = service
                                    writeUUID = gattCharacteristic.uuid
                                }
                                gatt.setCharacteristicNotification(gattCharacteristic, true)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                log("onServicesDiscovered error: ${e.message}")
            }
        }

        return this.service != null
    }

    /**
     * Exceptions from the logger are swallowed.
     */
    private fun log(msg: String) {
        try {
            NbBluetoothClient.logger("NbBluetoothDevice", msg)
        } catch (e: Exception) {
        }
    }

    /**
     * Builds boardIdsMap keyed by each board's id(); with a duplicate id the map keeps the later
     * board while boards keeps both.
     */
    private fun initBoards() {
        if (boards == null) {
            boards = onInitSupportBoards()
            boardIdsMap = HashMap<String, Board>()
            boards?.let {
                for (board in it) {
                    boardIdsMap!![board.id()] = board
                }
            }
            Log.d("test", "getIBeaconBoolImpl: " + boards)
        }
    }

    /**
     * Lets boards exist before a connection when isRemote is true; false does nothing.
     */
    fun initBoards(isRemote: Boolean) {
        if (isRemote) {
            initBoards()
        }
    }

    private var boards: List<Board>? = null
    private var boardIdsMap: HashMap<String, Board>? = null
    fun getBoards(): List<IBoard>? {
        return boards
    }

    /**
     * Creates a protocol ahead of connection; CONNECTED replaces it with a fresh one.
     */
    fun initProtocol() {
        protocol = createBleProtocol()
    }

    abstract fun createBleProtocol(): BleProtocol

    abstract fun onInitSupportBoards(): List<Board>

    /**
     * Moves the listener to background delivery; re-adding keeps its existing wrapper and pause
     * state.
     */
    open fun addResponseListener(listener: OnResponseListener) {
        if (!mResponseListenerMap.containsKey(listener)) {
            mResponseListenerMap.put(listener, ResponseListenerWrapper(listener))
        }
        mResponseUIListenerMap.remove(listener)
    }

    open fun addUIThreadResponseListener(listener: OnResponseListener) {
        if (!mResponseUIListenerMap.containsKey(listener)) {
            mResponseUIListenerMap.put(listener, ResponseListenerWrapper(listener))
        }
        mResponseListenerMap.remove(listener)
    }

    open fun removeResponseListener(listener: OnResponseListener) {
        mResponseUIListenerMap.remove(listener)
        mResponseListenerMap.remove(listener)
    }

    /**
     * Pause and resume act on whichever map holds the listener; a paused listener misses frames
     * and timeouts rather than receiving them later.
     */
    open fun pauseResponseListener(listener: OnResponseListener) {
        mResponseListenerMap[listener]?.setListening(false)
        mResponseUIListenerMap[listener]?.setListening(false)
    }

    open fun resumeResponseListener(listener: OnResponseListener) {
        mResponseListenerMap[listener]?.setListening(true)
        mResponseUIListenerMap[listener]?.setListening(true)
    }

    fun addDataChangeListener(listener: DataChangeListener) {
        mDataChangeListenerList.addIfAbsent(listener)
    }

    fun removeDataChangeListener(listener: DataChangeListener) {
        mDataChangeListenerList.remove(listener)
    }

    /**
     * Returns null when the command has no index or no protocol exists yet.
     */
    open fun createRequestData(command: Command): ByteArray? {
        if (command.index() == null) {
            Log.e(TAG, "createRequestData: index null, $command")
            return null
        }
        return protocol?.createRequestData(command)
    }

    /**
     * Dispatches a copy of the command; a null copy throws through !!, and false means null input
     * or a failed dispatch.
     */
    open fun resend(command: Command?): Boolean {
        if (command != null) {
            val newCommands = Command.copy(command)!!
            if (sendCommand(newCommands)) {
                return true
            }
        }
        return false
    }

    fun sendCommand(command: Command, addToFirst: Boolean = false): Boolean {
        return sendCommandImpl(command, addToFirst)
    }

    private fun sendCommandImpl(command: Command?, addToFirst: Boolean = false): Boolean {
        return dispatch(command, addToFirst)
    }

    fun isIAPCommand(command: Command): Boolean {
        return protocol?.isIAPResponseCMD(command.cmd) ?: false
    }

    /**
     * In IAP mode only commands whose cmd the protocol reports as an IAP response pass; with no
     * protocol every command is intercepted.
     */
    open fun intercept(command: Command): Boolean {
        return iapMode && !isIAPCommand(command)
    }

    internal var dispatcher: CommandDispatcher? = null
        private set
    open fun isSaveLogEnable(command: Command) = false

    /**
     * Returns false without a dispatcher; otherwise the result is whether the dispatcher is
     * running, not whether this command was sent.
     */
    open fun dispatch(command: Command?, addToFirst: Boolean = false): Boolean {
        if (command == null) {
            return false
        }
        dispatcher?.dispatch(command, addToFirst) ?: return false
        return dispatcher?.isRunning() ?: false
    }

    fun dispatchNoRepeat(command: Command?, addToFirst: Boolean = false): Boolean {
        if (command == null) {
            return false
        }
        dispatcher?.dispatchNoRepeat(command, addToFirst) ?: return false
        return dispatcher?.isRunning() ?: false
    }

    /**
     * An unknown boardId means no board, the same as null. The callback gets null at once when the
     * command cannot be built or dispatch returns false; otherwise the command carries it.
     */
    @JvmOverloads
    fun query(index: Index, boardId: String? = null, length: Int? = null, timeoutMillis: Int = defTimeoutMillis, callback: ((NbFrame?) -> Unit)? = null) {
        val board = if (boardId == null) null else getBoard(boardId)
        val queryCmd = commandFactory?.obtainReadCommand(index, timeoutMillis, length, board, callback)
        if (!sendCommandImpl(queryCmd, false)) {
            callback?.invoke(null)
        }
    }

    suspend fun querySync(index: Index): NbFrame? {
        return querySync(null, index)
    }

    /**
     * Resumes with whatever query's callback passes, including the immediate null on dispatch
     * failure.
     */
    suspend fun querySync(boardId: String? = null, index: Index): NbFrame? {
        return suspendCoroutine { continuation ->
            query(index, boardId, null, defTimeoutMillis) {
                continuation.resume(it)
            }
        }
    }

    fun write(index: Index, data: ByteArray) {
        val writeCommand = commandFactory?.obtainWriteCommand(index, data) ?: return
        sendCommandImpl(writeCommand, false)
    }

    /**
     * Encodes the value low byte first: 0x1234 becomes [0x34, 0x12].
     */
    fun write(index: Index, data: Short) {
        val dataBytes = ByteArray(2)
        dataBytes[0] = (data.toInt() and 0xff).toByte()
        dataBytes[1] = (data.toInt() shr 8 and 0xff).toByte()
        val writeCommand = commandFactory?.obtainWriteCommand(index, dataBytes) ?: return
        sendCommandImpl(writeCommand, false)
    }

    /**
     * Sends cmd at index 0 with an empty payload; unknown board ids are dropped silently.
     */
    fun write(boardId: String, cmd: Byte) {
        val board = getBoard(boardId) ?: return
        write(board, 0, cmd, ByteArray(0))
    }

    fun write(boardId: String, index: Byte, cmd: Byte, data: ByteArray) {
        val board = getBoard(boardId) ?: return
        write(board, index, cmd, data, false, defTimeoutMillis, -1)
    }

    fun write(board: IBoard, index: Byte, cmd: Byte, data: ByteArray) {
        write(board, index, cmd, data, false, defTimeoutMillis, -1)
    }

    /**
     * Tries the id as given, then lowercased, then uppercased, so BLE finds a board stored as ble;
     * returns null before boards exist.
     */
    open fun getBoard(id: String): IBoard? {
        var board = boardIdsMap?.get(id)
        if (board == null) {
            board = boardIdsMap?.get(id.lowercase(Locale.ENGLISH))
            if (board == null) {
                board = boardIdsMap?.get(id.uppercase(Locale.ENGLISH))
            }
        }
        return board
    }

    fun setVersionCode(id: String, versionCode: Int) {
        getBoard(id)?.versionCode = versionCode
    }

    fun getVersionCode(id: String): Int {
        return getBoard(id)?.versionCode ?: 0
    }

    /**
     * Runs onReadVersions on a new thread; which thread calls back depends on the subclass.
     */
    fun readVersions(callback: (NbBluetoothDevice) -> Unit) {
        thread {
            onReadVersions(callback)
        }
    }

    protected abstract fun onReadVersions(callback: (NbBluetoothDevice) -> Unit)

    /**
     * Encrypted BleProtocol2 queries through the comm board; any other protocol, or none, uses the
     * default board. Returns null if the query fails.
     */
    open suspend fun querySn(): String? {
        return when ((protocol as? BleProtocol2)?.isEncrypt()) {
            true -> {
                querySync(getCommBoard()?.id(), CommonIndex.SN)?.getString()
            }
            else -> {
                querySync(CommonIndex.SN)?.getString()
            }
        }
    }

    open suspend fun queryPassword(): String? {
        return querySync(CommonIndex.PASSWORD)?.getString()
    }

    /**
     * Both password calls do nothing unless the current processor is a PasswordProcessor.
     */
    fun skipInputPassword() {
        val proccessor = preparatoryProcessor
        if (proccessor is PasswordProcessor) {
            proccessor.skipPassword()
        }
    }

    fun checkPassword(password: String) {
        val proccessor = preparatoryProcessor
        if (proccessor is PasswordProcessor) {
            proccessor.checkPassword(password)
        }
    }

    /**
     * Writes 1 to either the LOCK or the UNLOCK index rather than a flag value to one index.
     */
    open fun lock(lock: Boolean) {
        write(if (lock) CommonIndex.LOCK else CommonIndex.UNLOCK, 1)
    }

    /**
     * Null when the query fails; otherwise the LOCK mark applied to the frame's short value.
     */
    open suspend fun isLock(): Boolean? {
        //是否锁定
        return querySync(CommonIndex.QUK_BOOL)?.let { frame ->
            CommonBoolMark.LOCK.bool(frame.getShort())
        }
    }

    /**
     * 激活返回null表示成功，否则返回相关信息
     * @param timeInMillis 时间戳，10位时按秒处理
     * @param code 激活码
     * @param length 数据总长度（含2字节日期）
     */
    open fun activate(timeInMillis: Long, code: Long, length: Int): Int? {
        if (length < 2) return -1
        // A 10-digit value is seconds: 1700000000 becomes 1700000000000 ms, while a 13-digit value
        // is used as is.
        val time = if (timeInMillis.toString().length == 10) {
            timeInMillis * 1000
        } else timeInMillis
        val strDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))
        val arrDate = strDate.split("-".toRegex()).toTypedArray()
        if (arrDate.size < 3) {
            return -2
        }
        // arrDate.size is 3 here, so substring(1) drops the first digit of the year: 2024 gives
        // 24.
        val year = arrDate[0].substring(arrDate.size - 2).toInt()
        val month = arrDate[1].toInt()
        val day = arrDate[2].toInt()
        // Packs year from bit 9 up, month in bits 5 to 8 and day in bits 0 to 4: 2024-03-15 gives
        // (24 shl 9) or (3 shl 5) or 15 = 0x306F.
        val value = ((year and 0xFF shl 9) or (month and 0xFF shl 5) or (day and 0xFF)).toShort()
        val bytes = ByteArray(length)
        // The first length - 2 bytes are code low byte first, then the date low byte first; length
        // 6 with code 0x0A0B0C0D and that date gives [0x0D, 0x0C, 0x0B, 0x0A, 0x6F, 0x30].
        for (i in 0 until length - 2) {
            bytes[i] = (code shr i * 8 and 0xFF).toByte()
        }
        bytes[length - 2] = (value.toInt() and 0xFF).toByte()
        bytes[length - 1] = (value.toInt() shr 8 and 0xFF).toByte()
        // Returns null once the payload is handed to activate(bytes), without waiting for any
        // reply.
        activate(bytes)
        return null
    }

    /**
     * Sent to the board with id ctrl at index 0; with no such board nothing is sent.
     */
    open fun activate(data: ByteArray) {
        write("ctrl", 0x00, 0x57, data)
    }

    /**
     * Before a protocol exists only the password is stored.
     */
    open fun setEncrypt(password: String?, encryptKey: ByteArray?) {
        this.password = password
        protocol?.setEncrypt(password, encryptKey)
    }

    abstract fun createAudioUpdater(): FirmwareUpdater?
    abstract fun createFirmwareUpdater(): FirmwareUpdater?
    open fun createFileUpdater(): FirmwareUpdater? {
        return null
    }

    fun getFirmwareUpdater() = firmwareUpdater

    fun setSoundEffectUpdater(updater: FirmwareUpdater?) {
        soundEffectUpdater = updater
    }

    fun getSoundEffectUpdater(): FirmwareUpdater? {
        // Sound effect and file transfer updaters are created lazily and kept across disconnects;
        // if creation returns null, the next get tries again.
        if (soundEffectUpdater == null) {
            soundEffectUpdater = createAudioUpdater()
        }
        return soundEffectUpdater
    }

    fun setFileTransferUpdater(updater: FirmwareUpdater?) {
        fileTransferUpdater = updater
    }

    fun getFileTransferUpdater(): FirmwareUpdater? {
        if (fileTransferUpdater == null) {
            fileTransferUpdater = createFileUpdater()
        }
        return fileTransferUpdater
    }

    fun getOrCreateFirmwareUpdater(): FirmwareUpdater? {
        // The firmware updater is created lazily too but dropped on DISCONNECTED, so a new one is
        // made after reconnecting.
        if (firmwareUpdater == null) {
            firmwareUpdater = createFirmwareUpdater()
        }
        return firmwareUpdater
    }

    fun releaseFirmwareUpdater() {
        firmwareUpdater?.release()
        firmwareUpdater = null
    }

    /**
     * Without a processor this returns; for Encryption2Processor the provider must be set or !!
     * throws. Queued listeners are attached before prepare starts the timed preparation.
     */
    protected open fun onStartPrepare() {
        when {
            preparatoryProcessor == null -> {
                return
            }
            preparatoryProcessor is Encryption2Processor -> {
                (preparatoryProcessor as Encryption2Processor).passwordProvider = encryption2PasswordProvider!!
            }
        }
        prepareListeners.forEach {
            preparatoryProcessor?.addPrepareListener(it)
        }
        preparatoryProcessor?.prepare(preparatoryTimeout)
    }

    /**
     * Encryption levels: 0 is BleProtocol1 or unencrypted BleProtocol2, 1 is encrypted
     * BleProtocol2, 2 is BleEncryption2Protocol; with no protocol all three are false.
     */
    fun isEncryption0(): Boolean {
        return protocol is BleProtocol1 || (protocol is BleProtocol2 && protocol?.isEncrypt() == false)
    }

    fun isEncryption1(): Boolean {
        return protocol is BleProtocol2 && protocol?.isEncrypt() == true
    }

    fun isEncryption2(): Boolean {
        return protocol is BleEncryption2Protocol
    }

    /**
     * Stores connectTime in seconds and the cost since startConnectTime: 100 and 103 give 3; the
     * cost stays null when startConnectTime was never set.
     */
    open fun onPrepareSuccess() {
        connectTime = System.currentTimeMillis() / 1000
        var costTime: Long? = null
        if (startConnectTime != null) {
            costTime = connectTime!! - startConnectTime!!
        }
        connectCostTime = costTime
    }

    override fun onTimeout(command: Command) {
        notifyTimeout(command)
    }

    /**
     * Background listeners run first on this thread. With UI listeners the command rides a message
     * and the handler recycles it after delivery; otherwise it is recycled here, so callers must
     * not reuse it.
     */
    private fun notifyTimeout(command: Command) {
        notifyTimeout(mResponseListenerMap, command)
        if (!mResponseUIListenerMap.isEmpty()) {
            val msg = mUIHandler.obtainMessage(MSG_RESPONSE_TIMEOUT)
            msg.obj = command
            mUIHandler.sendMessage(msg)
        } else {
            dispatcher?.recycle(command)
        }
    }

    override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic, status: Int) {
        super.onCharacteristicRead(characteristic, status)
        // Only successful reads reach the response path; failed reads go only to the superclass.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            val value = characteristic.value
            onResponse(value)
        }
    }

    override fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int) {
        super.onCharacteristicWrite(characteristic, status)
        for (listener in mCharacteristicListeners) {
            listener.onCharacteristicWrite(characteristic)
        }
        // Every write is reported to characteristic listeners, but only writes to the command
        // characteristic advance the executor.
        if (characteristic.uuid == writeUUID) {
            executor?.onCharacteristicWrite()
        }
    }

    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
        super.onCharacteristicChanged(characteristic)
        for (listener in mCharacteristicListeners) {
            listener.onCharacteristicChanged(characteristic)
        }
        // Every notification goes to the response path whichever characteristic sent it.
        val value = characteristic.value
        onResponse(value)
    }

    fun onBleSdkRtpNotification(data: ByteArray) {
        for (listener in mBleSdkRtpListeners) {
            listener.onRtspNotification(data)
        }
    }

    fun onBleSdkRtpTestNotification(data: ByteArray) {
        for (listener in mBleSdkRtpListeners) {
            listener.onTestNotification(data)
        }
    }

    /**
     * Synchronized on the device together with onBleSdkResponse, so GATT and SDK bytes reach the
     * dispatcher one call at a time; raw bytes are logged only while NbCrypto runs.
     */
    @Synchronized
    private fun onResponse(data: ByteArray) {
        if (NbCrypto.isRunning()) {
            log("onResponse: ${data.hexString("")}")
        }
        dispatcher!!.onResponse(data)
    }

    /**
     * Drops the data when there is no dispatcher.
     */
    @Synchronized
    fun onBleSdkResponse(data: ByteArray) {
        dispatcher?.onResponse(data)
    }

    /**
     * The SDK path parses with BleSdkClient and the command; the GATT path uses the protocol,
     * ignores the command and returns null without a protocol.
     */
    open fun parserResponseData(command: Command?, data: ByteArray): List<NbFrame>? {
        if (useBleSdk) {
            return BleSdkClient.parserResponseData(command, data)
        }
        return protocol?.parserResponseData(data)
    }

    /**
     * Order: cached short values and data-change events first when triggerInnerResponse is set,
     * then background listeners, then UI listeners. With a command, UI listeners later get
     * command.response rather than these frames; without UI listeners the command is recycled at
     * once.
     */
    open fun notifyResponse(frames: List<NbFrame>?, command: Command? = null, triggerInnerResponse: Boolean = true) {
        if (triggerInnerResponse && frames != null) {
            for (frame in frames) {
                onResponse(frame)
            }
        }
        notifyResponse(mResponseListenerMap, frames)
        if (!mResponseUIListenerMap.isEmpty()) {
            if (command == null) {
                val msg = mUIHandler.obtainMessage(MSG_RESPONSE)
                msg.obj = frames
                mUIHandler.sendMessage(msg)
            } else {
                val msg = mUIHandler.obtainMessage(MSG_RESPONSE_SUCCESS)
                msg.obj = command
                mUIHandler.sendMessage(msg)
            }
        } else {
            if (command != null) {
                dispatcher?.recycle(command)
            }
        }
    }

    protected open fun onResponse(frames: List<NbFrame>): Boolean {
        return false
    }

    /**
     * The board is ignored here; gives 0 when no protocol exists.
     */
    open fun getReadResponseCmd(board: IBoard?): Byte {
        return protocol?.readReceiveCmd() ?: 0
    }

    open fun writeCharacteristic(data: ByteArray, noResponse: Boolean): Boolean {
        return getBleConnector().writeCharacteristic(service?.getCharacteristic(writeUUID), data, noResponse)
    }

    /**
     * RTP, RTCP and speed-test data go to BleSdkClient on the SDK path, or to fixed
     * characteristics of the file service with noResponse true on the GATT path.
     */
    open fun writeRtp(data: ByteArray): Boolean {
        if (useBleSdk) {
            return BleSdkClient.writeRtpData(this, data)
        }
        return getBleConnector().writeCharacteristic(fileService?.getCharacteristic(UUID.fromString("6e400002-0000-0000-006e-696e65626f74")), data, true)
    }

    open fun writeRtcp(data: ByteArray): Boolean {
        if (useBleSdk) {
            return BleSdkClient.writeRtcpData(this, data)
        }
        return getBleConnector().writeCharacteristic(fileService?.getCharacteristic(UUID.fromString("6e400003-0000-0000-006e-696e65626f74")), data, true)
    }

    open fun writeTestSpeed(data: ByteArray): Boolean {
        if (useBleSdk) {
            return BleSdkClient.writeTestSpeed(this, data)
        }
        return getBleConnector().writeCharacteristic(fileService?.getCharacteristic(UUID.fromString("6e400005-0000-0000-006e-696e65626f74")), data, true)
    }

    /**
     * Connected only after preparation has succeeded; the SDK path also requires BleSdkClient's
     * connected device to have this MAC, the GATT path the base link state.
     */
    override fun isConnected(): Boolean {
        val isPrepared = preparatoryProcessor?.isPrepared ?: false
        if (useBleSdk) {
            val connectedDevice = BleSdkClient.connectedDevice()
            return connectedDevice != null && connectedDevice.mac == this.mac && isPrepared
        } else {
            return super.isConnected() && isPrepared
        }
    }

    interface OnResponseListener {
        fun onResponse(device: NbBluetoothDevice, frame: NbFrame)

        fun onTimeout(device: NbBluetoothDevice, command: Command)
    }

    /**
     * Wraps a listener so it can be paused. isListening() reads the wrapped listener's own flag
     * when it implements PauseAbleResponseListener, otherwise the inherited flag, which starts
     * true.
     */
    private class ResponseListenerWrapper constructor(private val mListener: OnResponseListener) : SimplePauseAbleResponseListener() {
        private var isListening = false
        override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
            if (!isListening()) {
                return
            }
            mListener.onResponse(device, frame)
        }

        override fun onTimeout(device: NbBluetoothDevice, command: Command) {
            if (!isListening()) {
                return
            }
            mListener.onTimeout(device, command)
        }

        override fun isListening(): Boolean {
            return if (mListener is PauseAbleResponseListener) mListener.isListening() else super.isListening()
        }

        /**
         * Sets the local, inherited and wrapped flags together so either read path agrees.
         */
        override fun setListening(listening: Boolean) {
            isListening = listening
            super.setListening(listening)
            if (mListener is PauseAbleResponseListener) {
                mListener.setListening(listening)
            }
        }
    }

    interface PauseAbleResponseListener : OnResponseListener {
        fun isListening(): Boolean
        fun setListening(listening: Boolean)
    }

    /**
     * Starts in the listening state; subclasses implement only onResponse and onTimeout.
     */
    abstract class SimplePauseAbleResponseListener : PauseAbleResponseListener {
        private var isListening: Boolean = true
        override fun isListening() = isListening
        override fun setListening(listening: Boolean) {
            this.isListening = listening
        }
    }

    /**
     * Called from onResponse(frame) when a two-byte value for an index is new or changed.
     */
    interface DataChangeListener {
        fun onShortValueChange(device: NbBluetoothDevice, frame: NbFrame, value: Short)
    }

    interface ReportListener {
        fun onReport(device: NbBluetoothDevice, frame: NbFrame)
    }

    interface CharacteristicListener {
        fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic)
        fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic)
    }

    interface BleSdkRtpListener {
        fun onRtspNotification(data: ByteArray)
        fun onTestNotification(data: ByteArray)
    }

    /**
     * The cast to T is unchecked because T is erased, so a component of another type is returned
     * as is and fails only where the caller uses it as T.
     */
    open fun <T : BluetoothComponent> getComponent(name: String): T? {
        return bluetoothComponentsMap[name] as? T
    }

    /**
     * A second component under the same name replaces the first.
     */
    fun addComponent(name: String, component: BluetoothComponent) {
        bluetoothComponentsMap[name] = component
    }

    fun addReportListener(listener: ReportListener) {
        mReportListeners.addIfAbsent(listener)
    }

    fun removeReportListener(listener: ReportListener) {
        mReportListeners.remove(listener)
    }

    /**
     * Calls every report listener for each frame; a null list does nothing.
     */
    internal fun notifyReportListener(nbFrames: List<NbFrame>?) {
        nbFrames?.forEach { nbFrame ->
            mReportListeners.forEach {
                it.onReport(this, nbFrame)
            }
        }
    }

    fun addFrameListener(listener: OnResponseListener) {
        mFrameListeners.addIfAbsent(listener)
    }

    fun removeFrameListener(listener: OnResponseListener) {
        mFrameListeners.remove(listener)
    }

    internal fun notifyFrameListener(frames: List<NbFrame>) {
        frames.forEach { nbFrame ->
            mFrameListeners.forEach {
                it.onResponse(this, nbFrame)
            }
        }
    }

    fun addCharacteristicListener(listener: CharacteristicListener) {
        mCharacteristicListeners.addIfAbsent(listener)
    }

    fun removeCharacteristicListener(listener: CharacteristicListener) {
        mCharacteristicListeners.remove(listener)
    }

    fun addBleSdkRtpListener(listener: BleSdkRtpListener) {
        mBleSdkRtpListeners.addIfAbsent(listener)
    }

    fun removeBleSdkRtpListener(listener: BleSdkRtpListener) {
        mBleSdkRtpListeners.remove(listener)
    }

    /**
     * Releases dispatcher, executor and processor without nulling them, and clears handler
     * messages, response maps and report listeners; data-change, frame, characteristic and RTP
     * listeners stay registered.
     */
    open fun release() {
        mUIHandler.removeCallbacksAndMessages(null)
        mResponseUIListenerMap.clear()
        mResponseListenerMap.clear()
        preparatoryProcessor?.release()
        dispatcher?.release()
        executor?.release()
        mReportListeners.clear()
    }

    fun refreshCache() {
        gatt?.let {
            refreshGatt(it)
        }
    }

    open fun getMtu(): Int {
        if (useBleSdk) {
            return BleSdkClient.getMtu(this)
        }
        return getBleConnector().mtu
    }

    open fun setPreferredPhy(txPhy: Int, rxPhy: Int, phyOptions: Int) {
    }

    /**
     * Reads the private mDeviceBusy field of the gatt by reflection; no gatt, a missing field or
     * an access failure all give false.
     */
    fun isDeviceBusy(): Boolean {
        try {
            val field = gatt!!::class.java.getDeclaredField("mDeviceBusy")
            field.isAccessible = true
            return field.get(gatt) as Boolean
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * The listener is set before startRead, and the returned reader has already started.
     */
    open fun startReadFile(type: Byte, board: IBoard, cacheFileMd5: String? = null, beginCmd: Byte? = null, readCmd: Byte? = null, verifyCmd: Byte? = null, readListener: BtFileReadListener): BtFileReader {
        val fileReader = BtFileReader(this, board)
        fileReader.listener = readListener
        fileReader.startRead(type, cacheFileMd5)
        return fileReader
    }

    fun isFirmwareUpdating(): Boolean {
        return firmwareUpdater?.isUpdating() ?: false
    }

    /**
     * Rebuilds the BleDevice with the same id, name, rssi and type but the new version, which
     * changes isSuportV3Auth and the sn getter; useBleSdk is untouched and nothing happens without
     * an SDK device.
     */
    fun updateEncryptProtocolVersion(newVersion: Int) {
        // 更新 BleDevice 对象
        bleSdkDevice?.let { oldDevice ->
            bleSdkDevice = BleDevice(
                oldDevice.id,
                oldDevice.name,
                oldDevice.rssi,
                oldDevice.bleType,
                newVersion
            )

            NBlog.i(TAG, "abc 更新设备协议版本: $mac -> V$newVersion")
        }
    }

    /**
     * 为后装设备进行配置更新
     */
    fun updateForRetrofitDevice() {
        NBlog.i(TAG, "updateForRetrofitDevice: 开始后装设备配置更新 for $mac")
        AnalyticsClient.track("f43h_init", mapOf("pg_id" to "dev","obj_id" to "后转仪表连接"))

        // Needs boards built first, through CONNECTED or initBoards(true); otherwise it returns
        // early and retrofitCommModule stays null.
        val idsMap = boardIdsMap ?: run {
            NBlog.i(TAG, "updateForRetrofitDevice: boardIdsMap 为空，跳过配置更新")
            return
        }

        val commandBoards = boards ?: run {

            NBlog.i(TAG, "updateForRetrofitDevice: boards 为空，跳过配置更新")
            return
        }

        // Missing ble and tft boards are added to the existing map in place and to a new list that
        // replaces boards; a second call adds nothing.
        val newBoards = arrayListOf<Board>()
        newBoards.addAll(commandBoards)

        // 添加 BLE 板子（如果不存在）
        if (!idsMap.containsKey("ble")) {
            val bleBoard = Board("ble", 0x4, 0x4)
            newBoards.add(bleBoard)
            idsMap["ble"] = bleBoard
            NBlog.i(TAG, "updateForRetrofitDevice: 添加 BLE 板子")
        }

        // 添加 TFT 板子（如果不存在）
        if (!idsMap.containsKey("tft")) {
            val tftBoard = Board("tft", 0x23, 0x23)
            newBoards.add(tftBoard)
            idsMap["tft"] = tftBoard
            NBlog.i(TAG, "updateForRetrofitDevice: 添加 TFT 板子")
        }

        // 赋值给 boards 变量
        boards = newBoards
        NBlog.i(TAG, "updateForRetrofitDevice: 配置更新完成，当前板子数量: ${newBoards.size}")
        // Set last, so isRetrofitDevice turns true only after the boards are in place.
        retrofitCommModule ="ble"

    }

    fun set5aa5Enable(enable: Boolean) {
        dispatcher?.setEnable(enable)
    }
    /*******************************通用文件发送接口*************************************************/
    private val iapDataSenders: MutableMap<String, IAPDataSender> = HashMap()
    /**
     * 设置文件数据发送器
     */
    fun setIAPDataSender(channel: String, sender: IAPDataSender) {
        iapDataSenders[channel] = sender
    }

    /**
     * 获取文件数据发送器
     */
    fun getIAPDataSender(channel: String): IAPDataSender? {
        return iapDataSenders[channel]
    }

    /**
     * Removes every channel mapped to this sender; matching entries are copied out first so the
     * map is not changed while it is being filtered.
     */
    fun removeDataSender(sender: IAPDataSender) {
        val hashMap = (iapDataSenders.filterValues { it == sender  }).toMap()
        hashMap.forEach {
            iapDataSenders.remove(it.key)
        }
    }
    /*******************************通用文件发送接口*************************************************/

    fun clear() {
        dispatcher?.clear()
    }

    open fun writeIAP(board: IBoard, index: Byte, cmd: Byte, data: ByteArray, timeout: Int, retryCount: Int, failResendDelay: Int, nextDelay: Long? = null) {
        // Resolves the board by id against this device's boards and drops the write when it is
        // unknown.
        val command = getBoard(board.id()) ?: return
        val fileCommand = commandFactory?.obtainIAPCommand(command, index, cmd, data, timeout, retryCount, failResendDelay, nextDelay) ?: return
        sendCommandImpl(fileCommand, false)
    }

    /*********************************** 发送指令 *********************************************/
    fun writeResponse(index: Index, data: ByteArray, callback: ((NbFrame?) -> Unit)? = null) {
        val writeCommand = commandFactory?.obtainWriteResponseCommand(index, data, callback) ?: return
        sendCommandImpl(writeCommand, false)
    }

    fun writeResponse(index: Index, data: ByteArray, cmd: Byte, timeoutMillis: Int = defTimeoutMillis, callback: ((NbFrame?) -> Unit)? = null) {
        val writeCommand = commandFactory?.obtainCustomWriteCommand(index, cmd, data, true, timeoutMillis, -1, callback) ?: return
        sendCommandImpl(writeCommand, false)
    }

    fun writeResponse(board: IBoard, index: Byte, cmd: Byte, rcmd: Byte, data: ByteArray, timeout: Int = defTimeoutMillis, tryCount: Int = -1, callback: ((NbFrame?) -> Unit)? = null) {
        val writeCommand = commandFactory?.obtainCustomWriteCommand(board, index, cmd, rcmd, data, true, timeout, tryCount, callback) ?: return
        sendCommandImpl(writeCommand, false)
    }

    /**
     * cmd is used as both the request cmd and the expected response cmd.
     */
    fun write(board: IBoard, index: Byte, cmd: Byte, data: ByteArray, hasResponse: Boolean, timeout: Int = defTimeoutMillis, tryCount: Int = -1) {
        val command = getBoard(board.id()) ?: return
        val writeCommand = commandFactory?.obtainCustomWriteCommand(command, index, cmd, cmd, data, hasResponse, timeout, tryCount) ?: return
        sendCommandImpl(writeCommand, false)
    }

    /**
     * Sleeps the calling thread for interval ms between write and query, so it must not run on the
     * main thread; the query is sent even if the write was dropped.
     */
    @Throws(InterruptedException::class)
    fun writeAndQuery(index: Index, data: Short, interval: Long = 0, callback: ((NbFrame?) -> Unit)? = null) {
        write(index, data)
        Thread.sleep(interval)
        query(index, null, null, defTimeoutMillis) {
            callback?.invoke(it)
        }
    }

    /*********************************** 发送指令 *********************************************/

    override fun equals(other: Any?): Boolean {
        // With the SDK, identity is the BleDevice: two devices holding equal BleDevice objects are
        // equal, and a bare BleDevice is compared directly; hashCode follows the same rule.
        if (useBleSdk) {
            if (other is NbBluetoothDevice) {
                return bleSdkDevice == other.bleSdkDevice
            }
            return bleSdkDevice == other
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        if (useBleSdk) {
            return bleSdkDevice?.hashCode() ?: 0
        }
        return super.hashCode()
    }

    /**
     * Reads sn through its getter, so V3 devices show the SDK name.
     */
    override fun toString(): String {
        return "NbBluetoothDevice(sn=$sn, deviceModel=$deviceModel)"
    }

    /**
     * Start and stop do nothing without a dispatcher.
     */
    fun start(commandQueue: CommandQueue) {
        dispatcher?.start(commandQueue)
    }

    fun stop(commandQueue: CommandQueue) {
        dispatcher?.stop(commandQueue)
    }

    /**
     * The comm board is the one with id ble, which updateForRetrofitDevice adds when missing.
     */
    open fun getCommBoard(): IBoard? {
        return getBoard("ble")
    }

}
