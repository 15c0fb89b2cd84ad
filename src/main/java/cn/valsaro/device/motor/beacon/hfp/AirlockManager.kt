/*
 * Drives the motor's HFP airlock over the Bluetooth protocol: commands go out with cmd CMD_HTP and
 * an HfpIndex, and replies are handled in onResponse. register attaches this object as the
 * response listener of the connected device. GET_MAC and GET_INFO replies fill mHFDevice and
 * pairInfo, which are cached through AirlockSpManager under keys that init prepares.
 * updateAirlockStatus combines the beacon flag, the system bond and pairInfo, and notifies
 * listeners only when the result changes. Bonding runs through startBond and the START_BOND
 * replies. On success, an HfpRssiAnalyser is started.
 */
package cn.valsaro.device.motor.beacon.hfp

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.util.Log
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.createDeviceBean
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.BondResultListener
import cn.valsaro.device.motor.beacon.hfpBindEvent
import cn.valsaro.device.motor.beacon.hfpUnbindEvent
import cn.valsaro.device.motor.beacon.setHfpRssiEvent
import cn.valsaro.device.motor.beacon.isBonded
import cn.valsaro.device.motor.beacon.pair
import cn.valsaro.device.motor.beacon.unpair
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.valsaro.logger.NBlog
import kotlin.collections.getOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

// 绑定失败并取消绑定
const val BOND_ERROR_UNPAIR_MANUAL        = -2

/**
 * HFP 管理类
 */
object AirlockManager: NbBluetoothDevice.OnResponseListener {
    private const val TAG = "AirLockManager"
    // HFP 命令的CMD
    val CMD_HTP: Byte = 0x6D.toByte()

    const val INNER_VERSION = "2001"
    var airlockStatusListener: AirlockStatusListener? = null
    /**
     * True only while this object is a response listener of device. register skips re-adding while
     * it is set, and readPairInfo moves the listener when the connected device changes.
     */
    private var isRegister = false

    // 电机是否开启了iBeacon
    private var isBeaconEnabled = false

    /**
     * The last FUN_BOOL value read by openBeaconAndQuery, changed bit by bit in setFunBool. It is
     * null until the first successful read.
     */
    private var mFunBool: Short? = null
    /**
     * processPairData sets this only for GET_INFO hex of at least 192 characters. clearPairInfo
     * and REMOVE_BOND replies reset it to null.
     */
    var pairInfo: PairInfo? = null
    @SuppressLint("StaticFieldLeak")
    private var device: NbBluetoothDevice? = null
    @SuppressLint("StaticFieldLeak")
    private var mHFDevice: BluetoothDevice? = null
    /**
     * Allows openBeaconAndQuery one automatic enable attempt per disabled reading. It is set back
     * to true once the beacon reads enabled or after the failure has been reported.
     */
    private var isNeedEnableBeacon = true

    /**
     * The current user's slot on the motor, sent as the first parameter byte of per-user HFP
     * commands. It stays 0 when init finds no device.
     */
    private var userIndex = 0
    var mRssi: Int? = null
    var isAirlockEnabled = false
        private set

    var bondResultListener: BondResultListener? = null

    /**
     * Set when a GET_MAC or GET_INFO reply reaches onResponse, so isAirlockOpen can skip reading
     * again. The reply handled in readPairInfo's own callback does not set hasReadInfo.
     */
    private var hasReadMac = false
    private var hasReadInfo = false

    /**
     * Set when a START_BOND reply without data finds the HFP device already bonded and unpairs it.
     * startBond clears it.
     */
    var isNeedRePairBond: Boolean = false

    private var hfpRssiAnalyser: HfpRssiAnalyser? = null

    /**
     * Prefers the device from DeviceManager.rnAuthDevice over the current device bean.
     * cacheHfpMacKey is set straight to the wnumber, while the info key gets the prefix and the
     * user index. When wnumber is null, both keys keep their earlier values.
     */
    fun init() {
        val device = DeviceManager.rnAuthDevice?.let { it.createDeviceBean() } ?: DeviceManager.currentDeviceBean
        userIndex = device?.sharedUserIndex ?: 0
        device?.wnumber?.run {
            AirlockSpManager.cacheHfpMacKey = this
            AirlockSpManager.setCacheInfoKey(this, userIndex)
            Log.d(TAG, "init:$this, $userIndex")
        }
    }

