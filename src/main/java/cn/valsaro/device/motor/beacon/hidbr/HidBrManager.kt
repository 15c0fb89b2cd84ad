/*
 * Drives a vehicle-side proximity unlock feature (HID over classic Bluetooth) through one
 * Bluetooth device component. Most requests are command frames built around a one-byte user index
 * and sent through a command adapter, and replies are kept only when their index matches. A
 * GET_INFO reply is decoded into an airlock state (0–4), a media flag, the paired device and a
 * "large meter" version; the version is kept in memory and in shared preferences, and it gates the
 * threshold calibration path. Calibration codes and thresholds come from a remote list API, then a
 * per-device config file, then a preference cache, and are sent as an 8-byte frame whose
 * completion can arrive either as the direct reply or through onReport. Top-level helpers create
 * one manager per device as a component, store the phone MAC and support flags, and post an
 * ongoing notification when the vehicle reports a lost pairing.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.isBonded
import cn.valsaro.device.motor.beacon.unpair
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Index
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.component.BluetoothComponent
import cn.valsaro.tools.util.StringUtils
import cn.valsaro.tools.util.hexString
import com.valsaro.logger.NBlog
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.DynamicDebugHelper
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.network.DeviceJava1ApiSource
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.device.sps.beacon.hidbr.SpsHidBrManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DeviceUtils
import cn.valsaro.tools.util.IntentUtils
import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.isActive

/**
 * 基于蓝牙组件 [NbBluetoothDevice] 的 HID-BR 管理器。
 *
 * 管理感应解锁、媒体、配对、标定阈值、RSSI 档位等指令。
 */
