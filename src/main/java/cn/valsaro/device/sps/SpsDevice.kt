/*
 * Switches a vehicle's power lock on or off and reads related lock, key and airlock states,
 * preferring a connected Bluetooth device and falling back to the network. changeEngine first
 * calls changeEngineByBt, which resolves the connected SpsDevice from the DeviceBean, checks the
 * mechanical key, sends a power command and then polls the lock state until it flips or the retry
 * limit runs out. Only the "not connected" outcome sends the request on to the network path. The
 * device caches the lock state in engineEnable, which both polling and unsolicited rLockStatus
 * frames update. Registered listeners are told whenever that value changes.
 */
package cn.valsaro.device.sps

import android.content.Context

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.device.motor.SpsBoolMark
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.sps.network.SpsApiSource
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.TAG
import cn.valsaro.tools.util.isNetworkAvailable

import com.valsaro.blelibrary.BleDevice
import com.valsaro.logger.NBlog

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.properties.Delegates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/*
    Sps设备类，包括ACC、电门锁、机械钥匙等功能
 */
class SpsDevice(device: BluetoothDeviceWrapper, config: DynamicDeviceConfig, bleDevice: BleDevice? = null) : DynamicDevice(device, config, bleDevice) {
    /**
     * Static entry points that work from a DeviceBean and map the integer codes below onto a
     * ChangeEngineResult.
     */
    companion object {
        //电门锁操作成功
        const val ENGINE_SUCCESS = 1

        //解锁时当前为key on
        const val ENGINE_SUCCESS_KEY_ON = 2

        //蓝牙未连接
        const val ERROR_BT_NOT_CONNECT = 3

        //key on 不允许锁机
        const val ERROR_KEY_ON_CANNOT_LOCK = 4

        //轮询超时
        const val ERROR_BT_TIME_OUT = 5

        //蓝牙轮询间隔以及次数
        const val BT_RETRY_TIME = 1000L

        /**
         * With a one-second pause per try, 30 retries means about 31 lock-state queries before a
         * timeout. Each query may itself wait up to its 2 s timeout.
         */
        const val BT_RETRY_COUNT = 30

        //蓝牙轮询次数(SSV配合)
        const val BT_SSV_RETRY_COUNT = 180

        //网络重试时间以及次数
        const val NET_RETRY_TIME = 3000L

        const val NET_RETRY_COUNT = 10

        //网络重试次数(SSV配合)
        const val NET_SSV_RETRY_COUNT = 60

        //电门锁Key
        const val KEY_LOCK_STATUS = "lock_status"

        //ACC锁Key
        const val KEY_ACC_STATUS = "acc_status"

        //识别码Key
        private const val KEY_IDENT = "ident"

        /**
         * Only ERROR_BT_NOT_CONNECT leads to a network attempt; a Bluetooth timeout or a key-on
         * refusal is returned as a failure without trying the network. Codes outside the listed
         * ones map to FAILURE_CHANNEL_FAIL.
         */
        suspend fun changeEngine(context: Context, device: DeviceBean, type: String, lock: Boolean, cmd: String? = null, extraCmd: String? = null): ChangeEngineResult {
            return withContext(Dispatchers.Default) {
                when (changeEngineByBt(device, type, lock, cmd, extraCmd)) {
                    ENGINE_SUCCESS -> ChangeEngineResult.Success(SuccessChannel.SUCCESS_CHANNEL_BT)
                    ENGINE_SUCCESS_KEY_ON -> ChangeEngineResult.Success(SuccessChannel.SUCCESS_CHANNEL_KEY)
                    ERROR_BT_NOT_CONNECT -> changeEngineByNet(context, device, type, lock)
                    ERROR_KEY_ON_CANNOT_LOCK -> ChangeEngineResult.Failure(FailureChannel.FAILURE_CHANNEL_KEY)
                    ERROR_BT_TIME_OUT -> ChangeEngineResult.Failure(FailureChannel.FAILURE_CHANNEL_TIME_OUT)
                    else -> ChangeEngineResult.Failure(FailureChannel.FAILURE_CHANNEL_FAIL)
                }
            }
        }

        suspend fun changeEngineByBt(deviceBean: DeviceBean, type: String, lock: Boolean, cmd: String? = null, extraCmd: String? = null): Int {
            return withContext(Dispatchers.Default) {
                // Null here covers both a missing device and a connected device that is not an
                // SpsDevice.
                val device: SpsDevice? = getDevice(deviceBean)
                NBlog.d(TAG, "changeEngineByBt btDevice = $device")
                //蓝牙未连接或当前设备不支持
                if (device == null) {
                    return@withContext ERROR_BT_NOT_CONNECT
                }
                //读取机械钥匙状态，锁机时如果处于key on状态则不允许
                val isKeyOn = device.readMechanicalKeyState(extraCmd)
                NBlog.d(TAG, "changeEngineByBt isKeyOn = $isKeyOn lock = $lock")
                if (lock) {
                    if (isKeyOn == true) {
                        return@withContext ERROR_KEY_ON_CANNOT_LOCK
                    }
                } else { //解锁直接认为用户有权操作
                    if (isKeyOn == true) {
                        return@withContext ENGINE_SUCCESS_KEY_ON
                    }
                }
                // Fire-and-forget: the result is only known from the polling below.
                device.changeEngineForCmd(lock, cmd)
                var retryCount = 0
                //ssv情况下轮询增加到3分钟
                val maxRetryCount = if (type == "sps_acc_ssv") BT_SSV_RETRY_COUNT else BT_RETRY_COUNT
                //获取电门锁状态
                var engineEnable = device.queryEngineEnable()
                // Success means engineEnable is the opposite of lock: locking (lock = true)
                // succeeds once engineEnable reads false. Example for a normal type: retryCount
                // goes 0..30, and the 31st failed check returns ERROR_BT_TIME_OUT after its pause.
                while (true) {
                    val success = engineEnable != lock
                    if (!success) {
                        // Thread.sleep blocks the Default dispatcher thread rather than
                        // suspending.
                        Thread.sleep(BT_RETRY_TIME)
                    }
                    NBlog.d(TAG, "changeEngineByBt queryEngineEnable success = $success retryCount = $retryCount")
                    if (success || retryCount >= maxRetryCount) {
                        if (success) {
                            return@withContext ENGINE_SUCCESS
                        } else {
                            NBlog.d(TAG, "changeEngineByBt return time out ")
                            return@withContext ERROR_BT_TIME_OUT
                        }
                    } else {
                        retryCount++
                        engineEnable = device.queryEngineEnable()
                    }
                }
                @Suppress("UNREACHABLE_CODE")
                ERROR_BT_TIME_OUT // the loop above only ends by returning
            }
        }

        /**
         * Checks connectivity first, then uses the DeviceBean's wnumber as the serial number and
         * the account provider's UID. A null wnumber fails without any request.
         */
        private suspend fun changeEngineByNet(context: Context, device: DeviceBean, type: String, lock: Boolean): ChangeEngineResult {
            //网络不通
            if (!isNetworkAvailable(context)) {
                return ChangeEngineResult.Failure(FailureChannel.FAILURE_CHANNEL_NET_ERROR)
            }
            val sn = device.wnumber
            val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
            return if (sn != null) {
                changeEngineByNet(uid, device.vehicleType, sn, type, lock)
            } else {
                ChangeEngineResult.Failure(FailureChannel.FAILURE_CHANNEL_FAIL)
            }
        }

        /**
         * An unknown vehicleType (no API source) fails without a request. Any non-success API
         * result maps to FAILURE_CHANNEL_FAIL.
         */
        suspend fun changeEngineByNet(uid: String, vehicleType: Int, sn: String, type: String, lock: Boolean): ChangeEngineResult {
            val spsApi = SpsApiSource.getInstance(vehicleType)
                    ?: return ChangeEngineResult.Failure(FailureChannel.FAILURE_CHANNEL_FAIL)
            return when {
                spsApi.changeEngineByNet(uid, sn, type, lock).isSuccess -> ChangeEngineResult.Success(SuccessChannel.SUCCESS_CHANNEL_NET)
                else -> ChangeEngineResult.Failure(FailureChannel.FAILURE_CHANNEL_FAIL)
            }
        }

        /**
         * Requires a non-null wnumber as well as a live SpsDevice connection.
         */
        private fun getDevice(device: DeviceBean?): SpsDevice? {
            if (device == null)
                return null
            NBlog.d(TAG, "getDevice device wnumber = ${device.wnumber}")
            if (device.wnumber != null) {
                val connectedDevice = device.connectedDevice
                if (connectedDevice is SpsDevice)
                    return connectedDevice
            }
            return null
        }

        /**
         * 解析网络数据，并存储EKey.
         * @param deviceBean 显式设备
         * @param response 网络请求回调
         */
        suspend fun applyNetData(deviceBean: DeviceBean?, response: Response?) {
            // Nothing is stored unless the bean exists, the response reports success and it
            // carries an "ident" value.
            if (deviceBean == null)
                return
            if (response?.success != true)
                return
            val eKey = response.value(KEY_IDENT)
            if (eKey != null && deviceBean.macAddress != null) {
                val dbHelper = DeviceDbHelper.getInstance()
                // Reuses the stored record for this MAC when there is one; otherwise it builds a
                // new record from the bean. Then only identifyCode is overwritten.
                val db = dbHelper.queryByMac(deviceBean.macAddress) ?: dbHelper.convert(deviceBean)
                db?.identifyCode = eKey.toString()
                dbHelper.insertOrUpdate(db)
            }
        }
    }