    fun register() {
        // init runs on every call, so userIndex and the cache keys follow the current device even
        // when already registered.
        init()
        if (isRegister) {
            return
        }
        device = NbBluetoothClient.getConnectedDevice()
        device?.addResponseListener(this)
        // With no connected device, isRegister stays false and the next register tries again.
        isRegister = device != null
    }

    fun unregister() {
        device?.removeResponseListener(this)
        isRegister = false
    }

    /**
     * 读取HFP设备的MAC地址
     */
    fun readDeviceMac() {
        Log.d(TAG, "readDeviceMac: $device")
        // The reply is handled later in onResponse under GET_MAC.
        device?.writeResponse(HfpIndex.GET_MAC, byteArrayOf(), CMD_HTP)
    }

    /**
     * Suspends until the GET_INFO reply for userIndex arrives and returns the parsed PairInfo. It
     * returns null when no device is connected, when the reply frame is null, or when the data is
     * empty or too short. It refreshes device first and, when registered, moves the response
     * listener to the new connection.
     */
    private suspend fun readPairInfo() : PairInfo? {
        return withContext(Dispatchers.Default) {
            suspendCancellableCoroutine { con ->
                val index = byteArrayOf((userIndex and 0xff).toByte())
                // The connected device is fetched again here, replacing the one stored by
                // register. When registered, the response listener moves to it.
                val connected = NbBluetoothClient.getConnectedDevice()
                if (isRegister && connected !== device) {
                    device?.removeResponseListener(this@AirlockManager)
                    connected?.addResponseListener(this@AirlockManager)
                    isRegister = connected != null
                }
                device = connected
                // Resumes with null at once, since no request is sent.
                if (device == null) {
                    con.resume(null)
                    return@suspendCancellableCoroutine
                }
                device?.writeResponse(HfpIndex.GET_INFO, index, CMD_HTP) { frame ->
                    if (frame == null) {
                        // Resuming is skipped when the caller's coroutine is no longer active, so
                        // a late reply after cancellation does not resume it.
                        if (con.context.isActive) {
                            con.resume(null)
                        }
                        return@writeResponse
                    }
                    val len = frame.length
                    log("GET_INFO >> len=$len data=${frame.data?.contentToString()}")
                    // Empty data means the motor holds no pair record for this user, so the cached
                    // key is wiped too.
                    val info = if (frame.data == null || frame.length <= 0) {
                        log("GET_INFO >> 配对关系为空，index=$userIndex")
                        clearPairInfo()
                        null
                    } else {
                        BeaconUnlockUtil.bytesToHex(frame.data)
                    }
                    if (con.context.isActive) {
                        // processPairData also updates pairInfo, the cache and the airlock status
                        // as side effects.
                        con.resume(processPairData(info))
                    }
                }
            }
        }
    }

    /**
     * 查询FunBool，若Beacon未开启则尝试开启一次
     */
    fun openBeaconAndQuery() {
        // Reads FUN_BOOL. If the iBeacon bit is off, it sets the bit, writes the value back and
        // queries again. If that second read still shows the bit off, isNeedEnableBeacon is false,
        // so it reports disabled through statusChanged(false) and rearms the flag. This stops the
        // recursion after two queries. A null frame does nothing.
        device?.query(FuncBoolIndex.FUN_BOOL) { frame ->
            NBlog.i(TAG, "openBeaconAndQuery: $frame")
            if (frame != null) {
                val funBool = frame.getShort(FuncBoolIndex.FUN_BOOL)
                mFunBool = funBool

                isBeaconEnabled = MotorBoolMark.IBEACON_ENABLE.bool(funBool)
                if (isBeaconEnabled) {
                    isNeedEnableBeacon = true
                }

                if (!isBeaconEnabled) {
                    if (isNeedEnableBeacon) {
                        setFunBool(MotorBoolMark.IBEACON_ENABLE.value(), true)
                        // mFunBool was filled from this frame just above, so it is not null here.
                        device?.write(FuncBoolIndex.FUN_BOOL, mFunBool!!)
                        isNeedEnableBeacon = false
                        openBeaconAndQuery()
                    } else {
                        statusChanged(false)
                        isNeedEnableBeacon = true
                    }
                }
            }
        }
    }