open class HidBrManager(
    val device: NbBluetoothDevice,
    val userIndex: Int
) : BluetoothComponent, NbBluetoothDevice.ReportListener,
    CoroutineScope by MainScope() {

    private val TAG = "HidBrManager"

    /**
     * Single external listener. statusChanged always notifies it, whatever notifyList is, and
     * removeBond notifies only this one and not statusListenerList.
     */
    var airlockStatusListener: AirlockStatusListener? = null
    /**
     * Copy-on-write so statusChanged can iterate while listeners are added or removed on other
     * threads; addIfAbsent keeps each listener in the list at most once.
     */
    private val statusListenerList = CopyOnWriteArrayList<AirlockStatusListener>()

    /**
     * Every command goes through this adapter. writeResponse passes it the index, the data and a
     * timeout of 2000, and filters its replies.
     */
    protected val adapter: HidBrCommandAdapter = DynamicHidBrCommandAdapter(device)

    /**
     * 添加感应解锁状态监听器
     */
    fun addStatusListener(listener: AirlockStatusListener) {
        statusListenerList.addIfAbsent(listener)
    }

    /**
     * 移除感应解锁状态监听器
     */
    fun removeStatusListener(listener: AirlockStatusListener) {
        statusListenerList.remove(listener)
    }

    /**
     * Both values come from hidDevice, which queryState sets from the paired address in a GET_INFO
     * reply; both are null until the first successful query.
     */
    val hidMac: String?
        get() = hidDevice?.address

    val hidName: String?
        get() = hidDevice?.name

    /**
     * Colon-separated address of the paired Bluetooth device, decoded from bytes 8–13 of the last
     * GET_INFO reply.
     */
    internal var pairDeviceMac: String? = null
    internal var targetDevice: BluetoothDevice? = null
    /**
     * Raw flag byte from the last GET_INFO reply: bit 0 means airlock on, bit 1 means media on,
     * and bits 5–6 hold the large meter version.
     */
    private var infoFlags: Byte? = null
    /**
     * Set by openMedia from its result and by queryState. queryState makes it true only when media
     * is on, the saved phone MAC matches the vehicle's record and the paired device is bonded.
     */
    var isMediaEnable = false
        private set
    internal var hidDevice: BluetoothDevice? = null
    /**
     * Updated by queryState (true for states OPEN and BOND_MISS_AND_OPEN), by close and by
     * removeBond. The connection listener reads it to decide whether to resend calibration.
     */
    var isAirlockEnabled = false
        internal set

    /**
     * 信号强度档位。
     */
    var mRssiLevel: Int? = null

    /**
     * When true, queryState also reports a lost pairing if the phone no longer bonds with the
     * paired device, not only when the vehicle flags it. It starts false.
     */
    private var checkBondMissInitiative = false

    // HID-BR 事件监听器
    private val listeners = CopyOnWriteArrayList<HidBrListener>()

    /**
     * 回调接口
     */
    interface HidBrListener {
        fun onDeviceSideBondMiss() // 设备端配对丢失回调
        fun onBondSuccess(phoneMac: String) // 手机端配对成功回调
    }

    /**
     * Resets per-connection calibration state whenever this manager's own device (matched by MAC)
     * reaches CONNECTED, so a new session can send thresholds again. The cached calibration config
     * and phone codes are kept.
     */
    private val connectionListener = object :
        IBluetoothClient.SimpleNbConnectionListener() {
        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?
        ) {
            if (state == ConnectionState.CONNECTED && device.mac == this@HidBrManager.device.mac) {
                // Cleared under the same lock that setThresholdData and onReport use, so a
                // reconnect cannot interleave with a pending threshold reply. The dropped
                // callbacks are never invoked.
                synchronized(pendingCallbacksLock) {
                    hasAppliedCalibrationConfig = false
                    isSettingThresholdData = false
                    pendingSetThresholdCallbacks.clear()
                }
                log("[z0209] 蓝牙连接成功，重置标定发送状态（缓存数据保留）")

                // 连接成功后如果感应解锁已开启且车端支持大表版本，处理标定数据
                if (isAirlockEnabled && getHidBrLargeMeterVersion() > 0.toByte()) {
                    // Runs in this manager's MainScope, so release cancels it.
                    launch {
                        HidBrManagerConnectionStateTask(this@HidBrManager)()
                    }
                }
            }
        }
    }

    /**
     * 用户索引数据（1 字节）。
     */
    private fun getUserIndexData() = byteArrayOf((userIndex and 0xFF).toByte())

    /**
     * 缓存的手机型号/品牌码，避免重复查询。
     */
    @Volatile
    private var cachedPhoneCodes: Pair<Int, Int>? = null

    /**
     * 缓存的校准配置结果，避免重复加载（IO 操作）。
     */
    @Volatile
    private var cachedCalibrationResult: AirlockCalibrationResult? = null

    /**
     * 获取手机型号码和品牌码，使用缓存避免重复 IO 查询。
     */
    private suspend fun getCachedPhoneCodes(): Pair<Int, Int> {
        // 如果已有缓存，直接返回，避免重复的 IO 查询
        cachedPhoneCodes?.let { return it }

        // Read once. A value of 0 makes resolvePhoneCalibrationCodes return inferred defaults and
        // also prevents caching below.
        val largeMeterVersion = getHidBrLargeMeterVersion()
        // Reuses a non-failure result loaded earlier. Only a DynamicDevice can load one; for any
        // other device this stays null and resolvePhoneCalibrationCodes returns defaults.
        val calibrationResult = cachedCalibrationResult
            ?: (device as? DynamicDevice)?.let { dynamicDevice ->
                loadAirlockCalibrationConfigV2(dynamicDevice, getHidBrLargeMeterVersion().toInt()).also {
                    // 失败的配置结果不缓存，以便下次重试
                    if (it !is AirlockCalibrationResult.Failure) {
                        cachedCalibrationResult = it
                    }
                }
            }

        // Returns Pair(modelCode, manufactureCode): for example the codes of a V2 item, or model 0
        // with a manufacturer code inferred from the brand.
        val codes = resolvePhoneCalibrationCodes(device, largeMeterVersion.toInt(), calibrationResult)

        // Codes are not cached while the version is unknown or the config failed to load, so a later call tries again.
        if (largeMeterVersion > 0 && calibrationResult !is AirlockCalibrationResult.Failure) {
            cachedPhoneCodes = codes
        }
        return codes
    }

    /**
     * 查询当前感应解锁状态
     */
    fun queryState(notifyListener: Boolean = false, callback: Runnable? = null) {
        // Maps the state code to on or off: 2 and 4 count as enabled, 0, 1 and 3 as disabled.
        // statusListenerList is told only when notifyListener is true.
        queryState { state ->
            // 根据查询结果更新状态
            val enabled = state == HID_BR_STATE_OPEN || state == HID_BR_STATE_BOND_MISS_AND_OPEN
            isAirlockEnabled = enabled
            log("queryHIDOpen >> $enabled")

            statusChanged(isAirlockEnabled, notifyListener)

            // 通过传递回来的参数进行回调
            callback?.run()
        }
    }

    /**
     * Sends GET_INFO and turns the reply into one of the HID_BR_STATE_* codes. Along the way it
     * updates hidDevice, pairDeviceMac, isMediaEnable, currentAirlockState and the large meter
     * version. A missing or short reply yields UNBIND.
     */
    private fun queryState(callback: (state: Int) -> Unit) {
        writeResponseCommon(HidBrIndex.GET_INFO) { resp ->
            log("queryState inner: response $resp")
            val data = resp?.data
            // A reply shorter than 13 bytes, or a null reply, skips all decoding and reports
            // UNBIND without touching cached state.
            if (data != null && data.size >= 13) {
                // This subclass hook runs with the raw reply before any field is updated.
                handleGetInfoData(data)
                // info（1 字节）：
                // Bit0：感应解锁开启标识位。
                // Bit1：媒体开启标识位。
                // Bit5~6：大表版本。
                this.infoFlags = data[0]
                val isOpen = (infoFlags!!.toInt() and 0x01) != 0
                val isBondMiss = data[1].toInt() == 1
                // Worked example: flags 0x43 (0100 0011) give open=true, media=true and version
                // (0x43 shr 5) and 3 = 2.
                val versionValue = (infoFlags!!.toInt() shr 5) and 3
                val largeMeterVersion = versionValue.toByte()
                // Only a non-zero version is stored, so an old device never overwrites a version
                // saved earlier.
                if (largeMeterVersion > 0) {
                    setHidBrLargeMeterVersion(largeMeterVersion.toInt())
                    log("[z0209] queryState: parsed large meter version: $largeMeterVersion")
                    if (isOpen) {
                        log("[z0209] queryState: 感应解锁已开启，车端支持大表版本 $largeMeterVersion，发送标定数据")
                        // queryStateCoroutine is launched and not awaited; the state callback
                        // below runs without waiting for calibration.
                        launch {
                            queryStateCoroutine()
                        }
                    } else {
                        log("[z0209] queryState: 感应解锁未开启，跳过标定数据下发")
                    }
                } else {
                    log("[z0209] queryState: large meter version is 0, old version device")
                }
                // Bytes 2–7 are the phone MAC as the vehicle recorded it. Bytes 8–13 are the
                // paired device address in reverse byte order; they are reversed here and then
                // formatted with colons.
                val macArray = data.copyOfRange(2, 8)
                val dataArray = data.copyOfRange(8, 14)
                dataArray.reverse()
                pairDeviceMac = convertMacAddress(dataArray)
                log("queryState: pairDeviceMac = $pairDeviceMac, isOpen = $isOpen, bondMiss = $isBondMiss")
                // The BluetoothDevice for the formatted address is kept as hidDevice, which
                // hidMac, hidName and removeBond use.
                val pairDevice: BluetoothDevice =
                    BluetoothAdapter.getDefaultAdapter().getRemoteDevice(pairDeviceMac)
                hidDevice = pairDevice

                // queryAndSavePairInfo saves the MAC through the same hexString conversion, so the
                // comparisons below are plain string equality. A null saved MAC never matches.
                val phoneMacSaved = getSavedMac()
                val phoneMac = macArray.hexString()

                // When the feature is on, a mismatched saved MAC turns off the feature and media
                // and reports UNBIND, while a matching one reports OPEN or BOND_MISS_AND_OPEN.
                // When it is off, the vehicle's bond-miss flag gives BOND_MISS only for the
                // matching phone. Otherwise CLOSE needs both a matching MAC and a phone-side bond,
                // and a matching MAC without a bond clears the saved MAC.
                val state = if (isOpen) {
                    if (pairDeviceMac?.isNotEmpty() == true) {
                        if (phoneMacSaved == phoneMac) {
                            if (isBondMiss || (checkBondMissInitiative && !pairDevice.isBonded())) {
                                HID_BR_STATE_BOND_MISS_AND_OPEN // 已开启，配对丢失
                            } else {
                                HID_BR_STATE_OPEN // 已开启
                            }
                        } else {
                            // 保存的手机 MAC 与车端记录不一致，关闭感应解锁
                            close()
                            // 同时关闭媒体
                            closeMedia {}
                            HID_BR_STATE_UNBIND // 未开启
                        }
                    } else {
                        HID_BR_STATE_UNBIND // 未开启
                    }
                } else {
                    if (isBondMiss) {
                        if (phoneMacSaved == phoneMac) {
                            HID_BR_STATE_BOND_MISS // 设备端配对丢失
                        } else {
                            HID_BR_STATE_UNBIND
                        }
                    } else {
                        if (phoneMacSaved == phoneMac && pairDevice.isBonded()) {
                            HID_BR_STATE_CLOSE // 关闭
                        } else {
                            // 手机端已没有配对记录时清除保存的手机 MAC
                            if (phoneMacSaved == phoneMac && !pairDevice.isBonded()) {
                                clearPhoneMac()
                            }
                            HID_BR_STATE_UNBIND // 未开启
                        }
                    }
                }

                log("queryState: airlockState = $state")

                // 检测感应解锁开关状态变化，重置标定发送状态，确保开启时能重新执行标定
                try {
                    val oldState = currentAirlockState
                    val isOldOpen = oldState == HID_BR_STATE_OPEN || oldState == HID_BR_STATE_BOND_MISS_AND_OPEN
                    val isNewOpen = state == HID_BR_STATE_OPEN || state == HID_BR_STATE_BOND_MISS_AND_OPEN

                    if (isOldOpen && !isNewOpen) {
                        hasAppliedCalibrationConfig = false
                        log("queryState: 感应解锁由开启变为关闭，重置 hasAppliedCalibrationConfig")
                    } else if (!isOldOpen && isNewOpen) {
                        hasAppliedCalibrationConfig = false
                        log("queryState: 感应解锁由关闭变为开启，准备执行标定")
                    }
                } catch (e: Exception) {
                    // 忽略异常
                }

                // Written after the transition check, so oldState above holds the state from the
                // previous query.
                this@HidBrManager.currentAirlockState = state

                // Bit1 表示媒体已开启
                val mediaOpen = infoFlags?.let { (it.toInt() and (1 shl 1)) != 0 } ?: false
                Log.d(TAG, "queryState: mediaOpen = $mediaOpen")
                Log.d(TAG, "queryState: phoneMac = $phoneMac")
                Log.d(TAG, "queryState: savedPhoneMac = $phoneMacSaved")
                Log.d(TAG, "queryState: isBonded = ${pairDevice.isBonded()}")
                this@HidBrManager.isMediaEnable =
                    mediaOpen && phoneMacSaved == phoneMac && pairDevice.isBonded()

                callback(state)

                return@writeResponseCommon
            }
            callback(HID_BR_STATE_UNBIND)
        }
    }

    /**
     * 启用感应解锁
     */
    suspend fun open(
        context: Context,
        timeout: Long,
        retryCount: Int = 1
    ): Int {
        // Uses UNLOCK_ENABLE with UNLOCK_ENABLE_COMPLETE as the success index. The lambda is
        // passed as notPaired and clears the saved distance-adjust flag.
        return enable(
            HidBrIndex.UNLOCK_ENABLE,
            context,
            timeout,
            retryCount,
            HidBrIndex.UNLOCK_ENABLE_COMPLETE.value()
        ) {
            // 当未配对情况下, 才需要清除距离调整状态
            clearRssiAdjustedState()
        }
    }

    /**
     * 启用播放媒体
     */
    suspend fun openMedia(
        context: Context,
        timeout: Long,
        retryCount: Int = 1
    ): Int {
        // Unlike open, this sets isMediaEnable directly: true only when the result equals
        // BOND_BT_SUCCESS (1).
        return enable(
            HidBrIndex.MEDIA_ENABLE,
            context,
            timeout,
            retryCount,
            HidBrIndex.MEDIA_ENABLE_COMPLETE.value()
        ).also { result ->
            isMediaEnable = (result == BOND_BT_SUCCESS)
        }
    }

    /**
     * Resolves the phone codes on the caller's dispatcher, then hands everything to
     * enableWithTimeout on Dispatchers.Default and returns its Int result.
     */
    private suspend fun enable(
        index: Index,
        context: Context,
        timeout: Long,
        retryCount: Int = 1,
        successIndex: Byte,
        notPaired: (() -> Unit)? = null
    ): Int {
        // Taken before the code lookup, so any time spent loading calibration config is included
        // in the start time passed on.
        val beginTime = System.currentTimeMillis()
        // 使用缓存的 getCachedPhoneCodes，避免重复 IO 查询
        val (phoneModelCode, phoneManufactureCode) = getCachedPhoneCodes()
        val modelHex = phoneModelCode.toString(16).uppercase()
        val phoneManufactureHex = phoneManufactureCode.toString(16).uppercase()
        log("[z0209] enable: phoneModelCode=$phoneModelCode (0x$modelHex), phoneManufactureCode=$phoneManufactureCode (0x$phoneManufactureHex), largeMeterVersion=${getHidBrLargeMeterVersion()}")

        // 在后台线程中执行启用流程，避免阻塞主线程
        return withContext(Dispatchers.Default) {
            enableWithTimeout(
                phoneModelCode,
                phoneManufactureCode,
                index,
                notPaired,
                successIndex,
                beginTime,
                timeout,
                retryCount,
                this,
                context
            )
        }
    }

    /**
     * 配对写入申请数据的 MAC 字节（默认取 [getSavedMac]，缺失时填充 6 字节 0）。
     */
    internal open fun getWriteMacParams(): ByteArray {
        // Returns hexToByteArray of the saved MAC, or six zero bytes when there is no saved MAC or
        // the conversion yields null. The six-byte fallback keeps the disable frame layout the
        // same length.
        return StringUtils.hexToByteArray(getSavedMac()) ?: ByteArray(6)
    }

    /**
     * 操作系统类型编码：`Build.VERSION.SDK_INT` 限制在 0~127。
     */
    internal fun getOSType(): Byte = (Build.VERSION.SDK_INT.coerceIn(0, 127) and 0x7F).toByte()

    /**
     * 内部 API：向 [NbBluetoothDevice] 添加报文监听，返回用于移除监听的函数。
     */
    internal fun addReportListener(callback: (NbFrame) -> Boolean): () -> Unit {
        // 用一个真正的监听器实例，便于 removeReportListener
        val listener =
            HidBrManagerReportListener { frame ->
                frame != null && frame.cmd == CMD_HID_BR && callback(frame)
            }
        // Only frames whose cmd equals CMD_HID_BR reach callback, and the Boolean it returns is
        // passed through.
        device.addReportListener(listener)
        // The returned lambda removes this exact wrapper instance, so callers must keep it and
        // call it to stop receiving frames.
        return { device.removeReportListener(listener) }
    }

    /**
     * 内部 API：启动 BR/EDR 蓝牙扫描（封装 `BluetoothAdapter.startDiscovery` + 广播注册）。
     */
    internal fun startDiscovery(
        context: Context,
        callback: (BluetoothDevice) -> Boolean
    ): () -> Unit {
        // Registers an ACTION_FOUND receiver before starting discovery so no result is missed,
        // restarts any discovery already running, and returns a cancel function.
        val btManager: BluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val adapter: BluetoothAdapter = btManager.adapter
        val intentFilter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        // 广播接收器已自行注销时置为 true
        val removeReceiverDirectly = Ref.BooleanRef()
        // The receiver gets the callback and this flag; per the comment above, it sets the flag
        // when it unregisters itself.
        val broadcastReceiver = StartDiscoveryBroadcastReceiver(callback, removeReceiverDirectly, adapter)
        context.registerReceiver(broadcastReceiver, intentFilter)

        // Cancelling first makes discovery start from scratch instead of joining a scan already in
        // progress.
        if (adapter.isDiscovering) {
            adapter.cancelDiscovery()
        }
        adapter.startDiscovery()

        // Skips unregisterReceiver when the receiver has already removed itself, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        return cancel@{
            adapter.cancelDiscovery()
            if (!removeReceiverDirectly.element) {
                context.unregisterReceiver(broadcastReceiver)
            }
        }
    }

    /**
     * 查询配对信息，配对成功时保存手机 MAC 地址并通知监听器。
     */
    internal fun queryAndSavePairInfo() {
        // Treats either bit 0 or bit 1 of the flag byte as bonded. Only then does it save the
        // phone MAC from bytes 2–7 and call onBondSuccess on every listener. A null reply does
        // nothing.
        writeResponseCommon(HidBrIndex.GET_INFO) { resp ->
            log("queryAndSavePairInfo：查询手机 mac 地址，保存到本地。$resp")
            val data = resp?.data
            data?.let {
                val infoFlags = data[0]
                val isBonded = (infoFlags.toInt() and 0x01) != 0 || (infoFlags.toInt() and 0x02) != 0
                if (isBonded) {
                    val macArray: ByteArray = data.copyOfRange(2, 8)
                    val mac = macArray.hexString()
                    log("open：mac 地址。$mac")
                    savePhoneMac(mac)
                    var sn = device.sn
                    if (sn != null) {
                        // Beacon enabling here needs both the NBBeaconManager flag and a non-null
                        // serial number.
                        if (NBBeaconManager.airlock4001WorkWith1) {
                            NBBeaconManager.setEnable(true, sn)
                            NBBeaconManager.newOpen = true
                        }
                    }
                    for (listener in listeners) {
                        listener.onBondSuccess(mac)
                    }
                }
            }
        }
    }

    /**
     * 关闭感应解锁
     */
    fun close() {
        log("close")
        // Launched because disable needs the suspending phone-code lookup. A reply whose short
        // value is 1 means the vehicle still reports the feature on; any other value marks the
        // state CLOSE.
        launch {
            disable(HidBrIndex.UNLOCK_ENABLE) { resp ->
                this@HidBrManager.isAirlockEnabled = resp.getShort() == (1).toShort()
                if (!isAirlockEnabled) {
                    this@HidBrManager.currentAirlockState = HID_BR_STATE_CLOSE
                }
                statusChanged(isAirlockEnabled)
                var sn = device.sn
                if (sn != null) {
                    // setEnable(false) runs on every non-null reply, even one that says the
                    // feature is still enabled.
                    NBBeaconManager.setEnable(false, sn)
                }
            }
        }
    }

    /**
     * 停止媒体播放
     */
    fun closeMedia(success: () -> Unit) {
        // success runs only for a non-null reply; when the reply is null nothing is called.
        launch {
            disable(HidBrIndex.MEDIA_ENABLE) { success() }
        }
    }

    /**
     * After writeResponseCommon puts the user index first, the frame is [userIndex, 0x00,
     * manufacturer, six MAC bytes, model, osType], 11 bytes in all. Codes are cut to their low
     * byte by toByte, e.g. manufacturer 3 becomes 0x03 and 300 becomes 0x2C.
     */
    private suspend fun disable(index: Index, successBlock: (NbFrame) -> Unit) {
        val (phoneModelCode, phoneManufactureCode) = getCachedPhoneCodes()
        val osType = getOSType()
        val macParams = getWriteMacParams()
        // 数据格式：0 + 厂商码 + MAC + 型号码 + 系统类型
        var hint = byteArrayOf(0x00) + byteArrayOf(phoneManufactureCode.toByte()) + macParams + byteArrayOf(phoneModelCode.toByte()) + byteArrayOf(
            osType
        )
        log("[z0209] disable: data=${hint.hexString()}")
        writeResponseCommon(index, extraSuffix = hint) { resp ->
            log("disable: $resp")
            // successBlock is skipped when the reply is null.
            resp?.let { successBlock(it) }
        }
    }

    /**
     * RSSI 距离调整状态的持久化 key。
     */
    internal val adjustRssiKey = "${device.sn}_rssi_has_adjusted"

    /**
     * 是否已完成距离调整。
     */
    fun hasRssiAdjusted(): Boolean = sp.get(adjustRssiKey, false)

    /**
     * 清除距离调整状态。
     */
    fun clearRssiAdjustedState() {
        Log.d(TAG, "clearRssiAdjustedState: $adjustRssiKey")
        // Removing the key makes hasRssiAdjusted return its default of false again.
        sp.remove(adjustRssiKey)
    }

    /**
     * 距离调整
     */
    suspend fun adjustRssi(timeoutSeconds: Int): Int {
        log("adjustRssi: timeoutSeconds = $timeoutSeconds")
        // 在后台线程中执行，避免阻塞主线程
        return withContext(Dispatchers.Default) {
            // Runs the adjuster on Dispatchers.Default and returns whatever Int
            // HidBrManagerRssiAdjuster produces for this scope.
            HidBrManagerRssiAdjuster(this@HidBrManager, timeoutSeconds)(this)
        }
    }

    /**
     * 设置信号强度档位。
     */
    open fun setRssiLevel(level: Int) {
        log("setRssiLevel: level = $level")
        // level.toUByte().toByte() keeps the low 8 bits, e.g. 3 becomes 0x03 and 256 becomes 0x00.
        // The level goes before the user index: [level, userIndex].
        writeResponseCommon(
            HidBrIndex.RSSI_SET,
            extraPrefix = byteArrayOf(level.toUByte().toByte())
        ) { resp ->
            log("setRssiLevel: response = $resp")
            if (resp != null) {
                // 设置成功后在后台线程中继续处理
                thread { runBlocking { setRssiLevelCoroutine() } }
            }
        }
    }

    /**
     * 获取信号强度档位。
     */
    open suspend fun getRssiLevel(): Int? {
        log("getRssiLevel: ")
        // Runs queryRssiLevel for this manager on Dispatchers.Default and returns its nullable
        // level.
        return withContext(Dispatchers.Default) { queryRssiLevel(this@HidBrManager) }
    }

    /**
     * 是否正在设置标定数据。
     */
    @Volatile
    private var isSettingThresholdData = false

    /**
     * 设置标定数据：手机型号码、手机品牌码、3 个阈值。
     *
     *  发送阈值信息（1字节用户索引+1字节厂商+1字节型号+1字节系统主版本号+1字节大表版本+3字节低中高阈值）
     *
     * @param phoneModelCode 手机型号码，null 则使用默认值
     * @param phoneManufactureCode 手机品牌码，null 则使用默认值
     * @param l1 第一档阈值
     * @param l2 第二档阈值
     * @param l3 第三档阈值
     * @param calibrationResult 标定配置结果，默认为 Failure
     * @param callback 回调函数，参数为是否成功
     */
    fun setThresholdData(
        phoneModelCode: Int? = null,
        phoneManufactureCode: Int? = null,
        l1: Int,
        l2: Int,
        l3: Int,
        calibrationResult: AirlockCalibrationResult = AirlockCalibrationResult.Failure,
        callback: ((Boolean) -> Unit)? = null
    ) {
        log("[z0209] setThresholdData: phoneModelCode=$phoneModelCode, phoneManufactureCode=$phoneManufactureCode, l1=$l1, l2=$l2, l3=$l3")
        // Only one threshold request may be in flight: a call made while the flag is set gets
        // false immediately and nothing is sent.
        synchronized(pendingCallbacksLock) {
            if (isSettingThresholdData) {
                log("[z0209] setThresholdData: 已有标定请求在处理中，忽略本次请求")
                callback?.invoke(false)
                return
            }
            isSettingThresholdData = true
        }

        // 步骤 1: 检查车端大表版本，如果为 0 则不支持，直接跳过
        val largeMeterVersion = getHidBrLargeMeterVersion()
        // With version 0 the flag is reset and false is reported without sending anything.
        if (largeMeterVersion == 0.toByte()) {
            log("[z0209] setThresholdData: large meter version is 0, not supported, skipping")
            isSettingThresholdData = false
            callback?.invoke(false)
            return
        }
        // Takes the major Android version from Build.VERSION.RELEASE: "14" gives 14, "8.1.0" gives
        // 8, and a non-numeric first part gives 0. The result is clamped to 0–127.
        val osVersion: Byte = try {
            val versionStr = android.os.Build.VERSION.RELEASE
            val majorVersion = versionStr.split(".")[0].toIntOrNull() ?: 0
            majorVersion.coerceIn(0, 127).toByte()
        } catch (e: Exception) {
            0.toByte()
        }

        // Defaults are filled in before the call below, so
        // processCalibrationConfigForThresholdData gets non-null codes and keeps them instead of
        // taking codes from the config.
        val phoneModelCode = phoneModelCode ?: getDefaultPhoneModelCode()
        val phoneManufactureCode = phoneManufactureCode ?: 1

        // 步骤 2: 处理标定配置结果
        processCalibrationConfigForThresholdData(
            calibrationResult,
            phoneModelCode,
            phoneManufactureCode,
            l1,
            l2,
            l3,
            largeMeterVersion,
            osVersion,
            callback
        )
    }

    /**
     * 处理标定配置结果，提取阈值信息并发送标定数据。
     *
     * @param calibrationResult 标定配置结果
     * @param phoneModelCode 手机型号码
     * @param phoneManufactureCode 手机品牌码
     * @param l1 第一档阈值
     * @param l2 第二档阈值
     * @param l3 第三档阈值
     * @param largeMeterVersion 大表版本号
     * @param osVersion 系统主版本号
     * @param callback 回调函数
     */
    private fun processCalibrationConfigForThresholdData(
        calibrationResult: AirlockCalibrationResult,
        phoneModelCode: Int?,
        phoneManufactureCode: Int?,
        l1: Int,
        l2: Int,
        l3: Int,
        largeMeterVersion: Byte,
        osVersion: Byte,
        callback: ((Boolean) -> Unit)?
    ) {
        log("[z0209] processCalibrationConfigForThresholdData: calibrationResult=$calibrationResult, phoneModelCode=$phoneModelCode, l1=$l1, l2=$l2, l3=$l3")

        // 检查 largeMeterVersion，如果为 0 则不支持，直接跳过
        if (largeMeterVersion == 0.toByte()) {
            log("[z0209] processCalibrationConfigForThresholdData: large meter version is 0, not supported, skipping")
            isSettingThresholdData = false
            callback?.invoke(false)
            return
        }

        // Starts from the caller's thresholds. l4, l5 and twoMetersRssi are filled only from V2
        // data and go only to analytics; the frame carries l1–l3.
        var l1Value = l1
        var l2Value = l2
        var l3Value = l3
        var l4Value = 0
        var l5Value = 0
        var twoMetersRssi: Int? = null
        var finalPhoneModelCode = phoneModelCode ?: getDefaultPhoneModelCode()
        var finalPhoneManufactureCode = phoneManufactureCode ?: 1
        var calibrationSource = "default"

        when (calibrationResult) {
            is AirlockCalibrationResult.SuccessV2 -> {
                // V2: each item threshold replaces the argument when present. A missing level
                // keeps the argument, or 0 for levels 4 and 5.
                val item = calibrationResult.item
                calibrationSource = "v2"
                if (phoneManufactureCode == null) {
                    finalPhoneManufactureCode = item.getManufactureCodeInt()
                }
                if (phoneModelCode == null) {
                    finalPhoneModelCode = item.getModelCodeInt()
                }
                l1Value = item.oneLevel ?: l1
                l2Value = item.twoLevel ?: l2
                l3Value = item.threeLevel ?: l3
                l4Value = item.fourLevel ?: 0
                l5Value = item.fiveLevel ?: 0
                twoMetersRssi = item.twoMetersRssi
                val manufacturerHex = finalPhoneManufactureCode.toString(16).uppercase()
                val modelHex = finalPhoneModelCode.toString(16).uppercase()
                log("[AIRLOCK] 2期标定数据: manufactureCode=0x$manufacturerHex, modelCode=0x$modelHex, 阈值=($l1Value, $l2Value, $l3Value, $l4Value, $l5Value), twoMetersRssi=$twoMetersRssi")
            }
            is AirlockCalibrationResult.SuccessV1 -> {
                // V1: looks up the config by phone brand and effective model for the current
                // version. On a match thresholds 1–3 replace the arguments; with no match, or if
                // device info fails, the arguments are used.
                val config = calibrationResult.config
                calibrationSource = "v1"
                val deviceInfoResult = DeviceInfoFetcher.getAndroidDeviceInfo()
                if (deviceInfoResult.isSuccess) {
                    val deviceInfo = deviceInfoResult.getOrThrow()
                    val deviceModel = deviceInfo.effectiveModel
                    val deviceManufacturer = deviceInfo.manufacturer
                    val deviceBrand = deviceInfo.brand
                    val versionCode = getHidBrLargeMeterVersion()
                    val airLockKeys = config.airLockData?.keys?.toList()
                    log("[AIRLOCK] 配置详情: airLockData keys=$airLockKeys")
                    log("[AIRLOCK] 设备信息: brand=$deviceBrand, manufacturer=$deviceManufacturer, model=$deviceModel, largeMeterVersion=${versionCode.toInt()}")
                    val calibrationData = config.getCalibrationDataByVersion(deviceBrand, deviceModel, versionCode.toInt())
                    log("[AIRLOCK] 匹配结果: calibrationData=$calibrationData")
                    if (calibrationData != null) {
                        if (phoneManufactureCode == null) {
                            finalPhoneManufactureCode = calibrationData.manufactureCodeInt
                        }
                        if (phoneModelCode == null) {
                            finalPhoneModelCode = calibrationData.modelCodeInt
                        }
                        l1Value = calibrationData.threshold1Int
                        l2Value = calibrationData.threshold2Int
                        l3Value = calibrationData.threshold3Int
                        log("[AIRLOCK] 标定信息: 型号=$deviceModel, 阈值=($l1Value, $l2Value, $l3Value)")
                    } else {
                        log("[AIRLOCK] 未找到标定数据: 型号=$deviceModel, 使用默认值")
                        if (phoneModelCode == null) {
                            finalPhoneModelCode = getDefaultPhoneModelCode()
                            val defaultModelHex = finalPhoneModelCode.toString(16).uppercase()
                            log("[AIRLOCK] 品牌推断型号: 0x$defaultModelHex")
                        }
                    }
                } else {
                    log("[AIRLOCK] 获取设备信息失败，使用默认值")
                }
            }
            else -> {
                // Failure, or any other result: the caller's thresholds and codes are sent
                // unchanged, with source "default".
                calibrationSource = "default"
                log("[AIRLOCK] 未获取到标定配置，使用默认值")
            }
        }

        // 发送标定数据到车端
        val data = byteArrayOf(
            getUserIndexData()[0].toInt().toByte(),
            finalPhoneManufactureCode.toUByte().toByte(),
            finalPhoneModelCode.toUByte().toByte(),
            osVersion,
            largeMeterVersion,
            l1Value.toUByte().toByte(),
            l2Value.toUByte().toByte(),
            l3Value.toUByte().toByte()
        )

        // The 8-byte frame above is [userIndex, manufacturer, model, osVersion, largeMeterVersion,
        // l1, l2, l3], each Int cut to its low 8 bits, so a threshold of -60 becomes 0xC4. The two
        // codes are masked back to 0–255 here only for the hex log.
        val manufacturerHex = (data[1].toInt() and 0xFF).toString(16).uppercase()
        val modelHex = (data[2].toInt() and 0xFF).toString(16).uppercase()
        log("[AIRLOCK] 发送阈值: 制造商=0x$manufacturerHex, 型号=0x$modelHex, 阈值=($l1Value, $l2Value, $l3Value)")

        // 注册待处理的回调，由 onReport 收到响应时触发
        synchronized(pendingCallbacksLock) {
            // Whichever arrives first completes this callback: onReport on a SET_AIRLOCK_THRESHOLD
            // report, or the null branch of the direct reply. It reports the result, sends
            // analytics and clears the busy flag.
            pendingSetThresholdCallbacks.add { resp ->
                val isSuccess = resp != null
                log("[AIRLOCK] 阈值设置${if (isSuccess) "成功" else "失败"}")
                callback?.invoke(isSuccess)

                // 上报标定参数
                trackHidBrThresholdDataSet(
                    phoneModelCode = finalPhoneModelCode,
                    l1 = l1Value,
                    l2 = l2Value,
                    l3 = l3Value,
                    l4 = l4Value,
                    l5 = l5Value,
                    twoMetersRssi = twoMetersRssi,
                    calibrationSource = calibrationSource,
                    success = isSuccess
                )

                // 重置标志，允许下次发送
                isSettingThresholdData = false
            }
        }

        // 发送数据
        this.writeResponse(HidBrIndex.SET_AIRLOCK_THRESHOLD, data) { resp ->
            if (resp != null) {
                // If onReport has already consumed the pending callback, the list is empty and
                // this reply is ignored, so success is never reported twice.
                synchronized(pendingCallbacksLock) {
                    if (pendingSetThresholdCallbacks.isEmpty()) return@writeResponse
                    pendingSetThresholdCallbacks.clear()
                }
                log("[z0209] setThresholdData: received response in direct callback")
                log("[z0209] setThresholdData: response = ${resp.data?.contentToString()}")
                callback?.invoke(true)

                // 上报标定参数
                trackHidBrThresholdDataSet(
                    phoneModelCode = finalPhoneModelCode,
                    l1 = l1Value,
                    l2 = l2Value,
                    l3 = l3Value,
                    l4 = l4Value,
                    l5 = l5Value,
                    twoMetersRssi = twoMetersRssi,
                    calibrationSource = calibrationSource,
                    success = true
                )

                // 重置标志，允许下次发送
                synchronized(pendingCallbacksLock) {
                    pendingSetThresholdCallbacks.clear()
                    isSettingThresholdData = false
                }
            } else {
                log("[z0209] setThresholdData: direct callback received null, reporting failure")
                // A null direct reply runs the pending callback with null, which reports failure
                // and clears the busy flag. If onReport has already run, nothing is left and
                // nothing is reported.
                val pending = synchronized(pendingCallbacksLock) {
                    pendingSetThresholdCallbacks.firstOrNull().also { pendingSetThresholdCallbacks.clear() }
                }
                pending?.invoke(null)
            }
        }
    }

    /**
     * 上报 HID-BR 标定参数埋点。
     *
     * @param phoneModelCode 手机型号码
     * @param l1 第一档阈值
     * @param l2 第二档阈值
     * @param l3 第三档阈值
     * @param l4 第四档阈值（2期有效）
     * @param l5 第五档阈值（2期有效）
     * @param twoMetersRssi 2米处RSSI值（2期有效）
     * @param calibrationSource 标定数据来源：v1/v2/default
     * @param success 是否设置成功
     */
    private fun trackHidBrThresholdDataSet(
        phoneModelCode: Int,
        l1: Int,
        l2: Int,
        l3: Int,
        l4: Int = 0,
        l5: Int = 0,
        twoMetersRssi: Int? = null,
        calibrationSource: String = "default",
        success: Boolean
    ) {
        // All five thresholds are always sent, with unused levels as 0; sn and two_meters_rssi are
        // added only when known.
        val params = mutableMapOf<String, Any>(
            "phone_model_code" to phoneModelCode,
            "threshold_1" to l1,
            "threshold_2" to l2,
            "threshold_3" to l3,
            "threshold_4" to l4,
            "threshold_5" to l5,
            "calibration_source" to calibrationSource,
            "success" to success
        )
        device.sn?.let { params["sn"] = it }
        twoMetersRssi?.let { params["two_meters_rssi"] = it }
        AnalyticsClient.track("hid_br_threshold_data_set", params)
    }

    // 待处理的 SET_THRESHOLD_DATA 回调
    private val pendingSetThresholdCallbacks = mutableListOf<(NbFrame?) -> Unit>()
    /**
     * Guards pendingSetThresholdCallbacks and changes to the busy flag. setThresholdData adds an
     * entry only after it has claimed the busy flag under this lock.
     */
    private val pendingCallbacksLock = Any()

    /**
     * 添加 HID-BR 事件监听器
     */
    fun addListener(listener: HidBrListener) {
        listeners.addIfAbsent(listener)
    }

    /**
     * 移除 HID-BR 事件监听器
     */
    fun removeListener(listener: HidBrListener) {
        listeners.remove(listener)
    }

    /**
     * 解除配对
     */
    fun removeBond() {
        // Unpairs on the phone side first, then asks the vehicle to forget the bond. Only a
        // non-null reply clears isAirlockEnabled and notifies airlockStatusListener;
        // statusListenerList is not told.
        if (hidDevice.isBonded()) {
            hidDevice.unpair()
        }
        writeResponseCommon(HidBrIndex.BR_UNBOND) { resp ->
            Log.d(TAG, "removeBond: $resp")
            resp?.let {
                this.isAirlockEnabled = false
                airlockStatusListener?.statusChanged(device, HID_BR_VERSION, false)
            }
        }
    }

    /**
     * 获取保存的手机 MAC，无则 null。
     */
    protected fun getSavedMac(): String? {
        // One preference key shared by all devices; an empty stored value counts as no MAC.
        val mac = sp.get("bond_mac", "")
        return if (mac.isNullOrEmpty()) null else mac
    }

    /**
     * 查询感应解锁状态
     */
    suspend fun airlockState(): Int = withContext(Dispatchers.Default) {
        // Turns the callback-based queryState into a suspend call. The callback object gets the
        // continuation and this manager, and the request is made from Dispatchers.Default.
        suspendCancellableCoroutine { cont -> queryState(HidBrManagerAirlockStateCallback(cont, this@HidBrManager)) }
    }

    /**
     * 查询媒体使能状态
     */
    suspend fun mediaEnable(): Boolean = withContext(Dispatchers.Default) {
        // Same bridge as airlockState, but MediaEnableCallback turns the query result into a
        // Boolean.
        suspendCancellableCoroutine { cont -> queryState(MediaEnableCallback(cont, this@HidBrManager)) }
    }

    /**
     * 设置连接模式
     * @param auto 是否为自动连接模式
     */
    suspend fun setConnectMode(auto: Boolean): Boolean =
        suspendCancellableCoroutine { cont ->
            writeResponseCommon(
                HidBrIndex.SET_CONNECT_MODE,
                extraSuffix = byteArrayOf(if (!auto) 1 else 0),
                callback = SetConnectModeCallback(cont)
            )
        }

    /**
     * 查询连接模式
     */
    suspend fun isAutoConnectMode(): Boolean = suspendCancellableCoroutine { cont ->
        writeResponseCommon(
            HidBrIndex.GET_CONNECT_MODE,
            callback = AutoConnectModeCallback(cont)
        )
    }

    /**
     * 内部写指令包装
     */
    internal fun writeResponseCommon(
        index: Index,
        extraSuffix: ByteArray? = null,
        extraPrefix: ByteArray? = null,
        callback: ((NbFrame?) -> Unit)? = null
    ) {
        // 将前缀、用户索引和后缀组装为数据，然后调用写响应方法
        var params: ByteArray = getUserIndexData()
        // The layout is prefix + userIndex + suffix, e.g. userIndex 2 with prefix [0x05] and
        // suffix [0x01] sends [0x05, 0x02, 0x01].
        if (extraPrefix != null) {
            params = extraPrefix + params
        }
        if (extraSuffix != null) {
            params = params + extraSuffix
        }
        writeResponse(index, params, callback)
    }

    /**
     * 写入指令并等待响应
     */
    open fun writeResponse(
        index: Index,
        data: ByteArray,
        callback: ((NbFrame?) -> Unit)? = null
    ) {
        // Only a null reply, or a reply whose index equals the request's index, reaches callback;
        // replies for other indices are dropped silently.
        adapter.sendCommand(index, data, 2000) { reply ->
            // 仅回调空响应或索引匹配的响应
            if (reply == null || reply.index == index.value()) {
                callback?.invoke(reply)
            }
        }
    }

    /**
     * 感应解锁延时测试
     */
    fun testPing(dataLen: Int) {
        // The payload is the bytes 0, 1, 2, … with length min(dataLen, 255), e.g. dataLen 4 sends
        // [0, 1, 2, 3]. It is sent without the user index.
        val minled = dataLen.coerceAtMost(255)
        val data = ByteArray(minled) { it.toByte() }
        writeResponse(HidBrIndex.BT_PING, data) { resp ->
            Log.d(TAG, "testPing: response = $resp")
        }
    }

    fun log(msg: String) {
        NBlog.i(TAG, msg)
    }

    /**
     * Undoes what init registered: first the connection listener and the report listener, then the
     * listener lists. It then cancels the MainScope, so launched work such as close and
     * queryStateCoroutine stops; threads started with thread are not affected.
     */
    override fun release() {
        // 释放蓝牙连接监听
        NbBluetoothClient.removeConnectionListener(connectionListener)
        // 释放报文监听
        device.removeReportListener(this)
        // 释放 HID-BR 事件监听
        listeners.clear()
        // 释放外部传入监听
        airlockStatusListener = null
        statusListenerList.clear()
        // 取消协程作用域
        cancel()
    }

    /**
     * Handles frames with cmd CMD_HID_BR that arrive on their own: bond loss, heartbeat and
     * threshold replies. Other indices are only logged.
     */
    override fun onReport(sender: NbBluetoothDevice, msg: NbFrame) {
        log("onReport: $msg")
        if (msg != null && msg.cmd == CMD_HID_BR) {
            Log.d(TAG, "onReport: ${msg.index.toInt().toString(16)}")
            val index = msg.index
            if (index == HidBrIndex.BONDED_MISS.value()) { // 配对丢失
                // The ack echoes the frame id and index together with the user index. A fresh
                // query then runs with notifyListener=true, so statusListenerList hears the new
                // state.
                ack(msg.id, index, getUserIndexData())
                queryState(true, Runnable {
                    // Listeners are told only for BOND_MISS (feature off); BOND_MISS_AND_OPEN does
                    // not raise onDeviceSideBondMiss.
                    if (currentAirlockState == HID_BR_STATE_BOND_MISS) {
                        // 设备端配对丢失，通知监听器
                        for (hidBrListener in listeners) {
                            hidBrListener.onDeviceSideBondMiss()
                        }
                    }
                })
            } else if (index == HidBrIndex.EVT_HEART_BEAT_SIGNAL.value()) { // 心跳信号
                // A heartbeat gets an ack with an empty payload and changes no state.
                ack(msg.id, index)
            } else if (index == HidBrIndex.SET_AIRLOCK_THRESHOLD.value()) { // 设置标定数据回包
                // 处理 SET_THRESHOLD_DATA 的响应
                log("[z0209] onReport: received SET_THRESHOLD_DATA response: $msg")
                // Runs the first pending callback inside the lock, then clears the list, so the
                // direct reply path finds it empty. An exception in the callback is logged, and
                // the busy flag is reset anyway.
                synchronized(pendingCallbacksLock) {
                    if (pendingSetThresholdCallbacks.isNotEmpty()) {
                        // 取出第一个待处理的回调
                        val callback = pendingSetThresholdCallbacks[0]
                        // 触发回调，回调中包含重置 isSettingThresholdData 标志的逻辑
                        try {
                            callback.invoke(msg)
                            log("[z0209] onReport: triggered pending SET_THRESHOLD_DATA callback")
                        } catch (e: Exception) {
                            log("[z0209] onReport: error in SET_THRESHOLD_DATA callback: ${e.message}")
                        }
                        // 清空所有待处理的回调
                        pendingSetThresholdCallbacks.clear()
                        // 确保重置标志（虽然回调中应该已经重置了，这里作为兜底）
                        isSettingThresholdData = false
                    } else {
                        log("[z0209] onReport: received SET_THRESHOLD_DATA response but no pending callback")
                    }
                }
            }
        }
    }

    fun ack(id: Byte, index: Byte, data: ByteArray = byteArrayOf()) {
        // The board is looked up by the frame id as a decimal string; when none is found, the
        // board id of BONDED_MISS is used.
        val board = device.getBoard(id.toString())
        val boardId = board?.id() ?: HidBrIndex.BONDED_MISS.boardId()
        device.write(boardId, index, CMD_HID_BR, data)
    }

    /**
     * 子类可重写此方法以处理 GET_INFO 响应数据。
     */
    protected open fun handleGetInfoData(data: ByteArray) {
        // 默认实现：无需特殊处理
    }

    /**
     * 设备端或者手机端配对丢失时的处理，默认不做处理，子类可重写。
     */
    internal open fun handleRemoteDeviceBondedMiss(createBond: () -> Unit) {
    }

    /////////////// 大表版本相关 ///////////////

    /**
     * 车端返回的大表版本信息，用于决定是否启用标定能力。
     */
    private var largeMeterVersion: Byte = 0 // 默认版本，表示旧版本设备

    /**
     * Lazy read: while the field is 0, each call reads the preference keyed by serial number and
     * MAC again, so a stored 0 (or nothing stored) means a read on every call.
     */
    fun getHidBrLargeMeterVersion(): Byte {
        if (largeMeterVersion == 0.toByte()) {
            val largeMeterVersionKey = "nb_airlock_hidbr_meter_version_${device.sn}_${device.mac}"
            // 读取本地保存的大表版本
            largeMeterVersion = sp.get(largeMeterVersionKey, 0).toByte()
        }
        return largeMeterVersion
    }

    /**
     * 查询车端信息以更新大表版本信息，返回当前已知的版本。
     */
    suspend fun refreshHidBrLargeMeterVersion(): Byte {
        // The reply handler runs whenever the adapter delivers the reply, and the value returned
        // is the field as it stands at return. Here the version is bits 2–4 (mask 0x1C), e.g.
        // flags 0x0C give 3.
        writeResponseCommon(HidBrIndex.GET_INFO) { resp ->
            // info（1 字节）：Bit2~4 表示大表版本
            val data = resp?.data
            // Only the first byte is used, so any non-empty reply is decoded.
            if (data != null && data.size >= 1) {
                val infoFlags = data[0]
                val largeMeterVersion = ((infoFlags.toInt() and 0x1C) shr 2).toByte()
                if (largeMeterVersion > 0) {
                    setHidBrLargeMeterVersion(largeMeterVersion.toInt())
                    log("refreshHidBrLargeMeterVersion: parsed large meter version: $largeMeterVersion")
                } else {
                    log("refreshHidBrLargeMeterVersion: large meter version is 0, old version device")
                }
            }
        }
        return largeMeterVersion
    }

    /**
     * Updates the field and the per-device preference together; any value, 0 included, is stored.
     */
    fun setHidBrLargeMeterVersion(version: Int) {
        largeMeterVersion = version.toByte()
        val largeMeterVersionKey = "nb_airlock_hidbr_meter_version_${device.sn}_${device.mac}"
        // 保存大表版本
        sp.put(largeMeterVersionKey, version)
    }

    /**
     * 回调通知
     */
    fun statusChanged(isOpen: Boolean, notifyList: Boolean = true) {
        // airlockStatusListener is always told; statusListenerList only when notifyList is true.
        airlockStatusListener?.statusChanged(device, HID_BR_VERSION, isOpen)
        if (notifyList) {
            for (statusListener in statusListenerList) {
                statusListener.statusChanged(device, HID_BR_VERSION, isOpen)
            }
        }
    }

    /////////////// 阈值标定恢复 ////////////////
    
    /**
     * 标记是否已应用过标定配置（避免重复发送）
     * 用于防止在同一连接会话中多次获取和应用标定配置
     */
    @Volatile
    private var hasAppliedCalibrationConfig = false
    
    /**
     * 当前感应解锁状态缓存（用于检测状态变化）。
     * 默认为 1（未开启）。
     */
    var currentAirlockState: Int = HID_BR_STATE_UNBIND
        private set
    
    /**
     * 获取当前标定数据。
     * 
     * 从本地存储中读取已设置的标定数据（最后一次成功设置的<strong>参数值</strong>）。
     * 如果本地没有保存的参数值，返回 null。
     * 
     * @return 当前标定数据，如果本地没有保存的标定数据则返回 null
     */
    fun getCurrentCalibrationData(): HidBrCalibrationData? {
        return try {
            // Per-device keys built from serial number and MAC; saveCalibrationData writes the
            // same three keys.
            val l1Key = "hidbr_calibration_l1_${device.sn}_${device.mac}"
            val l2Key = "hidbr_calibration_l2_${device.sn}_${device.mac}"
            val l3Key = "hidbr_calibration_l3_${device.sn}_${device.mac}"
            
            // -1 marks a missing value, so a stored threshold of -1 cannot be told apart from no
            // data and yields null.
            val l1 = sp.get(l1Key, -1)
            val l2 = sp.get(l2Key, -1)
            val l3 = sp.get(l3Key, -1)
            
            // 如果任何一个值不存在（-1），返回 null
            if (l1 == -1 || l2 == -1 || l3 == -1) {
                null
            } else {
                HidBrCalibrationData(l1, l2, l3)
            }
        } catch (e: Exception) {
            log("getCurrentCalibrationData: error getting current data - ${e.message}")
            null
        }
    }

    /**
     * 从远程配置中获取当前设备的标定数据。
     * 复用 [loadAirlockCalibrationConfigV2] 获取配置后解析当前设备的标定参数。
     *
     * @return 当前设备的标定数据（无匹配时为 null）与标定配置结果
     */
    suspend fun getCurrentCalibrationDataFromConfig(): Pair<HidBrCalibrationData?, AirlockCalibrationResult> {
        // A device that is not a DynamicDevice cannot load config and gets (null, Failure).
        val realDevice = device as? DynamicDevice
        if (realDevice == null) {
            log("getCurrentCalibrationDataFromConfig: device is not DynamicDevice")
            return Pair(null, AirlockCalibrationResult.Failure)
        }

        return try {
            // 优先使用缓存的标定配置结果，失败结果不缓存
            val calibrationResult = cachedCalibrationResult ?: loadAirlockCalibrationConfigV2(realDevice, getHidBrLargeMeterVersion().toInt()).also {
                if (it !is AirlockCalibrationResult.Failure) {
                    cachedCalibrationResult = it
                }
            }
            
            // 根据 calibrationResult 的类型来解析配置
            when (calibrationResult) {
                is AirlockCalibrationResult.SuccessV2 -> {
                    // 2期数据：使用扩展的5个阈值
                    val item = calibrationResult.item
                    log("[AIRLOCK] getCurrentCalibrationDataFromConfig: 使用2期数据")
                    // Missing V2 levels become 0 here, whereas
                    // processCalibrationConfigForThresholdData keeps the caller's value for a
                    // missing level.
                    val calibrationData = HidBrCalibrationData(
                        item.oneLevel ?: 0,
                        item.twoLevel ?: 0,
                        item.threeLevel ?: 0,
                        item.fourLevel ?: 0,
                        item.fiveLevel ?: 0,
                        item.twoMetersRssi,
                        item.getModelCodeInt(),
                        item.getManufactureCodeInt()
                    )
                    Pair(calibrationData, calibrationResult)
                }
                is AirlockCalibrationResult.SuccessV1 -> {
                    // 1期数据
                    val config = calibrationResult.config
                    val deviceInfoResult = DeviceInfoFetcher.getAndroidDeviceInfo()
                    // Without device info the V1 config cannot be matched, but the V1 result is
                    // still returned so the caller can pass it on.
                    if (deviceInfoResult.isFailure) {
                        log("getCurrentCalibrationDataFromConfig: failed to get device info")
                        return Pair(null, calibrationResult)
                    }

                    val deviceInfo = deviceInfoResult.getOrThrow()
                    val deviceModel = deviceInfo.effectiveModel
                    val deviceBrand = deviceInfo.brand
                    log("getCurrentCalibrationDataFromConfig: trying to match - brand=$deviceBrand, model=$deviceModel")

                    val largeMeterVersion = getHidBrLargeMeterVersion()
                    log("getCurrentCalibrationDataFromConfig: largeMeterVersion = $largeMeterVersion")
                    val calibrationData = config.getCalibrationDataByVersion(deviceBrand, deviceModel, largeMeterVersion.toInt())
                    if (calibrationData != null) {
                        val l1 = calibrationData.threshold1Int
                        val l2 = calibrationData.threshold2Int
                        val l3 = calibrationData.threshold3Int
                        val phoneModelCode = calibrationData.modelCodeInt
                        val key = "${deviceBrand}_${deviceModel}"
                        log("[z0209] getCurrentCalibrationDataFromConfig: parsed calibration data - l1=$l1, l2=$l2, l3=$l3, phoneModelCode=0x${phoneModelCode.toString(16).uppercase()}, for key: $key")
                        val phoneManufactureCode = calibrationData.manufactureCodeInt
                        val data = HidBrCalibrationData(
                            l1,
                            l2,
                            l3,
                            phoneModelCode = phoneModelCode,
                            phoneManufactureCode = phoneManufactureCode
                        )
                        Pair(data, calibrationResult)
                    } else {
                        log("[z0209] getCurrentCalibrationDataFromConfig: no matching model found")
                        Pair(null, calibrationResult)
                    }
                }
                else -> {
                    log("getCurrentCalibrationDataFromConfig: 未获取到标定配置")
                    // The else branch covers Failure and always returns Failure.
                    Pair(null, AirlockCalibrationResult.Failure)
                }
            }
        } catch (e: Exception) {
            log("getCurrentCalibrationDataFromConfig: error parsing config - ${e.message}")
            e.printStackTrace()
            Pair(null, AirlockCalibrationResult.Failure)
        }
    }
    
    /**
     * 保存标定数据到本地存储
     */
    fun saveCalibrationData(l1: Int, l2: Int, l3: Int) {
        // Errors are logged and swallowed; the caller gets no signal.
        try {
            sp.put("hidbr_calibration_l1_${device.sn}_${device.mac}", l1)
            sp.put("hidbr_calibration_l2_${device.sn}_${device.mac}", l2)
            sp.put("hidbr_calibration_l3_${device.sn}_${device.mac}", l3)
            log("saveCalibrationData: saved - l1=$l1, l2=$l2, l3=$l3")
        } catch (e: Exception) {
            log("saveCalibrationData: error saving data - ${e.message}")
        }
    }
    
    /**
     * 自动应用标定配置。
     * 
     * 优先使用配置中的标定数据，没有时使用本地保存的标定数据。
     * 
     * @param allowApply 是否允许执行标定发送，仅 true 时才会尝试发送标定数据
     */
    suspend fun autoApplyCalibrationConfig(allowApply: Boolean = false) {
        // Guards, in order: the allowApply argument, calibration already applied this session, a
        // request in flight, version 0. Config data is then preferred over locally saved
        // thresholds, and with neither nothing is sent.
        try {
            // 如果标志为 false，跳过执行标定
            if (!allowApply) {
                log("[z0209] autoApplyCalibrationConfig: current state is not open, skip")
                return
            }
            
            // 如果已经应用过标定配置，跳过重复请求
            if (hasAppliedCalibrationConfig) {
                log("[z0209] autoApplyCalibrationConfig: 已应用过标定配置，跳过重复请求")
                return
            }
            
            // 如果正在设置阈值数据，跳过
            if (isSettingThresholdData) {
                log("[z0209] autoApplyCalibrationConfig: 标定请求已在处理中，跳过")
                return
            }
            
            // 步骤 1: 检查车端大表版本，如果为 0 则不支持，直接跳过
            val largeMeterVersion = getHidBrLargeMeterVersion()
            if (largeMeterVersion == 0.toByte()) {
                log("[z0209] autoApplyCalibrationConfig: large meter version is 0, not supported, skipping")
                return
            }
            
            // 步骤 2: 获取当前标定数据（优先从配置中获取）
            var (calibrationData, calibrationResult) = getCurrentCalibrationDataFromConfig()
            if (calibrationData == null) {
                // 如果配置中没有，尝试从本地存储中获取
                calibrationData = getCurrentCalibrationData()
            }
            
            if (calibrationData == null) {
                log("[z0209] autoApplyCalibrationConfig: no calibration data found, skipping calibration")
                return
            }
            
            log("[z0209] autoApplyCalibrationConfig: using calibration data from config/local storage")
            val l1 = calibrationData.l1
            val l2 = calibrationData.l2
            val l3 = calibrationData.l3

            // 步骤 3: 设置阈值数据（会在 setThresholdData 中检查 largeMeterVersion == 0）
            setThresholdData(
                calibrationData.phoneModelCode,
                calibrationData.phoneManufactureCode,
                l1,
                l2,
                l3,
                calibrationResult
                ) {
                // Only success marks this session as applied and stores the thresholds. Failure
                // leaves hasAppliedCalibrationConfig false, so a later call can try again.
                if (it) {
                    log("[z0209] autoApplyCalibrationConfig: calibration config applied successfully")
                    // 标记已应用
                    hasAppliedCalibrationConfig = true
                    // 步骤 4: 保存标定参数到本地存储
                    saveCalibrationData(l1, l2, l3)
                } else {
                    log("[z0209] autoApplyCalibrationConfig: failed to apply calibration config")
                }
            }
        } catch (e: Exception) {
            log("[z0209] autoApplyCalibrationConfig: error applying config - ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Declared after every property. Kotlin runs initializers in source order, so the lists, the
     * lock and the preference key exist before the listeners registered here receive frames. The
     * RSSI poller runs on its own blocking thread, outside this manager's scope.
     */
    init {
        // 在后台线程中执行初始化
        thread {
            runBlocking { HidBrManagerRssiPoller(this@HidBrManager)() }
        }
        // 注册报文监听
        device.addReportListener(this)
        // 监听蓝牙连接状态变化
        NbBluetoothClient.addConnectionListener(connectionListener)
    }

}

const val ACTION_HID_BR_BOND_MISS = "hid_br_bond_miss"

/**
 * Negative result codes named for RSSI adjustment.
 */
const val ADJUST_RSSI_FAILED = -1
const val ADJUST_RSSI_TIMEOUT = -2

/**
 * Result codes for enabling: 1 for success and negative values for each kind of failure. openMedia
 * compares against BOND_BT_SUCCESS.
 */
const val BOND_BT_SUCCESS = 1
const val BOND_ERROR_BT_UNPAIR_MANUAL = -1
const val BOND_ERROR_BT_TIMEOUT = -2
const val BOND_ERROR_BT_ERROR = -3

/**
 * States produced by queryState. 2 and 4 count as enabled; 3 and 4 mean the pairing is lost while
 * off and while on.
 */
const val HID_BR_STATE_CLOSE = 0
const val HID_BR_STATE_UNBIND = 1
const val HID_BR_STATE_OPEN = 2
const val HID_BR_STATE_BOND_MISS = 3
const val HID_BR_STATE_BOND_MISS_AND_OPEN = 4

/**
 * Version value passed with each statusChanged call made by the manager.
 */
const val HID_BR_VERSION = 4001f

/**
 * A fixed id, so a repeated bond-loss notice replaces the previous one and
 * dismissBondMissNotification can cancel it.
 */
private const val BOND_MISS_NOTIFICATION_ID = 1679648228

/**
 * Main-thread handler used to post the bond-loss notification from whatever thread the listener
 * runs on.
 */
private val uiHandler = Handler(Looper.getMainLooper())

/**
 * Command byte that marks HID-BR frames; onReport and addReportListener filter on it. It is a var,
 * so a change applies to every manager.
 */
var CMD_HID_BR: Byte = 111

/**
 * This context-only version always adds the 2.0 suffix; the device extension below chooses 3.0 or
 * 2.0.
 */
fun getHidBrName(context: Context): String = context.getString(R.string.air_lock) + "2.0"

/**
 * 经典蓝牙 HID 管理组件（hid_bt_manager）
 */
fun NbBluetoothDevice.getHidBtManager() =
    getHidBtManager(DeviceManager.getCurrentDeviceBean()?.sharedUserIndex ?: 0)

/**
 * One manager per device, cached as component "hid_bt_manager". userIndex matters only when the
 * manager is first created; later calls return the cached instance whatever index they pass. An
 * SpsDevice gets its own subclass.
 */
fun NbBluetoothDevice.getHidBtManager(userIndex: Int,): HidBrManager {
    if (this is SpsDevice) {
        return getComponent("hid_bt_manager")
            ?: SpsHidBrManager(this, userIndex).also { addComponent("hid_bt_manager", it) }
    }
    return getComponent("hid_bt_manager")
        ?: HidBrManager(this, userIndex).also { addComponent("hid_bt_manager", it) }
}

fun NbBluetoothDevice.getHidBrName(context: Context): String {
    val commonName = context.getString(R.string.air_lock)
    // The suffix follows the stored new-variant flag, which isSupportHidOverBr writes.
    return if (isHidBrNew()) "${commonName}3.0" else "${commonName}2.0"
}

suspend fun DynamicDevice.isSupportHidOverBr(): Boolean {
    // A device without the version command, or with a null reply, is unsupported. Otherwise both
    // support flags are derived from the version and saved by MAC, and the new variant also counts
    // as basic support.
    val airlockVersion = queryAirlockVersion() ?: return false
    val newHidBr = MotorBoolMark.SUPPORT_HID_BR_NEW.bool(airlockVersion)
    val supportHidBr = MotorBoolMark.SUPPORT_HID_BR.bool(airlockVersion) || newHidBr
    saveSupportHidBr(mac, supportHidBr)
    saveSupportHidBrNew(mac, newHidBr)
    return supportHidBr
}

suspend fun NbBluetoothDevice.registerHidBrBondMissListener(context: Context) {
    if (this !is DynamicDevice) {
        return
    }
    if (!isSupportHidOverBr()) {
        return
    }
    // Blocks to load the authorized device list first, ignoring errors, so getDeviceBean can find
    // the shared user index; otherwise the index is 0.
    try {
        DeviceManager.getAuthDeviceListFromCache().blockingFirst()
    } catch (_: Throwable) {
    }
    val index = DeviceManager.getDeviceBean(mac)?.sharedUserIndex ?: 0
    getHidBtManager(index).addListener(object : HidBrManager.HidBrListener {
        override fun onDeviceSideBondMiss() {
            NBlog.i("HidBrManager", "registerHidBrBondMissListener: onDeviceSideBondMiss")
            // Posted to the main thread; a null serial is passed as an empty string.
            uiHandler.post { showBondMissNotification(context, sn ?: "") }
        }

        override fun onBondSuccess(phoneMac: String) {
            LogUtils.d("hidbr bind success phone mac: $phoneMac")
            // Record format is "<model>_<phoneMac>", the same form extractPhoneMacAndSave splits
            // on "_" to get the MAC back for this model.
            val markStr = "${DeviceUtils.getModel()}_$phoneMac"
            deviceModel?.id?.let {
                // Motor devices save through MotorApiSource on a new thread that blocks in
                // runBlocking; other devices record through DeviceApiSource with IO-to-main
                // schedulers. Both paths run only when deviceModel has an id.
                if (this@registerHidBrBondMissListener is MotorDevice) {
                    Thread {
                        runBlocking {
                            MotorApiSource.getInstance(it)?.saveHidBrPhoneInfo(sn!!, markStr)?.subscribe(
                                NoActionOnSubscriber.newInstance()
                            )
                        }
                    }.start()
                } else {
                    LogUtils.d("hidbr bind success start record")
                    DeviceApiSource.recordUserVehicleInfo(sn!!, markStr)
                        .compose(NBSchedulers.IOToMainThreadSchedulers())
                        .subscribe(NoActionOnSubscriber.newInstance())
                }
            }

        }
    })
}

private fun showBondMissNotification(context: Context, sn: String) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val builder = NotificationCompat.Builder(context, "Valsaro Beacon Channel")
        .setSmallIcon(R.drawable.jpush_notification_icon)
        .setContentTitle(context.getString(R.string.hid_br_bond_miss_desc))
        .setContentIntent(IntentUtils.getMainPendingIntent(context, ACTION_HID_BR_BOND_MISS, Bundle().apply {
            // The serial number goes into the pending intent's extras under "sn", with action
            // ACTION_HID_BR_BOND_MISS.
            putString("sn", sn)
        }))
    // Creating the channel on every call is harmless: Android ignores creating a channel that
    // already exists, apart from updating its name and description.
    val notificationChannel = NotificationChannel(
        "Valsaro Beacon Channel",
        "Valsaro Beacon Notification",
        NotificationManager.IMPORTANCE_HIGH
    )
    notificationChannel.setSound(null, null)
    notificationChannel.setShowBadge(false)
    notificationManager.createNotificationChannel(notificationChannel)
    val notification = builder.build()
    // 常驻通知，避免用户滑动清除
    notification.flags = Notification.FLAG_ONGOING_EVENT
    notificationManager.notify(BOND_MISS_NOTIFICATION_ID, notification)
}

/**
 * Cancels by the same fixed id; nothing happens when no notice is shown.
 */
fun dismissBondMissNotification(context: Context) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.cancel(BOND_MISS_NOTIFICATION_ID)
}

