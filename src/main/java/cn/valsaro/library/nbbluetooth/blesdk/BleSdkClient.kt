/*
 * Bridges the app's Bluetooth layer to a native BLE SDK reached through RustBridge. It initializes
 * the SDK, runs scans that turn found BleDevice objects into NbBluetoothDevice objects for a scan
 * listener, and drives connections from a CryptoPwdProvider password: scan-then-connect, full
 * connect, or a GetSn connect followed by an AfterGetSn reconnect. It also sends commands and raw
 * test/RTP/RTCP data, parses response frames, and records analytics. Most SDK calls and state
 * changes are queued on the single-thread bleSdkExecutor, and listener callbacks are posted to the
 * main thread. Scans and connects need setDeviceProvider and setCryptoPwdProvider; without them,
 * devices are dropped or the connect ends as DISCONNECTED.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.connection.ConnectionListener
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.scan.OnBluetoothScanListener
import cn.valsaro.library.bluetooth.scan.ScanRuleConfig
import cn.valsaro.library.nbbluetooth.DeviceModel
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.SimpleBleDevice
import cn.valsaro.library.nbbluetooth.Utils
import cn.valsaro.library.nbbluetooth.analytics.BleAnalyticsManager
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.CryptoPwdProvider
import cn.valsaro.library.nbdebug.NbDebug
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.valsaro.blelibrary.BleDevice
import com.valsaro.blelibrary.ConnectOption
import com.valsaro.blelibrary.DeviceCallback
import com.valsaro.blelibrary.Message
import com.valsaro.blelibrary.NotifyCallback
import com.valsaro.blelibrary.OnResponseCallback
import com.valsaro.blelibrary.RustBridge
import com.valsaro.logger.NBlog
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * As a Kotlin object, one instance holds all scan and connection state for the process, so at most
 * one connecting and one connected device are tracked at a time.
 */
object BleSdkClient {
    const val TAG: String = "BleSdkClient"
    /**
     * Key in device.extras for the raw password bytes of the current attempt; saveEncryptPwd reads
     * it to persist the password.
     */
    private const val ENCRYPT2_PWD_BYTES = "BleSdkEncryptParamBytes"
    /**
     * Key in device.extras for the hex form of the password; connectAfterGetSN reads it to rebuild
     * its ConnectOption without asking the provider again.
     */
    private const val ENCRYPT2_PWD_HEX = "BleSdkEncryptParam"