    /**
     * Sets or clears the bits of boolMark in mFunBool, and does nothing while mFunBool is null.
     * Example: 0x0001 with mark 0x0004 turned on gives 0x0005, and turning it off again gives
     * 0x0001.
     */
    private fun setFunBool(boolMark: Short, on: Boolean) {
        mFunBool?.let {
            mFunBool = if (on) {
                (it.toInt() or boolMark.toInt()).toShort()
            } else {
                (it.toInt() and boolMark.toInt().inv()).toShort()
            }
        }
    }

    fun getPairedInfo() {
        NBlog.i(TAG, "getPairedInfo:")
        sendHfpCmd(HfpIndex.GET_INFO)
    }

    private fun sendHfpCmd(index: HfpIndex) {
        // toByte keeps only the low 8 bits of userIndex.
        val par = byteArrayOf(userIndex.toByte())
        device?.writeResponse(index, par,CMD_HTP)
    }

    /**
     * Sends the user index and the threshold as one byte each, so only the low 8 bits of
     * rssiThreshold go out; for example, -70 is sent as 0xBA. mRssi is stored before the motor
     * replies.
     */
    fun setRssi(rssiThreshold: Int) {
        mRssi = rssiThreshold
        val byteArrayOf = byteArrayOf(userIndex.toByte(), rssiThreshold.toByte())
        device?.writeResponse(HfpIndex.SET_RSSI_THRESHOLD, byteArrayOf, CMD_HTP)

        device?.let { setHfpRssiEvent(it, rssiThreshold, userIndex) }
    }

    @Deprecated("HFP无法读取，因为每个user的rssi都不一样，废弃")
    fun getRssi() {
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        // Frames with any other cmd are ignored here.
        if (frame.cmd == CMD_HTP) {
            when(frame.index) {
                HfpIndex.GET_MAC.value() -> {
                    hasReadMac = true
                    Log.i(TAG, "GET_MAC >> data=${frame.data?.contentToString()}}")
                    // A GET_MAC reply without data still sets hasReadMac.
                    processMacData(frame.data ?: return)
                }

                HfpIndex.GET_INFO.value() -> {
                    hasReadInfo = true
                    log("GET_INFO >> len=${frame.length} data=${frame.data?.contentToString()}")
                    val info = if (frame.data == null || frame.length <= 0) {
                        log("GET_INFO >> 配对关系为空，index=$userIndex")
                        clearPairInfo()
                        null
                    } else {
                        BeaconUnlockUtil.bytesToHex(frame.data)
                    }
                    processPairData(info)
                }

                HfpIndex.START_BOND.value() -> {
                    // Bond replies are ignored entirely when no result listener is set.
                    bondResultListener ?: return
                    val data = frame.data
                    if (data != null && data.isNotEmpty()) {
                        // 带数据为绑定结果
                        val result = data[0]
                        log("START_BOND >> 绑定结果, data=${frame.data?.contentToString()}")
                        // Result 0 sends SET_MAIN and starts RSSI analysis. Any other result
                        // reports failure with that code. Both cases log a bind event.
                        if (result.toInt() == 0) {
                            log("START_BOND >> 绑定成功: result=$result")
                            sendHfpCmd(HfpIndex.SET_MAIN)
                            // 绑定成功后开始分析rssi
                            hfpRssiAnalyser = HfpRssiAnalyser(device, userIndex).apply { startAnalyse() }
                        } else {
                            bondResultListener?.bondDone(false, result.toInt())
                            log("START_BOND >> 绑定失败，result=$result")
                        }
                        hfpBindEvent(device, result.toInt(), userIndex)
                    } else {
                        // 无数据时等待系统配对：已配对则先解除，未配对则发起配对
                        log("START_BOND >> 等待配对, pairState:${mHFDevice.isBonded()}")
                        // When unpair returns false, bondDone reports BOND_ERROR_UNPAIR_MANUAL.
                        // Otherwise isNeedRePairBond records that pairing has to start again.
                        if (mHFDevice.isBonded()) {
                            if (!mHFDevice.unpair()) {
                                bondResultListener?.bondDone(false, BOND_ERROR_UNPAIR_MANUAL)
                            } else {
                                isNeedRePairBond = true
                            }
                        } else {
                            mHFDevice?.pair()
                        }
                    }
                }

                HfpIndex.REMOVE_BOND.value() -> {
                    // The local pair record is cleared whatever result byte the motor sends.
                    clearPairInfo()
                    updateAirlockStatus()
                    log("REMOVE_BOND >> 解绑 data=${frame.data?.contentToString()}")
                    // Missing data gives -1 as the result passed to the unbind event.
                    val result: Byte = frame.data?.getOrNull(0) ?: -1
                    hfpUnbindEvent(device, result.toInt(), userIndex)
                }

                HfpIndex.SET_RSSI_THRESHOLD.value() -> {
                    log("SET_RSSI_THRESHOLD >> 设置rssi data=${frame.data?.contentToString()}}")
                    // Null or empty data ends handling here.
                    if (frame.data?.isEmpty() != false) {
                        return
                    }
                    val rssi = frame.data!![0] // 一个字节、字节填充、Int会为负数
                    // Byte plus Int gives an Int, so a negative byte becomes its unsigned value;
                    // for example, byte -70 gives 186.
                    val rssi1 = rssi + 256
                    pairInfo?.setRssi(rssi1)

                    mRssi = rssi1
                    // The saved value is the signed byte, while pairInfo and mRssi get rssi1.
                    NBBeaconManager.saveRssi(device.sn!!, rssi.toInt())
                    log("SET_RSSI_THRESHOLD >> 设置成功，rssi=${rssi}")
                }

                HfpIndex.GET_RSSI_THRESHOLD.value() -> {
                    log("GET_RSSI_THRESHOLD >> 查询rssi data=${frame.data?.contentToString()}")
                    frame.data?.size
                }
            }
        }
    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
    }