internal fun queryAirlockVersionLog(msg: String) {
    NBlog.i("HidBrManager", msg)
}

/**
 * Returns the short from the "rFunSupBool" reply, or null when the device lacks that command or
 * the reply is null.
 */
private suspend fun DynamicDevice.queryAirlockVersion(): Short? {
    queryAirlockVersionLog("queryAirlockVersion")
    return withContext(Dispatchers.Default) {
        suspendCancellableCoroutine {
            if (this@queryAirlockVersion.hasCommand("rFunSupBool")) {
                queryAirlockVersionLog("queryAirlockVersion: sendCommand")
                this@queryAirlockVersion.sendCommand("rFunSupBool") { response ->
                    queryAirlockVersionLog("queryAirlockVersion: response = $response")
                    // Resume only while the coroutine is still active. A cancelled caller has
                    // already been resumed by its cancellation.
                    if (it.context.isActive) {
                        it.resume(response?.getShort())
                    }
                }
            } else {
                it.resume(null)
            }
        }
    }
}

/**
 * Got from SPManager on each access; all preference reads and writes in this file go through it.
 */
internal val sp: ISharedPreferences
    get() = SPManager.getDefPreferenceCommon()

/**
 * The same key that getSavedMac reads as a literal string.
 */
private const val KEY_MAC = "bond_mac"
private const val KEY_RSSI_HAS_ADJUSTED = "rssi_has_adjusted"

