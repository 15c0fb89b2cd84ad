/*
 * Runs the beacon-triggered unlock flow for the most recently shown device. It connects over
 * NbBluetoothClient only when a password is stored for that MAC. Connection callbacks reach
 * connectionListener, which drops events for any other MAC and forwards state to
 * BeaconDeviceConnectionListener. Once preparation succeeds, this service listens for RSSI and
 * reports from the device. A 0x63 report arms prepareUnlockTime, and the next RSSI read decides
 * whether the stored identifier is written as an unlock command. doInit registers the listeners
 * and publishes the instance as the companion's service, and destroy removes the client-level
 * listeners.
 */
package cn.valsaro.device.motor.beacon.ble

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.deviceBean
import cn.valsaro.device.analyse.AuthInBackground
import cn.valsaro.device.analyse.BleConnectReporter
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.device.dynamic.isSps
import cn.valsaro.device.motor.beacon.beaconUnlockEvent
import cn.valsaro.device.motor.beacon.beaconUnlockMd5ErrorEvent
import cn.valsaro.device.motor.beacon.beaconUnlockMd5LenErrorEvent
import cn.valsaro.device.motor.beacon.beaconUnlockMd5NullEvent
import cn.valsaro.device.motor.beacon.beaconUnlockNotOpen
import cn.valsaro.device.motor.beacon.beaconUnlockTooFarEvent
import cn.valsaro.device.motor.beacon.hidbr.alertRemoveHidBlePairIfNeeded
import cn.valsaro.library.bluetooth.BluetoothClient
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.connection.IBleConnector
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.refreshGatt
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkClient
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

import com.valsaro.logger.NBlog

/**
 * One instance serves as the RSSI, Bluetooth-state and report listener, so `this` is what gets
 * registered with NbBluetoothClient and with the connected device.
 */