    /**
     * Reads the reply as ASCII characters and puts a colon after every two of them. For example,
     * "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF:", and dropLast removes the last colon. Only a
     * string that passes checkBluetoothAddress is cached and becomes mHFDevice; otherwise the old
     * mHFDevice stays.
     */
    private fun processMacData(data: ByteArray) {
        val raw = String(data, Charsets.US_ASCII)
        // 每两个字符插入一个冒号，再去掉末尾多余的冒号
        val value = raw.replace("(.{2})".toRegex(), "$1:")
        val res = value.dropLast(1)
        if (BluetoothAdapter.checkBluetoothAddress(res)) {
            AirlockSpManager.setCacheMac(res)
            mHFDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(res)
            updateAirlockStatus()
        }
        log("processMacData: $value, origin: ${data.contentToString()}")
    }

    /**
     * Hex shorter than 192 characters (96 bytes) counts as no pairing. A record whose key differs
     * from a non-empty cached key clears both, so the method returns null. An empty cache takes
     * the new key. Example: cache "" with key K stores K, while cache K2 with key K clears. The
     * status is refreshed in every case.
     */
    fun processPairData(info: String?): PairInfo? {
        if (info == null || info.length < 192) {
            pairInfo = null
        } else {
            pairInfo = PairInfo(info)
            val cacheInfo = AirlockSpManager.getCacheInfo()
            log("processPairData: ${pairInfo?.key}, cache: $cacheInfo")
            if (cacheInfo.isNotEmpty() && cacheInfo != pairInfo?.key) {
                // 配对关系不一致了
                clearPairInfo()
            } else {
                AirlockSpManager.setCacheInfo(pairInfo!!.key)
            }
            pairInfo?.let { mRssi = it.rssi }
        }

        updateAirlockStatus()
        return pairInfo
    }