/**
 * Expects "<model>_<mac>". The MAC is saved only when the first part equals this phone's model,
 * e.g. "M1_0A1B2C3D4E5F" on model M1. Input without "_" saves nothing, and a model that itself
 * contains "_" never matches.
 */
fun extractPhoneMacAndSave(phoneInfo: String) {
    val split = phoneInfo.split("_")
    if (split[0] == DeviceUtils.getModel()) {
        split.getOrNull(1)?.let { savePhoneMac(it) }
    }
}

fun savePhoneMac(mac: String) {
    sp.put(KEY_MAC, mac)
}

fun clearPhoneMac() {
    sp.remove(KEY_MAC)
}

/**
 * Keys are "<mac>_support_hidbr" and "<mac>_support_hidbr_new"; isSupportHidBr and isHidBrNew read
 * them back.
 */
private fun saveSupportHidBr(mac: String, support: Boolean) {
    sp.put("${mac}_support_hidbr", support)
}

private fun saveSupportHidBrNew(mac: String, support: Boolean) {
    sp.put(supportHidBrNewKey(mac), support)
}

fun NbBluetoothDevice.isHidBrNew(): Boolean {
    // An SpsDevice is always treated as the new variant, without reading preferences.
    if (this is SpsDevice) return true
    return sp[supportHidBrNewKey(mac), false] == true
}

