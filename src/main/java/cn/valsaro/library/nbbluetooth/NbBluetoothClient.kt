/*
 * Singleton facade for Bluetooth scanning, connecting and disconnecting that forwards each call to
 * either BleSdkClient or the legacy BluetoothClient, choosing by BleSdkConfig.useBleSdk at the
 * moment of every call. Its initializer registers one scan bridge and one connection bridge with
 * both backends, and those bridges fan each backend event out to the listener lists kept here. A
 * connect call attaches the shared prepare listener and the password provider to the device. When
 * the device reports CONNECTED it becomes the remembered current device. When preparation
 * succeeds, a shared user index may have to be sent through the routed DeviceProvider before
 * listeners hear onPrepareSuccess. The supported device model list is shared by reference with the
 * scan parser interceptor and with createDevice.
 */
package cn.valsaro.library.nbbluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.Log
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.bluetooth.BluetoothClient
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.connection.BluetoothConnector
import cn.valsaro.library.bluetooth.connection.ConnectionListener
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.scan.OnBluetoothScanListener
import cn.valsaro.library.bluetooth.scan.ScanRuleConfig
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkClient
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig
import cn.valsaro.library.nbbluetooth.preparatory.PrepareListener
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.CryptoPwdProvider
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.DefaultCryptoPwdProvider
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto
import cn.valsaro.library.nbbluetooth.scan.DeviceTypeParserInterceptor
import cn.valsaro.library.nbbluetooth.scan.ScanRecordParserInterceptor
import com.valsaro.logger.NBlog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NbBluetoothClient : IBluetoothClient {
    /**
     * Assigned only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    /**
     * The last device either backend reported as CONNECTED; nothing here clears it on disconnect,
     * so getConnectedDevice re-checks isConnected before returning it.
     */
    private var mNbBluetoothDevice: NbBluetoothDevice? = null
    /**
     * Copy-on-write lists let the bridge callbacks iterate a snapshot while callers add or remove
     * listeners from other threads.
     */
    private val mNbConnectionListeners = CopyOnWriteArrayList<IBluetoothClient.NbConnectionListener>()
    private val mNbBluetoothScanListeners = CopyOnWriteArrayList<IBluetoothClient.NbBluetoothScanListener>()
    private val mBluetoothClient: BluetoothClient = BluetoothClient.getInstance()
    /**
     * A 15000 ms scan timeout, given to both backends in the initializer.
     */
    private val mScanRuleConfig: ScanRuleConfig = ScanRuleConfig.Builder().setTimeout(15 * 1000L).build()
    /**
     * The same list instance is handed to deviceTypeParserInterceptor below, so add and clear
     * calls here are visible to scan parsing without re-registration.
     */
    private val mSupportDeviceModels = CopyOnWriteArrayList<DeviceModel>()
    /**
     * Copied onto each device in connect, and onto BleSdkClient on the SDK path; reassigning it
     * affects only later connects.
     */
    var encryption2PasswordProvider: CryptoPwdProvider = DefaultCryptoPwdProvider()
    //NbBluetoothClient的log需要依赖外部初始化
    var logger: (String, String) -> Unit = { _: String, _: String ->

    }
    /**
     * Also decides whether the legacy connect path runs on the executor or on the calling thread.
     */
    var operateInWorkerThread = false
        set(value) {
            field = value
            // The legacy client keeps its own copy of the flag, so the setter pushes every change
            // through.
            BluetoothClient.operateInWorkerThread = value
        }
    /**
     * A single thread means legacy connects queued here run one at a time, in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    //是否保存蓝牙日志
    var saveBtLog = false
    /**
     * Built over mSupportDeviceModels, so parsing uses whatever models are registered at scan
     * time.
     */
    private val deviceTypeParserInterceptor = DeviceTypeParserInterceptor(mSupportDeviceModels)
    /**
     * One listener instance is shared by every device; each callback is relayed to all connection
     * listeners, and some callbacks act on the device first.
     */
    private val mPrepareListener = object : PrepareListener {
        override fun onNeedPassword(device: NbBluetoothDevice) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onNeedPassword(device)
            }
        }

        override fun onPasswordCorrect(device: NbBluetoothDevice) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onPasswordCorrect(device)
            }
        }

        override fun onPasswordError(device: NbBluetoothDevice) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onPasswordError(device)
            }
        }

        private fun successCallback(device: NbBluetoothDevice) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onPrepareSuccess(device)
            }
        }

        // With a non-null SN and a provider that asks for it, the user index is sent on an IO
        // coroutine and success is reported on Main only if sending returned true. On false the
        // device is disconnected and success is never reported. With a null SN, or no send needed,
        // success is reported at once on the calling thread.
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            val deviceSN = device.sn
            if (deviceSN != null) {
                /**
                 * 下发用户索引
                 */
                val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
                if (deviceProvider.checkNeedSendSharedUserIndex(deviceSN)) {
                    GlobalScope.launch(Dispatchers.IO) {
                        val result = deviceProvider.sendSharedUserIndex(deviceSN)
                        if (!result) {
                            NBlog.e("checkCommonUser2", "wUserBleId failed, reuslt:$result, deviceSN:$deviceSN")
                            // Uses the default fromUser = false, so this disconnect is not marked
                            // as user-initiated.
                            disconnect(device)
                            return@launch
                        }
                        withContext(Dispatchers.Main) {
                            successCallback(device)
                        }
                    }
                } else {
                    successCallback(device)
                }
            } else {
                successCallback(device)
            }
        }

        override fun onPrepareCancel(device: NbBluetoothDevice) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onPrepareCancel(device)
            }
        }

        override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
            // The disconnect is requested before listeners hear about the failure, with
            // disconnectByUser left false.
            disconnect(device)
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onPrepareFailed(device, error)
            }
        }

        override fun onCryptoStepBefore(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onCryptoStepBefore(device, step)
            }
        }

        override fun onCryptoStepAfter(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onCryptoStepAfter(device, step)
            }
        }

        override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onCryptoStepSuccess(device, step)
            }
        }

        override fun onCryptoStepFailed(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps, error: Throwable?) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onCryptoStepFailed(device, step, error)
            }
        }

        override fun onWaitInteraction(device: NbBluetoothDevice) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onWaitInteraction(device)
            }
        }

        override fun onInteractionSuccess(device: NbBluetoothDevice) {
            for (connectionListener in mNbConnectionListeners) {
                connectionListener.onInteractionSuccess(device)
            }
        }
    }

    /**
     * Runs on first access to the object. Both backends get the same config and bridges regardless
     * of the flag, so events still arrive if useBleSdk changes between calls.
     */
    init {
        mBluetoothClient.setScanRuleConfig(mScanRuleConfig)
        BleSdkClient.setScanRuleConfig(mScanRuleConfig)
        mBluetoothClient.addScanInterceptor(deviceTypeParserInterceptor)
        mBluetoothClient.addCreationInterceptor(ScanRecordParserInterceptor())
        // Placed first in the chain; it passes device, rssi and scan record on unchanged.
        mBluetoothClient.addScanInterceptorToFirst { chain ->
            chain.proceed(chain.device(), chain.rssi(), chain.scanRecord())
        }
        // Relays every scan event from whichever backend is scanning to all registered scan
        // listeners, in registration order.
        val bleSdkletScanListener = object : OnBluetoothScanListener<NbBluetoothDevice> {
            override fun onBluetoothScanStarted() {
                for (scanListener in mNbBluetoothScanListeners) {
                    scanListener.onBluetoothScanStarted()
                }
            }

            override fun onBluetoothFound(device: NbBluetoothDevice?) {
                for (scanListener in mNbBluetoothScanListeners) {
                    scanListener.onBluetoothFound(device)
                }
            }

            override fun onBluetoothScanFinished(devices: List<NbBluetoothDevice>?) {
                for (scanListener in mNbBluetoothScanListeners) {
                    scanListener.onBluetoothScanFinished(devices)
                }
            }

            override fun onBluetoothScanCancel() {
                for (scanListener in mNbBluetoothScanListeners) {
                    scanListener.onBluetoothScanCancel()
                }
            }

            override fun onBluetoothScanFailed() {
                for (scanListener in mNbBluetoothScanListeners) {
                    scanListener.onBluetoothScanFailed()
                }
            }
        }
        mBluetoothClient.setDeviceScanListener(bleSdkletScanListener)
        BleSdkClient.setDeviceScanListener(bleSdkletScanListener)

        // Shared by both backends; it tracks the current and connecting device before relaying
        // each event.
        val connectionListener = object : ConnectionListener<NbBluetoothDevice> {
            override fun onConnectionStateChanged(device: NbBluetoothDevice?, connectionState: ConnectionState?, msg: String?) {
                // The prepare listener is attached again on CONNECTED, and the device is
                // remembered before listeners run, so they can already read it through
                // getConnectedDeviceEvenPwdNoInput.
                if (connectionState == ConnectionState.CONNECTED) {
                    device?.addPrepareListener(mPrepareListener)
                    mNbBluetoothDevice = device
                }
                // Listeners are notified before release, so in a non-connected state they still
                // see the device unreleased.
                for (connectionListener in mNbConnectionListeners) {
                    connectionListener.onConnectionStateChanged(device, connectionState, msg)
                }
                // Every state other than CONNECTED, including null, releases the device.
                if (connectionState != ConnectionState.CONNECTED) {
                    device?.release()
                }
            }

            override fun onStartConnect(device: NbBluetoothDevice?) {
                // Set when a connect starts and cleared here only on timeout; this listener does
                // not clear it on CONNECTED or on other state changes.
                connectingDevice = device
                for (connectionListener in mNbConnectionListeners) {
                    connectionListener.onStartConnect(device)
                }
            }

            override fun onConnectTimeout(device: NbBluetoothDevice?) {
                connectingDevice = null
                for (connectionListener in mNbConnectionListeners) {
                    connectionListener.onConnectTimeout(device)
                }
            }
        }
        mBluetoothClient.addConnectionListener(connectionListener)
        BleSdkClient.addConnectionListener(connectionListener)
    }

    /**
     * Returns the live shared list rather than a copy, typed read-only.
     */
    fun getSupportDeviceModels(): List<DeviceModel> {
        return mSupportDeviceModels
    }
    /**
     * Returns the remembered device without checking whether it is still connected or whether the
     * password step finished.
     */
    fun getConnectedDeviceEvenPwdNoInput(): NbBluetoothDevice? {
        return mNbBluetoothDevice
    }
    /**
     * 初始化NbBluetoothClient
     */
    fun init(context: Context) {
        // Keeping the application context stops the singleton from holding a shorter-lived context
        // such as an activity.
        mContext = context.applicationContext
        mBluetoothClient.init(mContext)
    }

    /**
     * 设置蓝牙实际类型解析器
     */
    fun setDeviceParserInterceptor(interceptor: DeviceTypeParserInterceptor.ParserInterceptor) {
        // Delegates the choice of a device's real type during scans to the given interceptor.
        deviceTypeParserInterceptor.setParserInterceptor(interceptor)
    }

    /**
     * 添加支持的设备类型
     */
    fun addSupportDeviceModels(deviceModels: List<DeviceModel>) {
        // No de-duplication: a model added twice appears twice, and createDevice uses the first
        // one whose id matches.
        mSupportDeviceModels.addAll(deviceModels)
    }
    /**
     * 清空支持的设备类型
     */
    fun clearSupportDeviceModels() {
        // The interceptor shares this list, so scan parsing sees it empty from now on.
        mSupportDeviceModels.clear()
    }
    override fun addDeviceScanListener(listener: IBluetoothClient.NbBluetoothScanListener) {
        // The contains check makes adding the same listener twice a no-op, so it is notified once
        // per event.
        if (!mNbBluetoothScanListeners.contains(listener)) {
            mNbBluetoothScanListeners.add(listener)
        }
    }

    override fun removeDeviceScanListener(listener: IBluetoothClient.NbBluetoothScanListener) {
        mNbBluetoothScanListeners.remove(listener)
    }

    /**
     * The backend is chosen per call, so a scan started on one backend must be cancelled while the
     * flag still has the same value.
     */
    override fun startScan() {
        if (BleSdkConfig.useBleSdk) {
            BleSdkClient.startDiscovery()
        } else {
            mBluetoothClient.startDiscovery()
        }
    }

    /**
     * Filtered scans exist only on the BLE SDK path; the legacy path only logs the call and starts
     * nothing.
     */
    override fun startScanWithFilters(filterJson: String) {
        if (BleSdkConfig.useBleSdk) {
            BleSdkClient.startDiscoveryWithFilters(filterJson)
        } else {
            logger("NbBluetoothClient", "startScanWithFilters not supported in old Bluetooth stack")
        }
    }

    override fun cancelScan() {
        if (BleSdkConfig.useBleSdk) {
            BleSdkClient.cancelDiscovery()
        } else {
            mBluetoothClient.cancelDiscovery()
        }
    }

    /**
     * Reports the scan state of the backend the flag currently selects.
     */
    override fun isScanning(): Boolean {
        return if (BleSdkConfig.useBleSdk) {
            BleSdkClient.isDiscovering
        } else {
            mBluetoothClient.isDiscovering()
        }
    }

    override fun addConnectionListener(listener: IBluetoothClient.NbConnectionListener) {
        // Same idempotent registration as for scan listeners.
        if (!mNbConnectionListeners.contains(listener)) {
            mNbConnectionListeners.add(listener)
        }
    }

    override fun removeConnectionListener(listener: IBluetoothClient.NbConnectionListener) {
        mNbConnectionListeners.remove(listener)
    }

    /**
     * Delegates with needScan = false and with matchName and timeout left null, so each backend
     * applies its own default timeout.
     */
    override fun connect(device: NbBluetoothDevice, initiative: Boolean) {
        connect(device, false, initiative)
    }

    /**
     * The device setup is done for both backends: user-initiated flag, shared prepare listener,
     * password provider, and a start time in whole seconds. For example, 1700000000123 ms is
     * stored as 1700000000. The SDK path defaults to a 30000 ms timeout and needScan = false,
     * while the legacy path defaults to 15000 ms and passes needScan through even when it is null.
     */
    override fun connect(device: NbBluetoothDevice, needScan: Boolean?, initiative: Boolean, matchName: String?, timeout: Int?) {
        device.connectByUser = initiative
        device.addPrepareListener(mPrepareListener)
        device.setCryptoPwdProvider(encryption2PasswordProvider)
        device.startConnectTime = System.currentTimeMillis() / 1000
        logger("NbBluetoothClient", "connect useBleSdk=${BleSdkConfig.useBleSdk}")
        if (BleSdkConfig.useBleSdk) {
            BleSdkClient.setCryptoPwdProvider(encryption2PasswordProvider)
            BleSdkClient.connect(device, timeout ?: 30 * 1000, needScan ?: false)
        } else {
            // The legacy connect is wrapped so it can either be queued on the single-thread
            // executor or run inline, depending on operateInWorkerThread.
            val runnable = Runnable {
                mBluetoothClient.connectDevice(device, timeout
                        ?: 15000, needScan, matchName) }
            if (operateInWorkerThread) {
                executor.execute(runnable)
            } else {
                runnable.run()
            }
        }
    }
    /**
     * If createDevice returns null, because the model id is unknown or the MAC is invalid, nothing
     * happens and no listener is called.
     */
    fun connect(serverId: Int, mac: String, scan: Boolean? = null, initiative: Boolean = false, timeout: Int? = null) {
        createDevice(serverId, mac)?.let { connect(it, scan, initiative, timeout = timeout) }
    }
    /**
     * Returns null when no supported model has this serverId, or when checkBluetoothAddress
     * rejects the MAC, which must be six upper-case hex pairs with colons. For example,
     * "00:11:22:AA:BB:CC" passes and the lower-case "00:11:22:aa:bb:cc" yields null. The legacy
     * path wraps the device with RSSI 0 and no scan record.
     */
    fun createDevice(serverId: Int, mac: String): NbBluetoothDevice? {
        val deviceModel = mSupportDeviceModels.firstOrNull { it.id == serverId }
        return deviceModel?.let {
            var bluetoothDevice: BluetoothDevice? = null
            if (BluetoothAdapter.checkBluetoothAddress(mac)) {
                bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
            }
            bluetoothDevice?.let { remoteDevice ->
                if (BleSdkConfig.useBleSdk) {
                    return@createDevice BleSdkClient.createDevice(deviceModel, remoteDevice)
                } else {
                    return@createDevice deviceTypeParserInterceptor.createDevice(deviceModel, BluetoothDeviceWrapper(remoteDevice, 0, null))
                }
            }
        }
    }
    override fun cancelConnect() {
        if (BleSdkConfig.useBleSdk) {
            BleSdkClient.cancelConnect()
        } else {
            mBluetoothClient.cancelConnect()
        }
    }

    /**
     * The interface form marks the disconnect as user-initiated and logs the caller's stack trace
     * through logger.
     */
    override fun disconnect(device: NbBluetoothDevice) {
        logger("NbBluetoothClient", Log.getStackTraceString(Throwable("disconnect")))
        disconnect(device, true)
    }

    /**
     * Defaults to fromUser = false, the form used by the prepare listener. The flag is stored on
     * the device before the backend is asked to disconnect.
     */
    fun disconnect(device: NbBluetoothDevice, fromUser: Boolean = false) {
        logger("NbBluetoothClient", Log.getStackTraceString(Throwable("disconnect")))
        device.disconnectByUser = fromUser
        if (BleSdkConfig.useBleSdk) {
            BleSdkClient.disconnect(device)
        } else {
            mBluetoothClient.disconnect(device)
        }
    }

    /**
     * Logs the caller's stack before disconnecting every device on the selected backend.
     */
    override fun disconnectAllDevices() {
        logger("NbBluetoothClient", Log.getStackTraceString(Throwable("disconnectAllDevices")))
        if (BleSdkConfig.useBleSdk) {
            BleSdkClient.disconnectAllDevices()
        } else {
            mBluetoothClient.disconnectAll()
        }
    }

    /**
     * On the SDK path the device answers for itself; on the legacy path the client is asked.
     */
    override fun isDeviceConnected(device: NbBluetoothDevice): Boolean {
        if (BleSdkConfig.useBleSdk) {
            return device.isConnected()
        }
        return mBluetoothClient.isDeviceConnected(device)
    }

    override fun isDeviceConnected(mac: String): Boolean {
        if (BleSdkConfig.useBleSdk) {
            // The SDK path counts a device as connected only in the CONNECTED state.
            return BleSdkClient.getConnectionState(mac) == ConnectionState.CONNECTED
        }
        return mBluetoothClient.isDeviceConnected(mac)
    }

    override fun getConnectedDevice(mac: String): NbBluetoothDevice {
        TODO("Not yet implemented")
    }

    /**
     * Returns null when no device was ever remembered or when the remembered one is no longer
     * connected.
     */
    override fun getConnectedDevice(): NbBluetoothDevice? {
        return mNbBluetoothDevice?.let {
            if (it.isConnected()) {
                return@getConnectedDevice it
            } else {
                return@getConnectedDevice null
            }
        }
    }

    /** Property form of [getConnectedDevice], as Kotlin callers read it. */
    val connectedDevice: NbBluetoothDevice?
        @JvmName("connectedDevice") get() = getConnectedDevice()

    /**
     * A null MAC short-circuits to DISCONNECTED without asking either backend.
     */
    fun getConnectionState(mac: String?): ConnectionState {
        if (mac == null) {
            return ConnectionState.DISCONNECTED
        }
        if (BleSdkConfig.useBleSdk) {
            return BleSdkClient.getConnectionState(mac)
        } else {
            return mBluetoothClient.getConnectionState(mac)
        }
    }
    /**
     * Adapter state listeners are kept only on the legacy client, whatever the flag says.
     */
    fun addBluetoothStateChangeListener(listener: BluetoothClient.OnBluetoothStateChangeListener) {
        mBluetoothClient.addBluetoothStateChangeListener(listener)
    }
    fun removeBluetoothStateChangeListener(listener: BluetoothClient.OnBluetoothStateChangeListener) {
        mBluetoothClient.removeBluetoothStateChangeListener(listener)
    }
    /**
     * Connectors come from the legacy client only, even when the SDK path is active.
     */
    fun getConnector(mac: String): BluetoothConnector? {
        return mBluetoothClient.getConnector(mac)
    }
    fun removeConnector(mac: String) {
        mBluetoothClient.removeConnector(mac)
    }
    /**
     * The device list is read from the legacy client only, whatever the flag says.
     */
    fun getConnectedBluetoothDevices(): List<BluetoothDeviceWrapper> {
        return mBluetoothClient.connectedBluetoothDevices!!
    }
    /**
     * Always goes to BleSdkClient, whatever the flag says.
     */
    fun trackBleSdkClient(event: String, device: NbBluetoothDevice?, desc: String? = null) {
        BleSdkClient.track(event, device, desc)
    }
    /**
     * Looks up the SN that BleSdkClient saved for this id, or null.
     */
    fun getSn(id: String): String? {
        return BleSdkClient.getBleSdkSavedSn(id)
    }
    fun removeSdkSavedDevice(id: String) {
        BleSdkClient.removeSdkSavedDevice(id)
    }
    /**
     * Written only by the connection bridge: set when a connect starts and cleared on timeout.
     */
    var connectingDevice: NbBluetoothDevice? = null
        private set
}