    /**
     * One worker thread runs queued tasks strictly in submission order, so SDK calls never overlap
     * and, for example, an init queued before a scan runs first.
     */
    val bleSdkExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "BleSdkThread")
    }
    val workerThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "BleSdkWorkThread")
    }
    /**
     * Scan and connection listeners are invoked through this handler, and isDiscovering is read
     * and changed only inside its posts.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read and written only inside bleSdkExecutor tasks, so a second init after success returns at
     * once; after a failed init it stays false and a later init tries again.
     */
    private var hasInit = false
    /**
     * Used only for the support-device config. The factory claims every Int/Integer type and
     * writes it as a JSON string, so a field holding 5 is written as "5"; all other types use
     * Gson's normal adapters.
     */
    private val mSearchConfigGson = GsonBuilder()
        .registerTypeAdapterFactory(object : com.google.gson.TypeAdapterFactory {
            override fun <T> create(
                gson: Gson,
                type: com.google.gson.reflect.TypeToken<T>,
            ): com.google.gson.TypeAdapter<T>? {
                val rawType = type.rawType
                // Returning null tells Gson this factory does not handle the type, so it moves on
                // to the next factory.
                if (rawType != Int::class.java && rawType != Integer::class.java) {
                    return null
                }

                @Suppress("UNCHECKED_CAST")
                return IntToStringTypeAdapter() as com.google.gson.TypeAdapter<T>
            }
        })
        .create()

    /**
     * Writes numbers as strings and reads them back from either JSON numbers or numeric strings.
     */
    private class IntToStringTypeAdapter : com.google.gson.TypeAdapter<Number>() {
        override fun write(out: com.google.gson.stream.JsonWriter, value: Number?) {
            if (value == null) {
                out.nullValue()
            } else {
                out.value(value.toString())
            }
        }

        override fun read(reader: com.google.gson.stream.JsonReader): Number? {
            return when (reader.peek()) {
                com.google.gson.stream.JsonToken.NULL -> {
                    reader.nextNull()
                    null
                }

                // Numbers are read with nextLong.
                com.google.gson.stream.JsonToken.NUMBER -> reader.nextLong()
                com.google.gson.stream.JsonToken.STRING -> {
                    // Strings are parsed leniently: "12" gives 12, while "abc" gives null instead
                    // of throwing.
                    val value = reader.nextString()
                    value.toLongOrNull()
                }

                else -> throw IllegalArgumentException("Unexpected token: ${reader.peek()}")
            }
        }
    }

    /**
     * Holds the current scan's devices. Each new scan clears it, the scan callbacks add to it on
     * bleSdkExecutor, and cancelDiscovery copies it on the main thread. Entries are unique by mac
     * because each callback checks before adding.
     */
    private val mScanDeviceList = CopyOnWriteArrayList<NbBluetoothDevice>()
    /**
     * Turns SDK BleDevice objects into app devices; while it is null, createDevice returns null
     * and the default scan callback drops every new device.
     */
    internal var mBleSdkDeviceProvider: BleSdkDeviceProvider? = null
    /**
     * True while a scan-then-connect is running. scanConnect sets it; cancelDiscovery and the
     * scan-connect timeout clear it.
     */
    internal var mScanConnectStart: Boolean = false

    /**
     * Volatile because it is written from the executor and from callers' threads, and connect
     * reads it on the caller's thread.
     */
    @Volatile
    private var mSdkStatus: BleSdkStatus = BleSdkStatus.UNINITIALIZED

    fun sdkStatus(): BleSdkStatus {
        return mSdkStatus
    }

    /**
     * The value is always assigned, but a log line is written only when it changes.
     */
    fun setSdkStatus(status: BleSdkStatus) {
        if (mSdkStatus != status) {
            NBlog.i(TAG, "BleSdk status -> $status")
        }
        mSdkStatus = status
    }

    /**
     * Returns at once; the work runs on bleSdkExecutor. A non-negative RustBridge.init result
     * marks the SDK READY, pushes remote config and then requests the session token, in that order
     * on the same thread. A negative result sets ERROR and leaves hasInit false.
     */
    fun init() {
        bleSdkExecutor.execute {
            if (hasInit) {
                return@execute
            }
            setSdkStatus(BleSdkStatus.INITIALIZING)
            NBlog.i(TAG, "BleSdk init")
            val result = RustBridge.init()
            if (result >= 0) {
                NBlog.i(TAG, "BleSdk init success")
                hasInit = true
                setSdkStatus(BleSdkStatus.READY)
                // 远程配置下发到 BleSDK
                syncSdkConfigs()
                BleSdkSessionTokenManager.getInstance().fetchAndActivateBleSdkTokenIfNeed(false)
            } else {
                NBlog.i(TAG, "BleSdk init failed")
                setSdkStatus(BleSdkStatus.ERROR)
            }
        }
    }

    /**
     * 将远程配置（sdkCfg）下发到 BleSDK。
     */
    private fun syncSdkConfigs() {
        // A null or empty sdkCfg skips the sync, so the SDK keeps whatever config it already has.
        val sdkConfigs = BleSdkConfig.sdkCfg
        if (sdkConfigs.isNullOrEmpty()) {
            NBlog.i(TAG, "zwx 1022 sdkConfigs is empty, skip sync to BleSDK")
            return
        }
        try {
            // The payload is a JSON object of the form
            // {"id":"setRemoteConfig","method":"setRemoteConfig","params":<sdkCfg>}.
            val setRemoteConfig = mapOf(
                "id" to "setRemoteConfig",
                "method" to "setRemoteConfig",
                "params" to sdkConfigs,
            )
            val payload = Gson().toJson(setRemoteConfig)
            val result = RustBridge.callMethod("setRemoteConfig", payload)
            NBlog.i(TAG, "zwx 1022 sdkConfigs sync to BleSDK: $payload, result: $result")
        } catch (e: Exception) {
            NBlog.i(TAG, "zwx 1022 sdkConfigs sync to BleSDK failed: ${e.message}")
        }
    }

    fun initSdkLogTrack() {
        // The callback is registered before the tracking flag is turned on, and both run on the
        // executor after any queued init.
        bleSdkExecutor.execute {
            NBlog.i(TAG, "BleSdk initSdkLogTrack")
            RustBridge.registerLogTrackingCallback(BleSdkClientLogTrackingCallback())
            RustBridge.setLogTrackingFlag(true)
        }
    }

    /**
     * Runs on the caller's thread. If the SDK already has an info model for this address, its
     * name, bleType and encVer are used. Otherwise it falls back to the system device name,
     * deviceModel.btBroadcastId and the value 2. A constructor exception, or a missing provider,
     * yields null.
     */
    fun createDevice(deviceModel: DeviceModel, bluetoothDevice: BluetoothDevice): NbBluetoothDevice? {
        NbDebug.log(TAG, "zwx 1022 createDevice start")
        val device: BleDevice?
        var nbDevice: NbBluetoothDevice? = null
        // Looks up the model the SDK kept for this address; this choice decides which branch
        // supplies the BleDevice fields.
        val existModel = RustBridge.getDeviceInfoModel(bluetoothDevice.address.toString())
        if (existModel != null) {
            device = try {
                BleDevice (
                    bluetoothDevice.address ?: "",
                    existModel.name,
                    0,
                    existModel.bleType,
                    existModel.encVer,
                )
            } catch (e: Exception) {
                NbDebug.log(TAG, "zwx 1022 createDevice error: ${Log.getStackTraceString(e)}")
                null
            }
            if (device == null) {
                return null
            }
            nbDevice = mBleSdkDeviceProvider?.createDevice(device)
        } else {
            device = try {
                    BleDevice(
                    bluetoothDevice.address ?: "",
                    bluetoothDevice.name ?: "",
                    0,
                    deviceModel.btBroadcastId,
                    2,
                )
            } catch (e: Exception) {
                NbDebug.log(TAG, "zwx 1022 createDevice error: ${Log.getStackTraceString(e)}")
                null
            }
            if (device == null) {
                return null
            }
            nbDevice = mBleSdkDeviceProvider?.createDevice(device)
        }
        return nbDevice
    }

    fun setDeviceProvider(deviceProvider: BleSdkDeviceProvider) {
        this.mBleSdkDeviceProvider = deviceProvider
    }

    /**
     * Changed only inside main-thread posts, which serialize start and finish, so a second
     * startDiscovery while one runs is ignored.
     */
    var isDiscovering = false
        private set

    private var mScanRuleConfig: ScanRuleConfig? = null
    /**
     * Only the timeout from this config is used, and only by startDiscovery.
     */
    fun setScanRuleConfig(scanRuleConfig: ScanRuleConfig) {
        this.mScanRuleConfig = scanRuleConfig
    }

    private var mScanListener: OnBluetoothScanListener<NbBluetoothDevice>? = null
    fun setDeviceScanListener(listener: OnBluetoothScanListener<NbBluetoothDevice>) {
        this.mScanListener = listener
    }

    /**
     * The guard and onBluetoothScanStarted run on the main thread. Clearing the list, setting
     * SCANNING and starting an unfiltered scan run on the executor. If the config gives no
     * positive timeout, the scan runs until cancelDiscovery.
     */
    fun startDiscovery() {
        NBlog.i(TAG, "startDiscovery")
        mainHandler.post {
            if (isDiscovering) {
                return@post
            }
            isDiscovering = true
            mScanListener?.onBluetoothScanStarted()
            bleSdkExecutor.execute {
                mScanDeviceList.clear()
                setSdkStatus(BleSdkStatus.SCANNING)
                RustBridge.scan(arrayOf(), mBleSdkScanCallback)

                val timeout: Long? = mScanRuleConfig?.getTimeout()
                // 设置超时
                if (timeout != null && timeout > 0) {
                    // For example, a timeout of 10000 calls cancelDiscovery after 10 seconds,
                    // which reports the devices found so far.
                    mainHandler.postDelayed(mScanFinishRunnable, timeout)
                }
            }
        }
    }

    /**
     * This can be called from any thread. onBluetoothScanFinished fires only if a discovery was
     * active, and it receives a copy of the scan list, which the next scan clears.
     */
    fun cancelDiscovery() {
        NBlog.i(TAG, "cancelDiscovery")
        // Both pending timeouts are removed so an old timer cannot end a later scan or fire a
        // stale scan-connect timeout.
        mainHandler.removeCallbacks(mScanFinishRunnable)
        mainHandler.removeCallbacks(mScanConnectFinishRunnable)
        // This also ends any scan-then-connect; connect calls cancelDiscovery before scanConnect,
        // which then sets the flag again.
        mScanConnectStart = false
        // stopScan and the status reset run on the calling thread, not on bleSdkExecutor.
        RustBridge.stopScan()
        setSdkStatus(BleSdkStatus.READY)
        mainHandler.post {
            if (isDiscovering) {
                mScanListener?.onBluetoothScanFinished(ArrayList(mScanDeviceList))
                isDiscovering = false
            }
        }
    }

    /**
     * 开始带过滤条件的设备扫描
     */
    fun startDiscoveryWithFilters(filterJson: String, timeout: Long? = null) {
        // Works like startDiscovery, with three differences: the filter JSON is sent to the SDK,
        // the timeout comes from the argument rather than the scan config, and results go through
        // mBleSdkScanFilterCallback. If scanWithFilters throws, the status becomes ERROR,
        // onBluetoothScanFailed is posted and isDiscovering is reset, so a new scan can start.
        NBlog.i(TAG, "startDiscoveryWithFilters $filterJson")
        mainHandler.post {
            if (isDiscovering) {
                return@post
            }
            isDiscovering = true
            mScanListener?.onBluetoothScanStarted()
            bleSdkExecutor.execute {
                mScanDeviceList.clear()
                setSdkStatus(BleSdkStatus.SCANNING)
                try {
                    RustBridge.scanWithFilters(filterJson, mBleSdkScanFilterCallback)
                } catch (e: Exception) {
                    NBlog.e(TAG, "startDiscoveryWithFilters error: ${Log.getStackTraceString(e)}")
                    setSdkStatus(BleSdkStatus.ERROR)
                    mainHandler.post {
                        mScanListener?.onBluetoothScanFailed()
                        isDiscovering = false
                    }
                    return@execute
                }

                // 设置超时
                if (timeout != null && timeout > 0) {
                    mainHandler.postDelayed(mScanFinishRunnable, timeout)
                }
            }
        }
    }

    /**
     * Builds SimpleBleDevice objects directly without the provider. A mac already in the list is
     * skipped, and no fields of the stored device are updated.
     */
    private val mBleSdkScanFilterCallback = object : DeviceCallback {
        override fun onDeviceFound(devices: Array<BleDevice>) {
            // The array is copied before the executor hop, so later work does not depend on the
            // array the SDK passed in.
            val list = devices.toList()
            bleSdkExecutor.execute {
                val addDeviceList: MutableList<NbBluetoothDevice> = mutableListOf()
                for (sdkDevice in list) {
                    // Devices are matched by comparing the stored mac with the SDK device id.
                    val deviceIndex = mScanDeviceList.indexOfFirst { it.mac == sdkDevice.id }

                    if (deviceIndex == -1) {
                        val simpleDevice = SimpleBleDevice(
                            BluetoothDeviceWrapper(null, sdkDevice.rssi, null),
                            sdkDevice,
                        )
                        simpleDevice.mac = sdkDevice.id
                        simpleDevice.rssi = sdkDevice.rssi
                        mScanDeviceList.add(simpleDevice)

                        addDeviceList.add(simpleDevice)
                    }
                }

                // All new devices from one callback go out in a single main-thread post, and the
                // listener sees them in arrival order.
                if (addDeviceList.isNotEmpty()) {
                    mainHandler.post {
                        for (device in addDeviceList) {
                            mScanListener?.onBluetoothFound(device)
                        }
                    }
                }
            }
        }
    }

    /**
     * New macs become devices through the provider. For a mac already in the list, only the
     * encryption protocol version is refreshed, when it differs or no SDK device is attached yet.
     * Such updates are not reported to the listener.
     */
    private val mBleSdkScanCallback = object : DeviceCallback {
        override fun onDeviceFound(devices: Array<BleDevice>) {
            val scanDevices = ArrayList<BleDevice>().apply { addAll(devices) }
            bleSdkExecutor.execute {
                val addDeviceList: MutableList<NbBluetoothDevice> = mutableListOf()
                for (sdkDevice in scanDevices) {
                    val deviceIndex = mScanDeviceList.indexOfFirst { it.mac == sdkDevice.id }

                    if (deviceIndex >= 0) {
                        val existingDevice = mScanDeviceList[deviceIndex]
                        val currentSdkDevice = existingDevice.bleSdkDevice
                        // For example, a device stored with version 2 that now advertises version
                        // 3 is updated to 3.
                        if (currentSdkDevice == null || currentSdkDevice.encryptProtocolVersion != sdkDevice.encryptProtocolVersion) {
                            existingDevice.updateEncryptProtocolVersion(sdkDevice.encryptProtocolVersion)
                            NbDebug.log(
                                TAG,
                                "zwx onDeviceFound update V3 protocol for existing device ${sdkDevice.id}",
                            )
                        }
                    } else {
                        val nbDevice = mBleSdkDeviceProvider?.createDevice(sdkDevice)
                        if (nbDevice == null) {
                            // A device the provider cannot create is not stored, so it is offered
                            // to the provider again on its next advertisement.
                            continue
                        }
                        mScanDeviceList.add(nbDevice)
                        addDeviceList.add(nbDevice)
                    }
                }

                if (addDeviceList.isNotEmpty()) {
                    mainHandler.post {
                        for (device in addDeviceList) {
                            mScanListener?.onBluetoothFound(device)
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted as the scan timeout, so an expired timeout ends the scan like an explicit cancel.
     */
    private val mScanFinishRunnable = Runnable {
        cancelDiscovery()
    }

    /**
     * Lock shared by scanConnect and the scan-connect timeout, so arming and expiring the
     * scan-then-connect do not interleave.
     */
    internal val mScanConnectObj = Any()
    /**
     * Posted by scanConnect for 15000 ms. If the scan-then-connect is still active when it runs,
     * it stops the scan, reports onConnectTimeout for the connecting device on the main thread and
     * clears that device.
     */
    internal val mScanConnectFinishRunnable = Runnable {
        synchronized(mScanConnectObj) {
            if (mScanConnectStart) {
                NBlog.i(TAG, "搜索设备超时: ${mConnectingDevice?.mac}")
                mScanConnectStart = false
                RustBridge.stopScan()
                if (mConnectingDevice != null) {
                    mConnectionListener.onConnectTimeout(mConnectingDevice!!)
                }
                mConnectingDevice = null
            }
        }
    }

    /**
     * Listeners added here receive every connect, timeout and state event that this object
     * reports.
     */
    internal val mConnectionListener: ConnectionListenerListWrap =
        ConnectionListenerListWrap()

    fun addConnectionListener(listener: ConnectionListener<NbBluetoothDevice>) {
        mConnectionListener.addListener(listener)
    }

    fun removeConnectionListener(listener: ConnectionListener<NbBluetoothDevice>) {
        mConnectionListener.removeListener(listener)
    }

    private var mCryptoPwdProvider: CryptoPwdProvider? = null

    private fun convertSupportDevicesToJson(supportDevices: Any): String {
        // Int fields are written as strings by mSearchConfigGson, so a field holding 3 goes to the
        // SDK as "3".
        return mSearchConfigGson.toJson(supportDevices)
    }

    fun setSupportDevicesConfig(supportDevices: Any) {
        NBlog.i(TAG, "setSupportDevicesConfig")
        // Serialization and the SDK call both run on the executor, so they happen after any queued
        // init.
        bleSdkExecutor.execute {
            val configJson = convertSupportDevicesToJson(supportDevices)
            RustBridge.setCloudSupportDevices(configJson)
        }
    }

    fun checkPassword(device: NbBluetoothDevice, password: String) {
        NBlog.i(TAG, "checkPassword")
        // Runs synchronously on the caller's thread rather than on bleSdkExecutor.
        RustBridge.setPassword(device.mac, password)
    }

    fun requestMtu(device: NbBluetoothDevice) {
        bleSdkExecutor.execute {
            NBlog.i(TAG, "requestMtu")
            // Only the mac is passed; the SDK decides which MTU to request.
            RustBridge.setMtu(device.mac)
        }
    }

    /**
     * 获取可用的数据长度（MTU 大于 20 时扣除 3 字节协议头）
     */
    fun getMtu(device: NbBluetoothDevice): Int {
        // For example, 23 gives 20 and 185 gives 182, while 20 or less is returned unchanged.
        val mtu = RustBridge.getMtu(device.mac)
        return if (mtu > 20) mtu - 3 else mtu
    }

    fun connectedDevice(): NbBluetoothDevice? {
        return mConnectedDevice
    }

    fun setCryptoPwdProvider(cryptoPwdProvider: CryptoPwdProvider) {
        this.mCryptoPwdProvider = cryptoPwdProvider
    }

    fun getConnectionState(mac: String): ConnectionState {
        // Matching is by mac, and the connected check comes first, so a mac that is both connected
        // and connecting reports CONNECTED.
        return if (mConnectedDevice?.mac == mac) {
            ConnectionState.CONNECTED
        } else if (mConnectingDevice?.mac == mac) {
            ConnectionState.CONNECTING
        } else {
            ConnectionState.DISCONNECTED
        }
    }

    /**
     * Volatile because it is written from main-thread posts, executor tasks and handler runnables.
     */
    @Volatile
    internal var mConnectingDevice: NbBluetoothDevice? = null
    @Volatile
    internal var mConnectedDevice: NbBluetoothDevice? = null

    /**
     * connectGetSN posts this with the connect timeout. Only disconnectInner and
     * disconnectAllDevicesInner remove it.
     */
    internal val mSdkConnectTimeoutRunnable = Runnable {
        onSdkConnectTimeout()
    }

    /**
     * Picks one of three paths on the executor. With needScan it uses scanConnect; when an SN is
     * already known for the mac it uses connectFull; otherwise it uses connectGetSN. Before that
     * it stops discovery and clears the connected device.
     */
    fun connect(
        device: NbBluetoothDevice,
        timeout: Int,
        needScan: Boolean,
    ) {
        NBlog.i(TAG, "连接蓝牙 mac=${device.mac} timeout=$timeout needScan=$needScan")
        // Only a status of CONNECTING blocks the call; SCANNING or any other status lets it go on.
        if (sdkStatus() == BleSdkStatus.CONNECTING) {
            return
        }
        // On the main thread the device is recorded at once, so getConnectionState reports
        // CONNECTING before the queued tasks run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 主线程调用时立即记录正在连接的设备
            mConnectingDevice = device
        }
        mainHandler.post {
            mConnectionListener.onStartConnect(device)
            mConnectingDevice = device
        }

        bleSdkExecutor.execute {
            NBlog.i(TAG, "device search info: ${mBleSdkDeviceProvider?.debugDeviceSearchConfig(device)}")

            // A repeated request for the mac that is already connected is ignored while a
            // connecting device is recorded.
            if (mConnectingDevice != null && mConnectedDevice?.mac == device.mac) {
                NBlog.i(TAG, "相同mac重复请求连接，忽略")
                return@execute
            }

            // Ends any running scan and scan-connect timeout before the new attempt sets
            // CONNECTING.
            cancelDiscovery()
            mConnectedDevice = null
            mConnectingDevice = device
            setSdkStatus(BleSdkStatus.CONNECTING)

            // A stored SN for the mac means the SN step can be skipped and a full connect used.
            val isSn = !NbBluetoothClient.getSn(device.mac).isNullOrEmpty()

            if (needScan) {
                scanConnect(device, timeout)
            } else if (isSn) {
                connectFull(device)
            } else {
                connectGetSN(device, timeout)
            }
        }
    }

    fun cancelConnect() {
        // no impl
    }

    internal fun connectFull(device: NbBluetoothDevice) {
        // Runs as its own executor task and continues only if mConnectingDevice still has this
        // mac. It takes the stored password or generates one from the UTF-8 device name, keeps the
        // hex and bytes in extras, and connects with a 30000 ms stage timeout. saveEncryptPwd runs
        // as soon as RustBridge.connect returns, in the same task.
        bleSdkExecutor.execute {
            // A disconnect or a connect to another mac since this task was queued ends the flow
            // here.
            if (mConnectingDevice == null || mConnectingDevice?.mac != device.mac) {
                NBlog.i(TAG, "zwx connectDirect 连接状态异常，流程中断")
                return@execute
            }

            val connectCallback = SdkConnectCallback()
            // The callback is stored on the device so disconnect can release it later.
            device.bleSdkConnectCallback = connectCallback
            val proxy = BleSdkClientConnectFullCallback(device)
            connectCallback.addListener(proxy)
            val cryptoProvider = mCryptoPwdProvider
            // Without a provider no password can be built, so the attempt is reported as
            // DISCONNECTED on the main thread.
            if (cryptoProvider == null) {
                NBlog.i(TAG, "cryptoProvider null")
                mainHandler.post {
                    mConnectionListener.onConnectionStateChanged(
                        device,
                        ConnectionState.DISCONNECTED,
                        "cryptoProvider null",
                    )
                }
                return@execute
            }

            var pwdBytes = cryptoProvider.getStoredPwd(device)
            if (pwdBytes == null || pwdBytes.isEmpty()) {
                NBlog.i(TAG, "generatePwd")
                val deviceNameBytes = device.name.toByteArray(Charsets.UTF_8)
                pwdBytes = cryptoProvider.generatePwd(device, deviceNameBytes)
            }
            val pwdHex = Utils.toHex(pwdBytes)
            device.extras.putString(ENCRYPT2_PWD_HEX, pwdHex)
            device.extras.putByteArray(ENCRYPT2_PWD_BYTES, pwdBytes)

            // An empty name is treated like a missing one, and the SN the provider stored for the
            // mac is used instead.
            val nodeName = device.name?.ifEmpty { null }
                ?: cryptoProvider.getStoredSNFromMac(device.mac)
            val btType = device.deviceType.bleType

            val connectOption = ConnectOption(
                encryptParam = pwdHex,
                connectStageTimeoutMills = 30000,
                connectType = "FullConnect",
                localName = nodeName,
                bleType = btType,
                sessionId = if (device.connectByUser) {
                    // The suffix marks whether the user started the connection, giving for example
                    // "<random uuid>_user".
                    UUID.randomUUID().toString() + "_user"
                } else {
                    UUID.randomUUID().toString() + "_auto"
                },
            )
            RustBridge.connect(device.mac, Gson().toJson(connectOption), connectCallback)

            // 结束流程，保存密钥
            saveEncryptPwd(device)
        }
    }

    private fun onSdkConnectTimeout() {
        // Runs on the main thread when the connect timeout expires. With no connected device this
        // is a connect timeout. If a device was already connected, it reports DISCONNECTED
        // instead. Either way both device fields are cleared and every device is disconnected.
        NBlog.i(TAG, "蓝牙sdk异常情况，超时未收到任何回调, mConnectingDevice: ${mConnectingDevice?.mac}")
        track("onSdkConnectTimeout", mConnectingDevice, "sdk异常，超时未收到任何回调")
        val connectingDevice = mConnectingDevice
        if (connectingDevice != null) {
            if (mConnectedDevice == null) {
                NBlog.i(TAG, "蓝牙连接超时")
                mConnectionListener.onConnectTimeout(connectingDevice)
            } else {
                NBlog.i(TAG, "蓝牙断开")
                connectingDevice.connectionState = ConnectionState.DISCONNECTED
                mConnectionListener.onConnectionStateChanged(
                    connectingDevice,
                    ConnectionState.DISCONNECTED,
                    "sdk connect timeout",
                )
            }
        }
        mConnectingDevice = null
        mConnectedDevice = null
        disconnectAllDevices()
    }

    /**
     * 先扫描到设备再连接
     */
    private fun scanConnect(device: NbBluetoothDevice, timeout: Int) {
        // Under the lock it marks the scan-then-connect active, sets SCANNING and starts an
        // unfiltered scan. The callback object holds the target device and timeout, so a match can
        // carry on the connect.
        synchronized(mScanConnectObj) {
            NBlog.i(TAG, "扫描后再连接: ${device.mac}")
            track("scanConnectStart", device, "scanConnect start")
            mScanConnectStart = true
            setSdkStatus(BleSdkStatus.SCANNING)
            // Removing before posting keeps at most one 15-second timeout pending, so a repeated
            // scanConnect restarts the timer.
            mainHandler.removeCallbacks(mScanConnectFinishRunnable)
            mainHandler.postDelayed(mScanConnectFinishRunnable, 15000L)
            RustBridge.scan(arrayOf(), BleSdkClientScanConnectCallback(device, timeout))
        }
    }

    /**
     * 获取SN
     */
    internal fun connectGetSN(device: NbBluetoothDevice, timeout: Int) {
        // Runs on bleSdkExecutor inside connect's task. It stores the timeout for the later
        // AfterGetSn step, arms mSdkConnectTimeoutRunnable and connects with type GetSn, the
        // "enqueue" strategy and needReconnect false. The callback and password extras it leaves
        // on the device are reused by connectAfterGetSN.
        NBlog.i(TAG, "connectGetSN")
        mConnectingDevice = device
        // Kept in a field so connectAfterGetSN uses the same stage timeout.
        mConnectTimeout = timeout
        // Reset so this attempt starts as not user-disconnected; disconnect sets it back to true.
        device.isDisconnectInitiative = false

        val cryptoProvider = mCryptoPwdProvider
        if (cryptoProvider == null) {
            NBlog.i(TAG, "cryptoProvider null")
            mainHandler.post {
                mConnectionListener.onConnectionStateChanged(
                    device,
                    ConnectionState.DISCONNECTED,
                    "cryptoProvider null",
                )
            }
            return
        }

        val connectCallback = SdkConnectCallback()
        device.bleSdkConnectCallback = connectCallback
        // The timer is armed before connecting; a timeout of 15000 runs onSdkConnectTimeout after
        // 15 s unless a disconnect removes it first.
        mainHandler.postDelayed(mSdkConnectTimeoutRunnable, timeout.toLong())

        val proxy = BleSdkClientConnectGetSnCallback(device)
        connectCallback.addListener(proxy)
        var pwdBytes = cryptoProvider.getStoredPwd(device)
        if (pwdBytes == null || pwdBytes.isEmpty()) {
            NBlog.i(TAG, "generatePwd")
            val deviceNameBytes = device.name.toByteArray(Charsets.UTF_8)
            pwdBytes = cryptoProvider.generatePwd(device, deviceNameBytes)
        }
        val pwdHex = Utils.toHex(pwdBytes)
        device.extras.putString(ENCRYPT2_PWD_HEX, pwdHex)
        device.extras.putByteArray(ENCRYPT2_PWD_BYTES, pwdBytes)

        // getSN 流程不需要重连
        val nodeName = device.name?.ifEmpty { null }
            ?: cryptoProvider.getStoredSNFromMac(device.mac)
        // bleType is sent only together with a known local name; with no name or stored SN both
        // are null.
        val btType = if (!nodeName.isNullOrEmpty()) {
            device.deviceType.bleType
        } else {
            null
        }
        val connectOption = ConnectOption(
            encryptParam = pwdHex,
            password = null,
            needReconnect = false,
            connectStageTimeoutMills = mConnectTimeout,
            handshakeStageTimeoutMills = device.preparatoryTimeout.toInt(),
            strategy = "enqueue",
            connectType = "GetSn",
            localName = nodeName,
            bleType = btType,
            sessionId = if (device.connectByUser) {
                UUID.randomUUID().toString() + "_user"
            } else {
                UUID.randomUUID().toString() + "_auto"
            },
        )
        val optionJson = Gson().toJson(connectOption)
        // 日志中隐藏密钥
        val logJson = if (pwdHex.isNullOrEmpty()) optionJson else optionJson.replace(pwdHex, "***")
        NBlog.i(TAG, "connectGetSN option=$logJson")
        RustBridge.connect(device.mac, optionJson, connectCallback)
    }

    internal fun connectAfterGetSN(device: NbBluetoothDevice) {
        // Second phase of the SN flow, queued on the executor. It reconnects with type AfterGetSn
        // using the hex password and SdkConnectCallback left on the device by connectGetSN, so the
        // same listeners get the results. It aborts if the connecting device was cleared or
        // changed, or if the hex or callback is missing.
        bleSdkExecutor.execute {
            NBlog.i(TAG, "connectAfterGetSN")
            Log.d(TAG, "connectAfterGetSN  mConnectingDevice = $mConnectingDevice")
            if (mConnectingDevice == null) {
                NBlog.i(TAG, "connectAfterGetSN 已经断开连接，流程中断")
                track("onProcess_2_fail", device, "connectAfterGetSN 已经断开连接，流程中断")
                return@execute
            }
            if (mConnectingDevice?.mac != device.mac) {
                NBlog.i(
                    TAG,
                    "connectAfterGetSN mac不匹配，忽略, connecting=${mConnectingDevice?.mac}, device=${device.mac}",
                )
                track("onProcess_2_fail", device, "connectAfterGetSN mac不匹配，忽略")
                return@execute
            }

            val pwdHex = device.extras.getString(ENCRYPT2_PWD_HEX)
            if (pwdHex.isNullOrEmpty()) {
                NBlog.i(TAG, "connectAfterGetSN pwdHex null")
                return@execute
            }

            // 重连
            val connectCallback = device.bleSdkConnectCallback
            if (connectCallback == null) {
                NBlog.i(TAG, "connectAfterGetSN connectCallback null")
                return@execute
            }

            val connectOption = ConnectOption(
                encryptParam = pwdHex,
                password = null,
                needReconnect = false,
                connectStageTimeoutMills = mConnectTimeout,
                handshakeStageTimeoutMills = device.preparatoryTimeout.toInt(),
                strategy = "enqueue",
                connectType = "AfterGetSn",
            )
            val optionJson = Gson().toJson(connectOption)
            // 日志中隐藏密钥
            NBlog.i(TAG, "connectAfterGetSN option=${optionJson.replace(pwdHex, "***")}")
            RustBridge.connect(device.mac, optionJson, connectCallback)
        }
    }

    internal fun saveEncryptPwd(device: NbBluetoothDevice) {
        // Persists the password bytes that the connect step left in extras; missing or empty
        // bytes, or a null provider, mean nothing is stored.
        val pwdBytes = device.extras.getByteArray(ENCRYPT2_PWD_BYTES)
        if (pwdBytes == null || pwdBytes.isEmpty()) {
            return
        }
        NBlog.i(TAG, "saveEncryptPwd")
        mCryptoPwdProvider?.storePwd(device, pwdBytes)
    }

    //  蓝牙透传
    fun registerResponseCallback(
        device: NbBluetoothDevice,
        responseCallback: OnResponseCallback,
        rtspNotifyCallback: NotifyCallback,
        rtspTestCallback: NotifyCallback,
    ) {
        // The response callback is registered for the device right away. The test and RTCP
        // callbacks are only kept, and are subscribed on the first writeTestSpeed or writeRtcpData
        // call.
        bleSdkExecutor.execute {
            NBlog.i(TAG, "registerResponseCallback")
            RustBridge.notify(device.mac, responseCallback)
            mTestDataNotifyCallback = rtspTestCallback
            mRtcpNotifyCallback = rtspNotifyCallback
        }
    }

    fun unregisterResponseCallback(device: NbBluetoothDevice) {
        bleSdkExecutor.execute {
            RustBridge.cancelNotify(device.mac)
        }
    }

    fun disconnect(device: NbBluetoothDevice) {
        // Runs on the executor. It releases and detaches the connect callback, marks the
        // disconnect as user-started, cancels notifications, and clears the connecting or
        // connected field only when its mac matches. It then asks the SDK to disconnect.
        bleSdkExecutor.execute {
            NBlog.i(TAG, "disconnect ${device.mac}")
            setSdkStatus(BleSdkStatus.DISCONNECTING)

            device.bleSdkConnectCallback?.release()
            device.bleSdkConnectCallback = null
            device.isDisconnectInitiative = true

            RustBridge.cancelNotify(device.mac)
            if (mConnectingDevice?.mac == device.mac) {
                mConnectingDevice = null
            }

            if (mConnectedDevice?.mac == device.mac) {
                mConnectedDevice = null
            }

            // Listeners hear DISCONNECTED only if the device was CONNECTED; the state is then set
            // to DISCONNECTED in all cases. This post may run after the SDK disconnect call.
            mainHandler.post {
                if (device.connectionState == ConnectionState.CONNECTED) {
                    mConnectionListener.onConnectionStateChanged(
                        device,
                        ConnectionState.DISCONNECTED,
                        "disconnect",
                    )
                }
                device.connectionState = ConnectionState.DISCONNECTED
            }
            disconnectInner(device)
        }
    }

    /**
     * 异步断开连接
     */
    private fun disconnectInner(device: NbBluetoothDevice) {
        NBlog.i(TAG, "记录断开设备时间戳1")
        // Records when the disconnect was requested, before any SDK work.
        mDisconnectTimestamp = System.currentTimeMillis()
        // Removing the timer means onSdkConnectTimeout cannot fire for an attempt that has already
        // been ended.
        mainHandler.removeCallbacks(mSdkConnectTimeoutRunnable)
        RustBridge.disconnect(device.mac, BleSdkClientDisconnectCallback())
        setSdkStatus(BleSdkStatus.DISCONNECTED)
    }

    fun disconnectAllDevices() {
        // Like disconnect, but it acts on whichever device is connected, clears both device fields
        // and asks the SDK to disconnect every device.
        bleSdkExecutor.execute {
            NBlog.i(TAG, "disconnectAllDevices")
            setSdkStatus(BleSdkStatus.DISCONNECTING)
            val connectedDevice = mConnectedDevice
            if (connectedDevice != null) {
                mainHandler.post {
                    if (connectedDevice.connectionState == ConnectionState.CONNECTED) {
                        mConnectionListener.onConnectionStateChanged(
                            connectedDevice,
                            ConnectionState.DISCONNECTED,
                            "disconnect",
                        )
                    }
                    connectedDevice.connectionState = ConnectionState.DISCONNECTED
                }
            }
            // The timestamp is taken only when a device was actually connected or connecting.
            if (mConnectedDevice != null || mConnectingDevice != null) {
                NBlog.i(TAG, "记录断开设备时间戳2")
                mDisconnectTimestamp = System.currentTimeMillis()
            }
            mConnectedDevice = null
            mConnectingDevice = null
            disconnectAllDevicesInner()
        }
    }

    /**
     * 异步断开所有设备
     */
    private fun disconnectAllDevicesInner() {
        mainHandler.removeCallbacks(mSdkConnectTimeoutRunnable)
        RustBridge.disconnectAll(BleSdkClientDisconnectAllDevicesCallback())
        // Resetting the flags makes the next write on a new connection subscribe again.
        isTestDataSubscribed = false
        isRtcpSubscribed = false
        setSdkStatus(BleSdkStatus.DISCONNECTED)
    }

    /**
     * 将指令转换为 BleSDK 消息的 json，参数缺失或转换失败时返回 null
     */
    private fun convertCommand(command: Command): String? {
        // For the "AA55" protocol the index is indexValueNew and the protocol head 0xAA55 is
        // passed. For any other protocol, index() is reduced to its low 8 bits (0x1FF becomes
        // 0xFF) and the head is null.
        val indexValue: Int? = if (command.protocol == "AA55") {
            command.indexValueNew
        } else {
            command.index()?.let { it.toInt() and 0xff }
        }
        val protocolHead: UShort? = if (command.protocol == "AA55") 0xAA55.toUShort() else null
        val targetId = command.targetId
        // A missing index or targetId returns null, which makes sendCommand return false without
        // calling the SDK.
        if (indexValue == null) {
            NbDebug.log(TAG, "convertCommand: index null, $command")
            return null
        }
        if (targetId == null) {
            NbDebug.log(TAG, "convertCommand: targetId null, $command")
            return null
        }
        val message = Message.bleMsg(
            targetId,
            command.cmd,
            indexValue,
            command.data,
            command.tag,
            protocolHead,
        )
        NbDebug.log(TAG, "bleSdkMsg send: ${message.toHex()}")
        // A serialization failure also yields null, so the caller sees false.
        return try {
            message.toJson()
        } catch (e: Exception) {
            null
        }
    }

    fun parserResponseData(command: Command?, data: ByteArray): List<NbFrame>? {
        // Expects byte 0 to hold the payload length, bytes 2, 3 and 4 to hold source, target and
        // cmd, and the payload to start at byte 6. The total size must be length + 6: with data[0]
        // = 3, data must be 9 bytes and the payload is bytes 6–8.
        NbDebug.log(TAG, "bleSdkMsg recv: ${Utils.toHex(data)}")
        if (data.size < 6) {
            NBlog.i(TAG, "zwx parseResponseData error, data.size < 6, data=${Utils.toHex(data)}")
            return null
        }
        val length = data[0]
        val lenInt = length.toInt() and 0xff
        if (data.size != lenInt + 6) {
            NBlog.i(TAG, "zwx parseResponseData error, data.size != 6 + lenInt, data=${Utils.toHex(data)}")
            return null
        }
        val sourceId = data[2]
        val targetId = data[3]
        val cmd = data[4]
        val payload = ByteArray(lenInt)
        if (lenInt > 0) {
            System.arraycopy(data, 6, payload, 0, lenInt)
        }
        val frame = NbFrame.obtain(length, sourceId, targetId, cmd, payload)
        // A nonzero byte 5 marks the wider fields. lengthNew comes from bytes 0–1 and indexNew
        // from bytes 4–5, both little-endian; bytes 03 00 give 3. The size check still uses byte 0
        // alone.
        if (data[5] != 0.toByte()) {
            frame.lengthNew = ByteBuffer.wrap(data, 0, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt()
            frame.indexNew = ByteBuffer.wrap(data, 4, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt()
        }
        NBlog.d(TAG, "zwx parsed response frame: $frame")
        return listOf(frame)
    }

    fun sendCommand(device: NbBluetoothDevice, command: Command): Boolean {
        // Runs on the caller's thread; the result is the SDK's write result, or false if the
        // command could not be converted.
        val commandJson = convertCommand(command) ?: return false
        return RustBridge.writeData(device.mac, commandJson, -1, null)
    }

    /**
     * Set by the first test write once a callback is registered; cleared by
     * disconnectAllDevicesInner.
     */
    private var isTestDataSubscribed = false
    fun writeTestSpeed(device: NbBluetoothDevice, data: ByteArray?): Boolean {
        // Empty data, or a device that is not the connected one, returns false without calling the
        // SDK.
        if (data == null || data.isEmpty()) {
            return false
        }
        if (mConnectedDevice == null || mConnectedDevice?.mac != device.mac) {
            return false
        }
        // Subscribes only once per connection, and only if registerResponseCallback supplied a
        // test callback; without one, writes still go out without a subscription.
        if (!isTestDataSubscribed && mTestDataNotifyCallback != null) {
            RustBridge.subscribeTestNotification(
                device.mac,
                mTestDataNotifyCallback!!,
            )
            isTestDataSubscribed = true
        }
        return RustBridge.writeTestData(device.mac, data, BleSdkClientTestSpeedCallback())
    }

    fun writeRtpData(device: NbBluetoothDevice, data: ByteArray?): Boolean {
        if (data == null || data.isEmpty()) {
            return false
        }
        if (mConnectedDevice == null || mConnectedDevice?.mac != device.mac) {
            return false
        }
        // Unlike the test and RTCP paths, RTP writes need no subscription first.
        return RustBridge.writeRtpData(device.mac, data, BleSdkClientRtpWriteCallback())
    }

    private var isRtcpSubscribed = false
    fun writeRtcpData(device: NbBluetoothDevice, data: ByteArray?): Boolean {
        if (data == null || data.isEmpty()) {
            return false
        }
        if (mConnectedDevice == null || mConnectedDevice?.mac != device.mac) {
            return false
        }
        // Same lazy one-time subscription as the test path, using the RTCP callback.
        if (!isRtcpSubscribed && mRtcpNotifyCallback != null) {
            RustBridge.subscribeRtcpNotification(
                device.mac,
                mRtcpNotifyCallback!!,
            )
            isRtcpSubscribed = true
        }
        return RustBridge.writeRtcpData(device.mac, data, BleSdkClientRtcpWriteCallback())
    }

    private var mTestDataNotifyCallback: NotifyCallback? = null
    private var mRtcpNotifyCallback: NotifyCallback? = null

    private var mDisconnectTimestamp: Long = 0
    /**
     * Default stage timeout in ms. connectGetSN overwrites it, and connectAfterGetSN reuses the
     * value.
     */
    private var mConnectTimeout: Int = 15000

    internal val trackAnalyticsBlackListDefault: List<String> = listOf("FsmEvent", "BleCommand")

    internal val trackXlogFilter: Array<String> = arrayOf("Init", "Handshake")

    internal val trackDebuglogFilter: Array<String> = arrayOf("Init", "Handshake", "BleCommand")
    
    // 事件类型映射为标准日志标签
    internal val trackLogTagMap: Map<String, String> = mapOf(
        "Init" to "sdk_init",
        "Handshake" to "sdk_connect",
        "FsmEvent" to "sdk_fsm",
        "BleErrorEvent" to "sdk_error",
        "BleSdkCbErrorEvent" to "sdk_error",
        "ConnectResult" to "sdk_connect",
        "BleCommand" to "sdk_command",
    )

    /**
     * 获取 BleSDK 保存的设备 SN
     */
    fun getBleSdkSavedSn(id: String): String? {
        // Synchronous call on the caller's thread, returning whatever SN the SDK has stored for
        // the id.
        return RustBridge.getSn(id)
    }

    /**
     * 读取当前蓝牙 RSSI 的异步入口，失败时回调 -1
     */
    fun readRssiOnce(id: String, trigger: (Int) -> Unit) {
        bleSdkExecutor.execute {
            try {
                // If readRssi throws, the trigger gets -1 on BleSdkThread rather than on the main
                // thread.
                RustBridge.readRssi(id, BleSdkClientRssiCallback(trigger))
            } catch (e: Exception) {
                e.printStackTrace()
                trigger.invoke(-1)
            }
        }
    }

    fun removeSdkSavedDevice(mac: String) {
        // Runs on the caller's thread. It sends
        // {"id":"removeSdkSavedDevice","method":"removeSdkSavedDevice","params":{"mac":<mac>}} to
        // callMethod with the mac as its first argument. Failures are only logged.
        NBlog.i(TAG, "zwx 1022 removeSdkSavedDevice: mac:$mac")
        try {
            val params = JsonObject().apply {
                addProperty("mac", mac)
            }
            val serializedPayload = JsonObject().apply {
                addProperty("id", "removeSdkSavedDevice")
                addProperty("method", "removeSdkSavedDevice")
                add("params", params)
            }.toString()
            RustBridge.callMethod(mac, serializedPayload)
            NBlog.i(TAG, "zwx 1022 removeSdkSavedDevice: callMethod removeSdkSavedDevice completed")
        } catch (e: Exception) {
            NBlog.i(
                TAG,
                "zwx 1022 removeSdkSavedDevice: failed to serialize removeSdkSavedDevice payload: ${e.message}",
            )
        }
    }

    fun track(event: String, device: NbBluetoothDevice?, desc: String? = null) {
        // Nothing is tracked unless the BLE SDK is in use and analytics tracking is enabled.
        if (!BleSdkConfig.useBleSdk) return
        if (!BleAnalyticsManager.getInstance().isEnableTrack()) {
            return
        }
        try {
            val trackData = HashMap<String, Any>().apply {
                // SN, encryption version and BLE type are added only when known; event_type and
                // the current sdk_status are always included.
                device?.sn?.let { put("sn", it) }
                device?.bleSdkDevice?.encryptProtocolVersion?.let { put("encrypt_version", it) }
                device?.bleSdkDevice?.bleType?.let { put("ble_type", it) }
                put("event_type", event)
                put("sdk_status", mSdkStatus)
                if (!desc.isNullOrEmpty()) {
                    put("desc", desc)
                }
            }
            BleAnalyticsManager.getInstance().track("BleSDKClient", trackData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