private fun supportHidBrNewKey(mac: String) = "${mac}_support_hidbr_new"

private var dialog: Dialog? = null

// HID 2.0 标志位
fun isSupportHidBr(mac: String): Boolean = sp["${mac}_support_hidbr", false]


fun alertRemoveHidBlePairIfNeeded(context: Context, mac: String): Boolean {
    return false
}

// ====================== 仪表标定配置 ======================
fun convertMacAddress(data: ByteArray): String {
    // Inserts ":" after every two hex characters and drops the trailing one, e.g. hex
    // "0a1b2c3d4e5f" becomes "0a:1b:2c:3d:4e:5f"; the letter case is whatever hexString produces.
    val regex = "(.{2})".toRegex()
    return data.hexString().replace(regex, "$1:").let {
        it.substring(0, it.length - 1)
    }
}


/**
 * 加载直接配置类型的标定配置（1期直接配置文件逻辑）
 * @param deviceConfig 设备配置
 * @param sn 设备序列号
 */
suspend fun loadAirlockCalibrationConfig(
    deviceConfig: DynamicDeviceConfig,
    sn: String?,
): AirlockCalibrationConfig? {
    // Loads the device's "ble" JSON config and picks the entry by the first four characters of the
    // serial, e.g. serial "AB12345678" uses key "AB12". A missing file, a missing key, an entry
    // that is not an object, or a Gson error all yield null.
    val config = DynamicConfigManager.getInstance().loadDeviceConfigWithName(
        deviceConfig, "ble", sn, JsonObject::class.java
    ) ?: return null

    val modelKey = sn?.take(4)
    val configElement = config[modelKey]
    if (configElement == null) {
        NBlog.w("AIRLOCK", "车型未匹配，跳过标定: SN=$modelKey")
        return null
    }

    if (!configElement.isJsonObject) {
        NBlog.w("AIRLOCK", "配置加载失败: SN=$modelKey, configElement is not JsonObject")
        return null
    }
    return try {
        Gson().fromJson(configElement, AirlockCalibrationConfig::class.java).also {
            if (it != null) {
                NBlog.i("AIRLOCK", "配置加载成功: SN=$modelKey, 机型数=${it.airLockData?.size}")
            } else {
                NBlog.w("AIRLOCK", "配置加载失败: SN=$modelKey")
            }
        }
    } catch (e: Exception) {
        NBlog.e("AIRLOCK", "配置解析失败: SN=$modelKey, error=${e.message}")
        null
    }
}