class NBBeaconService(private val context: Context) : BluetoothDeviceWrapper.RssiListener<NbBluetoothDevice>,
    BluetoothClient.OnBluetoothStateChangeListener, NbBluetoothDevice.ReportListener {

    /**
     * Main-looper handler, used only to delay the background reconnect by 500 ms after a
     * connection error.
     */
    private val uiHandler = Handler(Looper.getMainLooper()) //UI线程handler
    private var mConnectionListener: BeaconDeviceConnectionListener? = null

    /**
     * Assigned in onPrepareSuccess, which is the point where crypto preparation finished for the
     * valid MAC.
     */
    internal var connectedDevice: NbBluetoothDevice? = null
    /**
     * Armed with the current time by a 0x63 report. onReadRssi acts only while it is non-null and
     * then clears it, so each report allows one unlock evaluation.
     */
    private var prepareUnlockTime: Long? = null
    private var connectTime: Long? = null
    /**连接出错连续次数, 连接成功时清零*/
    private var connectErrorTimesConsecutive = 0
    /**后台重连次数, 最多3次, 准备成功时清零*/
    private var backgroundConnectRetryTimes = 0
    /**
     * Rate-limits too-far events to at most one per 5000 ms, as checked in onReadRssi.
     */
    private var lastInsertedRssiTimestamp = 0L


    /**
     * Registered in doInit. Every callback first checks checkMacValid, so events from devices
     * other than the recently shown beacon device are ignored.
     */
    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {

        override fun onConnectionStateChanged(device: NbBluetoothDevice, state: ConnectionState, msg: String?) {
            log("onConnectionStateChanged: $state, msg: $msg, device: $device")
            // Clears the SPS in-flight flag even for foreign devices, so it cannot stay set and
            // block later SPS connects in connectBLE.
            if (!this@NBBeaconService.checkMacValid(device.mac)) {
                log("mac invalid: ${device.mac}", false)
                isSpsDeviceConnecting = false
                return
            }
            // A raw link is still reported as CONNECTING. CONNECTED is sent to the UI only from
            // onPrepareSuccess, after the crypto preparation.
            if (state == ConnectionState.CONNECTED) {
                connectErrorTimesConsecutive = 0
                isSpsDeviceConnecting = false
                mConnectionListener?.onConnectionChanged(device, ConnectionState.CONNECTING)
            } else {
                // 处理连接断开、连接超时、连接错误
                if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                    NBBeaconManager.startBeacon(false)
                }
                if (state == ConnectionState.CONNECTING) {
                    isSpsDeviceConnecting = true
                    mConnectionListener?.onConnectionChanged(device, ConnectionState.CONNECTING)
                } else {
                    mConnectionListener?.onConnectionChanged(device, ConnectionState.DISCONNECTED)
                    isSpsDeviceConnecting = false
                    if (state == ConnectionState.ERROR) {
                        // 比较的是自增前的次数
                        if (connectErrorTimesConsecutive++ > 3) {
                            log("连续多次连接失败, 次数 = $connectErrorTimesConsecutive", false)
                            if (connectErrorTimesConsecutive > 6) {
                                connectErrorTimesConsecutive = 0
                                return
                            }
                            // Release runs inside try/catch so that a failing refresh or release
                            // still reaches removeConnector below.
                            val connector = NbBluetoothClient.getConnector(device.mac)
                            if (connector != null) {
                                // refresh gatt
                                try {
                                    if (connectErrorTimesConsecutive > 5) {
                                        log("refreshGatt", false)
                                        if (connector is IBleConnector) {
                                            val gatt = connector.gatt
                                            refreshGatt(gatt)
                                        }
                                    }
                                    log("release", false)
                                    connector.release()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Dropping the connector makes the next connect for this MAC start
                            // from a new one.
                            NbBluetoothClient.removeConnector(device.mac)
                        }
                        // The delayed call reconnects only while the app is in the background; see
                        // reconnectIfBackground.
                        uiHandler.postDelayed({
                            reconnectIfBackground(device)
                        }, 500)
                    }
                }
            }
        }

        // A timeout is reported as DISCONNECTED without any retry from this service.
        override fun onConnectTimeout(device: NbBluetoothDevice) {
            super.onConnectTimeout(device)
            log("onConnectTimeout: device: ${device}")
            if (!this@NBBeaconService.checkMacValid(device.mac)) {
                return
            }
            mConnectionListener?.onConnectionChanged(device, ConnectionState.DISCONNECTED)
        }

        // Only place that sets connectedDevice and reports CONNECTED. Scanning stops because RSSI
        // now comes from the link, and the background retry budget is restored.
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            log("onPrepareSuccess: ")
            if (!this@NBBeaconService.checkMacValid(device.mac)) {
                return
            }
            connectedDevice = device
            mConnectionListener?.onConnectionChanged(device, ConnectionState.CONNECTED)
            log("onAuthSuccess: ${device.mac}")
            startListenResponseAndRSSI(connectedDevice)
            NBBeaconManager.stopScanning(false)
            // The tag is set in connectBLE, so success is counted only for a connect that this
            // service started for the same MAC.
            if (TextUtils.equals(sBeaconStatistics.mTag, device.mac)) {
                sBeaconStatistics.countConnectSuccess()
            }
            backgroundConnectRetryTimes = 0
        }

        // A failed preparation reports DISCONNECTED and consumes one of the background retries.
        override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
            super.onPrepareFailed(device, error)
            if (!this@NBBeaconService.checkMacValid(device.mac)) {
                return
            }
            mConnectionListener?.onConnectionChanged(device, ConnectionState.DISCONNECTED)
            reconnectIfBackground(device)

        }

        // A device waiting for user interaction is disconnected when the app is not in the
        // foreground, since no user can respond.
        override fun onWaitInteraction(device: NbBluetoothDevice) {
            super.onWaitInteraction(device)
            if (!this@NBBeaconService.checkMacValid(device.mac)) {
                return
            }
            // 后台时断开
            if (!AppManager.isForeground()) {
                NbBluetoothClient.disconnect(device)
            }
        }

        // Each crypto failure is reported. A failed AUTH step for the valid MAC while in the
        // background throws AuthInBackground out of this callback.
        override fun onCryptoStepFailed(
            device: NbBluetoothDevice,
            step: NbCrypto.NbCryptoSteps,
            error: Throwable?
        ) {
            super.onCryptoStepFailed(device, step, error)
            BleConnectReporter.onCryptoStepFailed(device, step, error)
            if (step == NbCrypto.NbCryptoSteps.AUTH) {
                if (!this@NBBeaconService.checkMacValid(device.mac)) {
                    return
                }
                if (!AppManager.isForeground()) {
                    throw AuthInBackground()
                }
            }
        }

    }

    /**
     * Registers with the client, attaches RSSI and report listening if the matching device is
     * already connected, and then pushes an initial state. setBeaconDeviceConnectionListener must
     * be called before this for that state to be delivered.
     */
    fun doInit() {
        NbBluetoothClient.addConnectionListener(connectionListener)
        NbBluetoothClient.addBluetoothStateChangeListener(this)
        log("init: ")
        listenRSSI()
        val lastMacAddress = NBBeaconManager.getRecentShowBeaconDeviceMac()
        mConnectionListener?.let { listener ->
            if (TextUtils.isEmpty(getStoredPwdFromMac(lastMacAddress)) == false) {
                // 更新到"已连接"或"未连接"
                if (NbBluetoothClient.isDeviceConnected(lastMacAddress!!)) {
                    // Reports whatever device the client currently returns as connected, and only
                    // when the recent MAC has a stored password and is connected.
                    listener.onConnectionChanged(NbBluetoothClient.getConnectedDevice(), ConnectionState.CONNECTED)
                } else {
                    listener.onConnectionChanged(null, ConnectionState.DISCONNECTED)
                }
            } else {
                listener.onConnectionChanged(null, ConnectionState.DISCONNECTED)
            }
        }
        // Published last, so companion users see the instance only after its listeners are
        // registered.
        service = this
    }

    /**从后台连接失败，自动重连*/
    private fun reconnectIfBackground(device: NbBluetoothDevice) {
        if (!AppManager.isForeground()) {
            if (backgroundConnectRetryTimes++ < 3) {
                NbBluetoothClient.connect(device, null, false)
            }
        }

    }

    /**
     * Start point for a beacon-triggered connect. When an activity is shown and the HID pairing
     * alert reports a removal, it returns before any connect.
     */
    private fun connectBLE(type: Int, macAddress: String?) {
        AppManager.currentActivity()?.let {
            if (macAddress != null) {
                Log.d("HidBrManager", "connectBLE: ")
                val remove = alertRemoveHidBlePairIfNeeded(it, macAddress)
                if (remove) {
                    return
                }
            }
        }
        // An existing connection or an unknown type (-1) ends here, and each case clears the SPS
        // in-flight flag.
        if (NbBluetoothClient.isDeviceConnected(macAddress!!)) {
            isSpsDeviceConnecting = false
            return
        }
        if (type == -1) {
            log("connect BLE, error, type = -1")
            isSpsDeviceConnecting = false
            return
        }
        // Tags the statistics with this MAC, so onPrepareSuccess counts success only for the same
        // device.
        sBeaconStatistics.mTag = macAddress
        sBeaconStatistics.countConnect()
        log("connectBLE: $macAddress")
        mConnectionListener?.onConnectionChanged(null, ConnectionState.CONNECTING)
        val device = NbBluetoothClient.createDevice(type, macAddress)
        if (device != null) {
            // Sets the recently shown SN on the device. onReadRssi needs the SN to look up the
            // enable flag and the threshold, and it stops if the SN is null.
            val deviceSN = DeviceManager.recentShowDeviceSN
            if (deviceSN != null) {
                // 记录最近展示设备的 SN
                device.sn = deviceSN
            }
            val deviceBean = device.deviceBean
            log("sps connectBLE: $type, mac: $macAddress, isSps: ${deviceBean?.isSps}", false)
            val deviceBean1 = device.deviceBean
            // An SPS device gets a single connect in flight, guarded by isSpsDeviceConnecting.
            // Other devices are connected on every call.
            if (deviceBean1 != null && deviceBean1.isSps) {
                if (isSpsDeviceConnecting == false) {
                    // Marks the connection as started by the beacon flow, through the device
                    // extras.
                    device.getExtras()?.putBoolean(
                        EXTRA_KEY_CONNECT_VIA_BEACON,
                        true
                    )
                    NbBluetoothClient.connect(device, null, false)
                    log("sps connectBLE: $type, mac: $macAddress", false)
                    isSpsDeviceConnecting = true
                } else {
                    log("sps is connecting, skip connect, mac: $macAddress", false)
                }
            } else {
                device.getExtras()?.putBoolean(
                    EXTRA_KEY_CONNECT_VIA_BEACON,
                    true
                )
                NbBluetoothClient.connect(device, null, false)
                log("connectBLE: $type, mac: $macAddress", false)
            }
        }
    }

    /**
     * True only when mac equals the recently shown beacon MAC. If that stored MAC is null, the
     * result is false because mac itself is non-null.
     */
    private fun checkMacValid(mac:String): Boolean {
        return TextUtils.equals(NBBeaconManager.getRecentShowBeaconDeviceMac(), mac) == true
    }

    /**
     * Attaches both the RSSI and the report listener. A 0x63 report needs both: the report arms
     * the unlock and the RSSI read completes it.
     */
    private fun startListenResponseAndRSSI(connectedDevice: NbBluetoothDevice?) {
        log("startListenResponseAndRSSI: ")
        if (connectedDevice == null) {
            return
        }
        connectedDevice.addRssiListener(this)

        connectedDevice.addReportListener(this)

    }

    /**
     * Set when an SPS connect starts or CONNECTING is reported. Cleared on connect, disconnect or
     * error, an invalid MAC, an already-connected device, or type -1.
     */
    var isSpsDeviceConnecting = false

    /**
     * Bluetooth turning on restarts beacon handling, and turning off stops scanning.
     */
    override fun onBluetoothStateChange(isOn: Boolean) {
        log("onBluetoothStateChange: isOn: $isOn")
        if (isOn) {
            NBBeaconManager.startBeacon(false)

        } else {
            NBBeaconManager.stopScanning(false)
        }
    }

    /**
     * Returns true when the client's connected device is the recently shown one. It then attaches
     * the listeners and stops scanning, and callers skip connecting.
     */
    private fun listenRSSI(): Boolean {
        NbBluetoothClient.getConnectedDevice()?.let {
            if (checkMacValid(it.mac)) {
                log("didRangeBeaconsInRegion: isConnected")
                log("已连接此设备", false)
                startListenResponseAndRSSI(it)
                NBBeaconManager.stopScanning(false)
                return true
            }
        }
        return false
    }

    /**
     * 进入 beacon 区域时尝试连接最近展示的设备
     */
    fun didEnterRegion() {
        log("didEnterRegion")
        if (listenRSSI()) {
            return
        }
        // 是否连上蓝牙 & 连上的是否是视图页显示的设备
        val connectedDevice = NbBluetoothClient.getConnectedDevice()
        // Any connected device blocks a connect here, even one whose MAC differs from the recently
        // shown device.
        if (connectedDevice != null && connectedDevice.isConnected) {
            // 已连接相应蓝牙
            return
        }

        // A scan in progress or a connect already in flight for the recent MAC suppresses another
        // attempt.
        if (NbBluetoothClient.isScanning()) {
            log("didEnterRegion: isScanning", false)
            return
        }
        // 避免重复连接
        if (NbBluetoothClient.getConnectionState(NBBeaconManager.getRecentShowBeaconDeviceMac()) == ConnectionState.CONNECTING) {
            log("didEnterRegion: isConnecting", false)
            return
        }
        // 设备 mac 地址
        val macAddress = NBBeaconManager.getRecentShowBeaconDeviceMac()
        log("didEnterRegion，最近展示的设备 MAC = $macAddress", false)
        // An empty stored password means the device is not paired, so no connect is made.
        if (TextUtils.isEmpty(getStoredPwdFromMac(macAddress))) {
            log("didEnterRegion: 未配对，不能连接", false)
            return
        }
        // 设备类型
        val type = NBBeaconManager.getRecentShowBeaconDeviceType()
        connectBLE(type, macAddress)
    }

    /**
     * Reached from the device's RSSI listener or, with BleSdk, directly from onReport. Example:
     * rssi -60 with threshold -70 gives -60 >= -70, so it unlocks; rssi -80 counts as too far.
     */
    override fun onReadRssi(device: NbBluetoothDevice?) {
        val deviceSN = device?.sn
        val deviceMAC = device?.mac
        val deviceRssi = device?.rssi
        log("onReadRssi sn = ${deviceSN}, mac = ${deviceMAC}, rssi = ${deviceRssi}, prepareUnlockTime = $prepareUnlockTime")
        if (prepareUnlockTime == null) {
            return
        }
        // prepareUnlockTime is set to "now" by onReport, so the check passes on the next read.
        // Clearing it below consumes the arm.
        if (System.currentTimeMillis() < prepareUnlockTime!!) {
            return
        }

        prepareUnlockTime = null
        // A null device or a missing SN still consumes the arm, and that report is then dropped
        // with no event.
        val currentDevice = device ?: return
        val currentDeviceSN = currentDevice.sn ?: return

        val enable = NBBeaconManager.isEnable(currentDeviceSN)
        log("onReadRssi enable = $enable", false)
        // Only an explicit false stops the flow with a not-open event.
        if (enable == false) {
            beaconUnlockNotOpen(currentDevice)
            return
        }

        val rssi = currentDevice.rssi
        val rssiThresholdStored = NBBeaconManager.getRssi(currentDeviceSN)
        val canUnlock = rssi >= rssiThresholdStored
        log("onReadRssi 阈值 = $rssiThresholdStored", false)
        if (canUnlock) {
            // have already connected the device , only send unlock cmd
            val idStored = getStoredIdentifierFromMac(currentDevice.mac)
            log("onReadRssi id = $idStored", false)
            if (TextUtils.isEmpty(idStored)) {
                beaconUnlockMd5NullEvent(currentDevice)
                return
            }
            // The identifier must be 32 hex characters, which hexStringToByteArray turns into 16
            // bytes.
            if (idStored.length != 32) {
                beaconUnlockMd5LenErrorEvent(currentDevice, idStored)
                return
            }
            val idStoredByte = hexStringToByteArray(idStored)
            // Dynamic devices that define an "unlock" command use it. All other devices get a raw
            // write to "ecu" with 0x01, 0x63 and the identifier bytes.
            if (currentDevice is DynamicDevice && currentDevice.hasCommand("unlock")) {
                Log.d("NBBeaconService", "send unlock dynamic")
                currentDevice.sendCommand("unlock", idStoredByte) {

                }

            } else {
                currentDevice.write("ecu", 0x01, 0x63, idStoredByte!!)
            }
            log("send unlock cmd", false)
        }
        // When unlock is allowed but the identifier is missing or malformed, the earlier returns
        // mean the listener is not notified.
        mConnectionListener?.onUnlockAction(currentDevice, canUnlock)

        // 上传事件
        if (canUnlock) {
            uploadUnlockEvent(currentDevice)
        }

        // Because the timestamp is also updated after a successful unlock, an unlock suppresses
        // too-far events for the next 5 s.
        val currentTimestamp = System.currentTimeMillis()
        if (currentTimestamp - lastInsertedRssiTimestamp < 5000) {
            return
        }
        lastInsertedRssiTimestamp = currentTimestamp

        if (!canUnlock) {
            uploadDistanceTooFarUnlockEvent(rssi, rssiThresholdStored.toDouble(), currentDevice)
        }
    }


    /**
     * The threshold arrives as a Double and is converted back to Int for the event.
     */
    fun uploadDistanceTooFarUnlockEvent(
        rssi: Int,
        threholdRSSI: Double,
        device: NbBluetoothDevice?
    ) {

        beaconUnlockTooFarEvent(device!!, rssi, threholdRSSI.toInt())
    }

    /**
     * The device's connectTime is passed only for user-started connections; otherwise that
     * argument is null.
     */
    fun uploadUnlockEvent(device: NbBluetoothDevice) {
        var userActivitySinceAppOpen: Long? = null
        if (device.connectByUser) {
            userActivitySinceAppOpen = device.connectTime
        }
        beaconUnlockEvent(
            device,
            AppManager.launchTime,
            AppManager.foregroundTime,
            AppManager.launchTimeManually,
            userActivitySinceAppOpen
        )

    }

    /**
     * Returns "" when there is no record or no field, so callers test for emptiness instead of
     * null.
     */
    private fun getStoredIdentifierFromMac(mac: String): String {
        return DeviceDbHelper.getInstance().queryByMac(mac)?.identifyCode ?: ""
    }

    /**
     * Returns "" when there is no record or no field, so callers test for emptiness instead of
     * null.
     */
    private fun getStoredPwdFromMac(mac: String?): String {
        return DeviceDbHelper.getInstance().queryByMac(mac)?.password ?: ""
    }

    fun setBeaconDeviceConnectionListener(listener: BeaconDeviceConnectionListener) {
        this.mConnectionListener = listener
    }

    /**
     * Removes the connection and Bluetooth listeners and the report listener from the currently
     * connected device.
     */
    fun destroy() {
        NbBluetoothClient.removeConnectionListener(connectionListener)
        NbBluetoothClient.removeBluetoothStateChangeListener(this)
        NbBluetoothClient.getConnectedDevice()?.removeReportListener(this)
    }

    /**
     * Only cmd 0x63 is handled. For SPS devices with a stored identifier, the identifier goes
     * straight to "ble" 0x4e, 0x64 with no RSSI check, and the unlock event is uploaded.
     */
    override fun onReport(device: NbBluetoothDevice, frame: NbFrame) {
        if (frame == null) {
            return
        }
        if (frame.cmd == 0x63.toByte()) {
            val tag = frame.index
            if (device?.deviceBean?.isSps == true) {
                val idStored = getStoredIdentifierFromMac(device.mac)
                if (idStored.isNotEmpty()) {
                    prepareUnlockTime = System.currentTimeMillis()
                    log("sps 准备解锁")
                    log("sps onResponse cmd=0x63 onReport: device: ${device.sn}", false)
                    device.write("ble", 0x4e, 0x64, hexStringToByteArray(idStored)!!)
                    uploadUnlockEvent(device)
                } else {
                    beaconUnlockMd5ErrorEvent(device, idStored)
                }
                return
            }
            // Index 0x01 arms prepareUnlockTime and requests one RSSI read, and index 0x03 reports
            // an identifier error.
            if (tag == 0x01.toByte()) {
                log("准备解锁")
                log("onResponse onReport: device: ${device!!.sn}", false)
                prepareUnlockTime = System.currentTimeMillis()
                if (BleSdkConfig.useBleSdk) {
                    // The BleSdk path stores the read value in device.rssi and calls onReadRssi
                    // itself. readRSSIOnce delivers its result through the registered RssiListener
                    // instead.
                    BleSdkClient.readRssiOnce(device.mac) {
                        device.rssi = it
                        this@NBBeaconService.onReadRssi(device)
                    }
                } else {
                    device.readRSSIOnce()
                }
            } else if (tag == 0x03.toByte()) {
                val idStored = getStoredIdentifierFromMac(device!!.mac)
                beaconUnlockMd5ErrorEvent(device, idStored)
            }
        }
    }



    /**
     * Callback for the UI. CONNECTED arrives only after preparation succeeds, and onUnlockAction
     * carries whether the RSSI passed the threshold.
     */
    interface BeaconDeviceConnectionListener {
        fun onConnectionChanged(device: NbBluetoothDevice?, state: ConnectionState)
        fun onUnlockAction(device: NbBluetoothDevice, success: Boolean)
    }

    companion object {
        private const val TAG = "NBBeaconService"
        private const val SHARE_PREFERENCE_PROFILE = "BEACON_SP_PROFILE"
        private const val BEACON_ENABLE = "beacon_enable"
        /**
         * Looked up from SPManager on each access instead of being cached.
         */
        val SP: ISharedPreferences
            get() = SPManager.getPreference(SHARE_PREFERENCE_PROFILE)
        /**
         * Set by doInit; the setter is private to this class.
         */
        var service: NBBeaconService? = null
            private set
        const val EXTRA_KEY_CONNECT_VIA_BEACON = "connect_via_beacon"

        @JvmStatic
        fun setScreenOn(isOn: Boolean) {
            log("setScreenOn: $isOn")
        }

        fun setEnable(enable: Boolean) {
            setEnable(enable, false)
        }

        /**
         * Does nothing when the value is unchanged. Since isEnable() can be null, the first call
         * always writes. onlyUpdateSp stores the flag without starting or stopping the beacon.
         */
        fun setEnable(enable: Boolean, onlyUpdateSp: Boolean) {
            if (isEnable() == enable) {
                return
            }
            SP.put(getCurrentBeaconEnableKey(), enable)
            if (onlyUpdateSp) {
                return
            }
            if (enable) {
                NBBeaconManager.startBeacon(true)
            } else {
                NBBeaconManager.stopBeacon()
            }
        }

        /**
         * The key is scoped to the recently shown SN, for example "beacon_enable_" plus the SN. A
         * null SN yields the suffix "null".
         */
        private fun getCurrentBeaconEnableKey(): String {
            return "${BEACON_ENABLE}_${DeviceManager.recentShowDeviceSN}"
        }

        /**
         * Checks the per-SN key first, then the key without an SN, and returns null when neither
         * exists.
         */
        fun isEnable(): Boolean? {
            val key = getCurrentBeaconEnableKey()
            return if (SP.containsKey(key)) {
                SP.get(key, false)
            } else {
                if (SP.containsKey(BEACON_ENABLE)) {
                    SP.get(BEACON_ENABLE, false)
                } else {
                    null
                }
            }
        }

        /**
         * A single shared instance, tagged with the connecting MAC in connectBLE.
         */
        var sBeaconStatistics = BeaconStatistics()

        /**
         * Turns each pair of characters into one byte, high nibble first: "1aff" gives [0x1A,
         * 0xFF]. Null or empty input gives null, and an odd length makes the read of s[i + 1] go
         * past the end.
         */
        fun hexStringToByteArray(s: String?): ByteArray? {
            if (s == null || s.isEmpty()) return null
            val len = s.length
            val data = ByteArray(len / 2)
            var i = 0
            while (i < len) {
                data[i / 2] = (((Character.digit(s[i], 16) shl 4) + Character.digit(
                    s[i + 1],
                    16
                )).toByte())
                i += 2
            }
            return data
        }

        /**
         * With moreLog left at true, NBBeaconManager's base info is logged before the message.
         */
        fun log(msg: String, moreLog: Boolean = true) {
            if (moreLog) {
                NBBeaconManager.logBaseInfo()
            }
            NBlog.i(TAG, msg)
        }

    }

}