    /**
     * The airlock counts as enabled only when the beacon bit was read as on, mHFDevice is bonded
     * and pairInfo exists. Nothing happens before a MAC has been read. The listener and
     * NBBeaconManager hear only about changes, and NBBeaconManager is enabled only when
     * hfpWorkWith1 also holds.
     */
    private fun updateAirlockStatus() {
        if (mHFDevice == null) {
            log("updateAirlockStatus: mHFDevice == null")
            return
        }
        var enable = isBeaconEnabled
        val bonded = mHFDevice.isBonded()
        Log.d(TAG, "updateAirlockStatus: 1-$enable,2-$bonded,3-${pairInfo != null}")

        enable = enable && mHFDevice.isBonded() && pairInfo != null

        val currentStatus = enable
        log("updateAirlockStatus: isAirlockEnabled = $isAirlockEnabled, currentStatus = $currentStatus")
        if (currentStatus != isAirlockEnabled) {
            isAirlockEnabled = currentStatus
            airlockStatusListener?.statusChanged(device, 2f, currentStatus)
            NBBeaconManager.setEnable(NBBeaconManager.hfpWorkWith1 && currentStatus)
        }
    }

    /**
     * Only the per-user info entry is cleared; the cached MAC stays.
     */
    fun clearPairInfo() {
        pairInfo = null
        AirlockSpManager.clearCacheInfo()
    }

    fun startBond() {
        sendHfpCmd(HfpIndex.START_BOND)
        // The flag is cleared as soon as the command is sent, before any reply.
        isNeedRePairBond = false
    }

    fun removeBond() {
        // 解除与HFP设备的系统配对
        if (mHFDevice.isBonded()) {
            mHFDevice.unpair()
        }
        // The unbind command is sent even when no system bond existed.
        sendHfpCmd(HfpIndex.REMOVE_BOND)
    }

    /**
     * 解绑所有的user的HFP，没有回调
     */
    fun removeAllBond() {
        // Falls back to the connected device without registering as its listener.
        if (device == null) {
            device = NbBluetoothClient.getConnectedDevice()
        }
        device?.writeResponse(HfpIndex.REMOVE_ALL_BONDS, byteArrayOf(), CMD_HTP)
    }

    fun getHfpMac() : String? {
        return mHFDevice?.address
    }

    /**
     * Reads the MAC if not yet seen, waiting a fixed 300 ms rather than for the reply, and reads
     * pair info likewise. No cached MAC or info means false. Otherwise it is open only when the
     * cached MAC's device is system-bonded and a fresh readPairInfo returns a record. The result
     * is stored without notifying airlockStatusListener, and SET_MAIN follows when open.
     */
    suspend fun isAirlockOpen() : Boolean {
        Log.d(TAG, "isAirlockOpen: hasReadMac = $hasReadMac")
        if (!hasReadMac) {
            readDeviceMac() // read mac确保 mHFDevice 正确
            delay(300) // wait for response, 300ms
        }

        if (!hasReadInfo) {
            readPairInfo()
        }

        val cacheMac = AirlockSpManager.getCacheMac()
        val cacheInfo = AirlockSpManager.getCacheInfo()
        if (cacheInfo.isEmpty() || cacheMac.isEmpty()) {
            // 无配对关系
            return false
        }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val bindDevice = adapter.getRemoteDevice(cacheMac)
        val enable = if (!bindDevice.isBonded()) {
            // 与HFP配对关系丢失了
            false
        } else {
            readPairInfo() != null
        }

        isAirlockEnabled = enable
        Log.d(TAG, "isAirlockOpen: $enable")
        NBBeaconManager.setEnable(NBBeaconManager.hfpWorkWith1 && enable)
        if (enable) {
            sendHfpCmd(HfpIndex.SET_MAIN)
        }
        return enable
    }

    fun log(msg: String) {
        NBlog.i(TAG, msg)
    }

    fun getDeviceSn() : String? {
        return device?.sn
    }

    fun isAnalyseRssi(): Boolean {
        return hfpRssiAnalyser?.isAnalysing() ?: false
    }

    /**
     * Reports a status directly, without changing isAirlockEnabled, and passes the same 2f as
     * updateAirlockStatus.
     */
    fun statusChanged(enable: Boolean) {
        airlockStatusListener?.statusChanged(device, 2f, enable)
    }

}