// ====================== balance_airlock_v2：列表接口查询 ======================

/**
 * 获取设备的蓝牙 ID（设备配置中的硬件 ID）
 */
private fun getBlueIdForDevice(device: DynamicDevice): String {
    return device.config.hardwareId.toString()
}

/**
 * 获取当前登录用户的 uid
 */
private fun getCurrentUid(): String? {
    // Any failure to get or cast the account provider gives null, which makes the V2 request fall
    // back.
    return try {
        (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
    } catch (_: Exception) {
        null
    }
}

/** 本地设备型号默认值 */
fun getDefaultPhoneModelCode(): Int = 0

/** 本地品牌码默认值 */
fun getDefaultPhoneManufactureCode(): Int = 1

/** 根据品牌推断品牌码（manufacture_code） */
fun inferManufactureCodeFromBrand(brand: String): Int {
    // Uppercases the brand and tests substrings in the listed order, and the first hit wins. Known
    // brands map to 2–9; anything else maps to 1, the same value as
    // getDefaultPhoneManufactureCode.
    val upperBrand = brand.uppercase()
    return when {
        upperBrand.contains("ONEPLUS") -> 9
        upperBrand.contains("HONOR") -> 8
        upperBrand.contains("XIAOMI") || upperBrand.contains("REDMI") || upperBrand.contains("POCO") -> 3
        upperBrand.contains("VIVO") || upperBrand.contains("IQOO") -> 6
        upperBrand.contains("APPLE") -> 2
        upperBrand.contains("HUAWEI") -> 4
        upperBrand.contains("OPPO") -> 5
        upperBrand.contains("SAMSUNG") -> 7
        else -> 1
    }
}

/**
 * 根据 1 期/2 期配置解析手机标定型号码与品牌码。
 *
 * V2：使用标定接口返回的 `modelCodeInt` / `manufactureCodeInt`。
 * V1：仍在业务层用 [getCalibrationDataByVersion] 按品牌+型号+仪表版本匹配。
 * 无标定配置：型号默认 0，品牌按当前品牌推断。
 *
 * @param device 钥匙设备（非 [DynamicDevice] 时返回默认值）
 * @param largeMeterVersion 大仪表版本，0 时直接返回默认值
 * @param calibrationResult 已查询到的标定结果；传入后复用，避免重复请求；不传时内部会请求
 * @return Pair(modelCode, manufactureCode)
 */
internal suspend fun resolvePhoneCalibrationCodes(
    device: NbBluetoothDevice,
    largeMeterVersion: Int,
    calibrationResult: AirlockCalibrationResult? = null,
): Pair<Int, Int> {
    // Version 0: model 0 and the inferred manufacturer, with any code above 7 (the first two
    // mappings) replaced by 1.
    if (largeMeterVersion == 0) {
        val defaultManufacture = inferManufactureCodeFromBrand(Build.BRAND).let {
            if (it > 7) 1 else it
        }
        return getDefaultPhoneModelCode() to defaultManufacture
    }

    // A device that is not a DynamicDevice keeps the full inferred range 1–9.
    if (device !is DynamicDevice) {
        return getDefaultPhoneModelCode() to inferManufactureCodeFromBrand(Build.BRAND)
    }

    // A result that is passed in is reused; only a null triggers a new load.
    val result = calibrationResult
        ?: loadAirlockCalibrationConfigV2(device, largeMeterVersion)

    when (result) {
        is AirlockCalibrationResult.SuccessV2 -> {
            val item = result.item
            return item.getModelCodeInt() to item.getManufactureCodeInt()
        }

        is AirlockCalibrationResult.SuccessV1 -> {
            // The V1 branch reloads the config file by serial number rather than using
            // result.config. It then matches brand and effective model, falling back to the Build
            // values. No match, or any exception, gives model 0 and the inferred manufacturer.
            return try {
                val sn = device.sn
                val v1Config = loadAirlockCalibrationConfig(device.config, sn)
                val deviceInfo = DeviceInfoFetcher.getAndroidDeviceInfo().getOrNull()
                val matchedItem = v1Config?.getCalibrationDataByVersion(
                    deviceInfo?.brand ?: Build.BRAND,
                    deviceInfo?.effectiveModel ?: Build.MODEL,
                    largeMeterVersion
                )
                if (matchedItem != null) {
                    matchedItem.modelCodeInt to matchedItem.manufactureCodeInt
                } else {
                    getDefaultPhoneModelCode() to inferManufactureCodeFromBrand(Build.BRAND)
                }
            } catch (e: Exception) {
                NBlog.i("resolvePhoneCalibrationCodes", "V1 resolve failed - ${e.message}")
                getDefaultPhoneModelCode() to inferManufactureCodeFromBrand(Build.BRAND)
            }
        }

        // Failure falls through to the same defaults as the final return.
        AirlockCalibrationResult.Failure -> Unit
    }

    return getDefaultPhoneModelCode() to inferManufactureCodeFromBrand(Build.BRAND)
}

/**
 * 标定配置加载结果（1 期/2 期分支）
 *
 * - [SuccessV1]：1 期配置文件
 * - [SuccessV2]：2 期列表接口数据（或其 SP 缓存）
 * - [Failure]：本地无任何可用配置
 */
sealed class AirlockCalibrationResult {

    /** 1 期配置文件加载成功 */
    data class SuccessV1(
        val config: AirlockCalibrationConfig
    ) : AirlockCalibrationResult()

    /** 2 期单条数据（与 largeMeterVersion 匹配） */
    data class SuccessV2(
        val item: AirlockCalibrationV2Item
    ) : AirlockCalibrationResult()

    /** 所有来源均无可用配置 */
    data object Failure : AirlockCalibrationResult()
}

/**
 * 降级回退读取本地可用标定配置（1 期优先 → 2 期缓存兜底）
 *
 * 优先级：
 * 1. 1 期配置文件
 * 2. 2 期接口成功时保存的 SP 缓存（SP: `airlock_v2_cache_{sn}`）
 * 3. 都没有 → Failure
 *
 * @param deviceConfig 设备配置（传 null 跳过 1 期）
 * @param sn 设备序列号（为空时跳过 2 期缓存）
 * @return 第一个可用结果，或 [AirlockCalibrationResult.Failure]
 */
private suspend fun fallbackAirlockCalibration(
    deviceConfig: DynamicDeviceConfig?,
    sn: String?,
): AirlockCalibrationResult {
    // Order: V1 config file, then the V2 item cached under "airlock_v2_cache_<sn>", then Failure.
    // A null config skips the file, and an empty serial skips the cache.
    if (deviceConfig != null) {
        val v1Config = loadAirlockCalibrationConfig(deviceConfig, sn)
        if (v1Config != null) {
            "fallbackAirlockCalibration: 使用1期配置文件".fallbackAirlockCalibrationLog()
            return AirlockCalibrationResult.SuccessV1(v1Config)
        }
    }

    // SP 缓存兜底
    if (!sn.isNullOrEmpty()) {
        try {
            val spKey = "airlock_v2_cache_$sn"
            // as? String turns a stored value that is not a string into null, and cached JSON that
            // cannot be parsed is treated as absent.
            val cached = sp[spKey, ""] as? String
            if (!cached.isNullOrEmpty()) {
                val item = try {
                    Gson().fromJson(cached, AirlockCalibrationV2Item::class.java)
                } catch (_: Exception) {
                    null
                }
                if (item != null) {
                    "fallbackAirlockCalibration: 使用SP缓存 V2 数据, sn=$sn".fallbackAirlockCalibrationLog()
                    return AirlockCalibrationResult.SuccessV2(item)
                }
            }
        } catch (_: Exception) {
            // ignore
        }
    }

    "fallbackAirlockCalibration: 无可用配置".fallbackAirlockCalibrationLog()
    return AirlockCalibrationResult.Failure
}

private fun String.fallbackAirlockCalibrationLog() = NBlog.i("AIRLOCK", this)

/**
 * 查询 2 期标定列表接口，并按 largeMeterVersion 选取结果
 *
 * **大仪表版本为 0 时不发起本请求**，直接走 1 期 / 本地缓存。
 *
 * 参数来源：
 * - sn：设备序列号
 * - blueId：设备硬件 ID
 * - uid：当前登录用户 ID
 * - manufacture / model：当前 DeviceInfo 的 brand / effectiveModel（缺失时取 Build.BRAND / Build.MODEL）
 * - env：DynamicDebugHelper 的环境参数
 *
 * 降级链：
 * 1. largeMeterVersion=0 或参数缺失 → 跳过 2 期接口，走 1 期 / 本地缓存
 * 2. 2 期接口返回空数据、错误码或无匹配项 → fallbackAirlockCalibration()（1 期 → SP 保存值）
 *
 * @param device 当前连接的 DynamicDevice（用于获取 sn / blueId / 设备配置）
 * @param largeMeterVersion 大仪表版本；**0 时跳过 2 期接口**
 */
suspend fun loadAirlockCalibrationConfigV2(
    device: DynamicDevice,
    largeMeterVersion: Int = 0,
): AirlockCalibrationResult {
    // Version 0, or a missing serial, hardware id or uid, skips the API. Otherwise the V2 list is
    // fetched on Dispatchers.IO and the item whose version matches is cached and returned. Every
    // other outcome falls back to fallbackAirlockCalibration.
    val sn = device.sn
    val blueId = getBlueIdForDevice(device)
    val uid = getCurrentUid()
    val deviceInfo = DeviceInfoFetcher.getAndroidDeviceInfo().getOrNull()
    val phoneBrand = deviceInfo?.brand ?: Build.BRAND
    val phoneModel = deviceInfo?.effectiveModel ?: Build.MODEL

    "loadAirlockCalibrationConfigV2: sn=$sn, blueId=$blueId, uid=$uid, manufacture=$phoneBrand, model=$phoneModel, largeMeterVersion=$largeMeterVersion".fallbackAirlockCalibrationLog()

    // 大仪表版本为 0：不调用 2 期接口，仅 V1 / 本地 SP 兜底
    if (largeMeterVersion == 0) {
        "loadAirlockCalibrationConfigV2: largeMeterVersion is 0, skip V2 API, fallback".fallbackAirlockCalibrationLog()
        return fallbackAirlockCalibration(device.config, sn)
    }

    if (sn.isNullOrEmpty() || blueId.isEmpty() || uid.isNullOrEmpty()) {
        "loadAirlockCalibrationConfigV2: 参数缺失，回退到配置文件/SP缓存".fallbackAirlockCalibrationLog()
        return fallbackAirlockCalibration(device.config, sn)
    }

    // A failed request falls back to the config file / SP cache.
    val response = try {
        // blockingSingle runs inside Dispatchers.IO, so the suspending caller's thread is not
        // blocked.
        withContext(Dispatchers.IO) {
            val env = DynamicDebugHelper.environmentParam()
            DeviceJava1ApiSource
                .getAirlockCalibrationV2(sn, uid, blueId, phoneBrand, env, phoneModel)
                .blockingSingle()
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown, so a cancelled caller stops instead of falling back.
        throw e
    } catch (e: Exception) {
        "loadAirlockCalibrationConfigV2: 2期接口请求失败: ${e.message}，回退".fallbackAirlockCalibrationLog()
        return fallbackAirlockCalibration(device.config, sn)
    }

    // 错误码或空数据 → 降级
    val v2Items = if (response.code == NbResponseCode.SUCCESS && response.data != null) {
        response.data
    } else {
        null
    }

    if (!v2Items.isNullOrEmpty()) {
        // The first item whose version parses to the same integer wins, e.g. "2" or "02" match
        // version 2; a null or non-numeric version never matches.
        val selectedItem = v2Items.find { item ->
            item.version?.toIntOrNull() == largeMeterVersion
        }
        "loadAirlockCalibrationConfigV2: 2期接口查询成功，共${v2Items.size}条数据，匹配largeMeterVersion=${largeMeterVersion}的结果=${selectedItem != null}".fallbackAirlockCalibrationLog()
        if (selectedItem != null) {
            try {
                val spKey = "airlock_v2_cache_$sn"
                // The chosen item is saved as JSON for fallbackAirlockCalibration. If saving fails
                // the error is logged and the item is still returned.
                sp.put(spKey, Gson().toJson(selectedItem))
            } catch (e: Exception) {
                "loadAirlockCalibrationConfigV2: cache save failed: ${e.message}".fallbackAirlockCalibrationLog()
            }
            return AirlockCalibrationResult.SuccessV2(selectedItem)
        }

        "loadAirlockCalibrationConfigV2: 无version=${largeMeterVersion}匹配项，回退".fallbackAirlockCalibrationLog()
        return fallbackAirlockCalibration(device.config, sn)
    }

    "loadAirlockCalibrationConfigV2: 2期接口返回空数据或错误码=${response.code}，回退".fallbackAirlockCalibrationLog()
    return fallbackAirlockCalibration(device.config, sn)
}