    /**
     * Cached airlock support flags. Null means not yet known, so the next call queries the device
     * again.
     */
    private var isSupportV1: Boolean? = null

    private var isSupportV3: Boolean? = null

    /**
     * 电门锁状态
     */
    var engineEnable: Boolean by Delegates.observable(false) { _, old, new ->
        engineStateChangeListeners.forEach {
            if (old != new) {
                it.onStateChanged(new)
            }
        }
    }

    private val engineStateChangeListeners = CopyOnWriteArrayList<EngineStateChangeListener>()

    /**
     * addIfAbsent keeps a listener from being registered twice. The copy-on-write list lets
     * listeners be added or removed while a notification is iterating.
     */
    fun addEngineStateChangeListener(listener: EngineStateChangeListener) {
        engineStateChangeListeners.addIfAbsent(listener)
    }

    fun removeEngineStateChangeListener(listener: EngineStateChangeListener) {
        engineStateChangeListeners.remove(listener)
    }

    /**
     * 获取电门锁状态
     */
    suspend fun queryEngineEnable(timeout: Long = 2000L): Boolean {
        return withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine<Boolean> {
                NBlog.i(this@SpsDevice.TAG, "startEngineEnable")
                sendCommand("rLockStatus", null as ByteArray?, true) { response ->
                    NBlog.i(this@SpsDevice.TAG, "startEngineEnable: response = $response")
                    // A null or differently tagged frame leaves engineEnable unchanged, so the
                    // resumed value is the previous state.
                    updateEngineEnable(response)
                    NBlog.i(this@SpsDevice.TAG, "startEngineEnable: engineEnable = $engineEnable")
                    // Guards against resuming after the timeout has already cancelled the
                    // continuation.
                    if (it.isActive) {
                        it.resume(engineEnable)
                    }
                }
            }
        } ?: engineEnable
    }

    private fun updateEngineEnable(response: NbFrame?) {
        if (response?.command?.tag == "rLockStatus") {
            // Only a value of exactly 1 counts as enabled; null, 0 or any other number becomes
            // false.
            val enable: Short? = response.getShort()
            engineEnable = enable == 1.toShort()
        }
    }

    /**
     * 获取机械钥匙状态
     */
    private suspend fun readMechanicalKeyState(rTboxKeyState: String? = null, timeout: Long = 2000L): Boolean? {
        // Picks the caller's command if it is non-empty and supported, then falls back to
        // "rTboxKeyState". It returns null when neither exists.
        val rCmd = when {
            !rTboxKeyState.isNullOrEmpty() && hasCommand(rTboxKeyState) -> rTboxKeyState
            hasCommand("rTboxKeyState") -> "rTboxKeyState"
            else -> null
        } ?: return null
        return withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine<Boolean?> {
                sendCommand(rCmd, null as ByteArray?, true) { response ->
                    val shortValue = response?.getShort()
                    // Any non-zero value means key on. A missing response or value gives null, not
                    // false.
                    val keyOn = shortValue?.let { (shortValue != 0.toShort()) }
                    if (it.isActive) {
                        it.resume(keyOn)
                    }
                }
            }
        }
    }

    /**
     * 锁定/解锁电门锁
     */
    private fun changeEngineForCmd(lock: Boolean, wTboxCmd: String? = null) {
        // The one-byte payload 1 is sent for both lock and unlock; the command name or code
        // carries the direction.
        val data = byteArrayOf(1)
        val cmd = if (wTboxCmd?.let { hasCommand(it) } == true) {
            wTboxCmd
        } else {
            if (lock) "setPowerOff" else "setPowerOn"
        }
        val command: Command? = getCommand(cmd, data)
        if (command != null) {
            // No response is awaited; the state is confirmed afterwards by queryEngineEnable.
            command.hasResponse = false
            sendCommand(command)
        } else {
            // Fallback for devices without a named command: a raw write to the "t-box" board with
            // a direction-specific code. If there is no such board, nothing is sent.
            val board = getBoard("t-box")
            if (board != null) {
                write(board, if (lock) 0xF1.toByte() else 0x7C.toByte(), 0x01.toByte(), data)
            }
        }
    }

    /**
     * Keeps engineEnable current from frames the device sends on its own, before normal dispatch
     * continues.
     */
    override fun onResponse(response: NbFrame) {
        if (response.command?.tag == "rLockStatus") {
            updateEngineEnable(response)
        }
        super.onResponse(response)
    }

    /**
     * Returns null when the version cannot be read, and that null is not cached, so a later call
     * retries.
     */
    suspend fun isSupportAirlockV1(): Boolean? {
        return isSupportV1 ?: queryAirlockVersion()?.let { SpsBoolMark.T2_TBOX.bool(it) }.apply {
            isSupportV1 = this
        }
    }

    /**
     * Same caching as V1, but an unknown version is reported as false.
     */
    suspend fun isSupportAirlockV3(): Boolean {
        return isSupportV3 ?: queryAirlockVersion()?.let { SpsBoolMark.T3_TBOX.bool(it) }.apply {
            isSupportV3 = this
        } ?: false
    }

    private suspend fun queryAirlockVersion(): Short? {
        return withContext(Dispatchers.Default) {
            // Not cancellable: without rTboxType it resumes at once with null; otherwise it waits
            // for the response callback, with no timeout.
            suspendCoroutine<Short?> {
                if (hasCommand("rTboxType")) {
                    sendCommand("rTboxType") { response ->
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
     * Only a flag value of 1 defers to NBBeaconManager, which needs a non-null sn. Any other
     * value, including no reply, gives false.
     */
    suspend fun checkAirlockV1Enable(): Boolean {
        val rBleBoolValue = queryInt("rBleBool_0x1F")
        return when (rBleBoolValue) {
            1 -> NBBeaconManager.isV1Enable(sn!!)
            else -> false
        }
    }

    suspend fun checkAirlockV1Open(): Boolean {
        val rBleBoolValue = queryInt("rBleBool_0x1F")
        return when (rBleBoolValue) {
            1 -> NBBeaconManager.isV1Open(sn!!)
            else -> false
        }
    }

    /**
     * Waits without a timeout for the reply. A null response resolves to false.
     */
    suspend fun queryBool(rCommand: String, boolMark: SpsBoolMark): Boolean {
        return withContext(Dispatchers.Default) {
            suspendCoroutine<Boolean> {
                sendCommand(rCommand) { response ->
                    if (it.context.isActive) {
                        it.resume(response?.let { r -> boolMark.bool(r.getShort()) } ?: false)
                    }
                }
            }
        }
    }

    /**
     * Callback variant: a null response means the callback is never invoked.
     */
    fun queryBool(rCommand: String, boolMark: SpsBoolMark, callback: (Boolean) -> Unit) {
        sendCommand(rCommand) { response ->
            response?.let {
                callback(boolMark.bool(it.getShort()))
            }
        }
    }

    /**
     * Resolves to null when the device returns no frame.
     */
    suspend fun queryInt(rCommand: String): Int? {
        return withContext(Dispatchers.Default) {
            suspendCoroutine<Int?> {
                sendCommand(rCommand) { response ->
                    if (it.context.isActive) {
                        it.resume(response?.getInt())
                    }
                }
            }
        }
    }

    /**
     * Callback variant: skipped entirely when the response or its value is null.
     */
    fun queryInt(rCommand: String, callback: (Int) -> Unit) {
        sendCommand(rCommand) { response ->
            response?.getInt()?.let {
                callback(it)
            }
        }
    }

    /**
     * Outcome of changeEngine: Success records which path took effect, and Failure records why it
     * stopped.
     */
    sealed class ChangeEngineResult {
        data class Success(val channel: SuccessChannel) : ChangeEngineResult()
        data class Failure(val error: FailureChannel) : ChangeEngineResult()
    }

    /**
     * KEY means an unlock was accepted because the key was already on, with no command sent. BT
     * and NET name the path that carried the command.
     */
    enum class SuccessChannel {
        SUCCESS_CHANNEL_KEY,
        SUCCESS_CHANNEL_BT,
        SUCCESS_CHANNEL_NET
    }

    /**
     * KEY is a lock refused while the key is on, TIME_OUT is exhausted Bluetooth polling,
     * NET_ERROR is no connectivity, and FAIL covers every other failure.
     */
    enum class FailureChannel {
        FAILURE_CHANNEL_KEY,
        FAILURE_CHANNEL_TIME_OUT,
        FAILURE_CHANNEL_FAIL,
        FAILURE_CHANNEL_NET_ERROR
    }

    /**
     * Receives the new engineEnable value only when it differs from the previous one.
     */
    interface EngineStateChangeListener {
        fun onStateChanged(enable: Boolean)
    }
}
