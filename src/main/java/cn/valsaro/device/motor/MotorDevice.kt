/*
 * Drives a motor vehicle through the Bluetooth command layer of DynamicDevice, and its companion
 * offers DeviceBean-based helpers that choose between a live Bluetooth link and the MotorApiSource
 * cloud API. The engine switch is the main path: changeEngine tries changeEngineByBt, which sends
 * openAcc or closeAcc with identifierData and then waits for the engine state, and falls back to
 * changeEngineByNet unless the main battery is reported offline. Incoming frames pass through
 * onResponse, which updates engineEnable, funcBool and mainBatPlugin before the base class handles
 * them. Each engineEnable assignment notifies the EngineStateChangeListeners that the wait helpers
 * register. Bool settings are read-modify-write: read a 16-bit word, set or clear one mask, then
 * write it back.
 */
package cn.valsaro.device.motor

import android.content.Context
import android.util.Log
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.ebike.EBikeDevice
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.hidbr.extractPhoneMacAndSave
import cn.valsaro.device.motor.component.MotorBatManageComponent
import cn.valsaro.device.motor.component.batteryType
import cn.valsaro.device.motor.config.MotorFirmwareUpdateConfig
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.util.versionToString
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.bluetooth.dynamic.update.DynamicFirmwareUpdater
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.component.BatteryManageComponent
import cn.valsaro.library.nbbluetooth.component.BluetoothComponent
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.tools.util.hexStr2Bytes
import cn.valsaro.tools.util.isNetworkAvailable
import cn.valsaro.tools.util.NumberUtils
import com.valsaro.blelibrary.BleDevice
import com.valsaro.logger.NBlog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or
import kotlin.jvm.internal.Ref
import kotlin.properties.Delegates
import kotlin.reflect.KProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

// 设置密码
private const val CTL_SET_PWD: Byte = 0x66.toByte()

// pin 6 设置密码
private const val CTL_SIX_SET_PWD: Byte = 0xAF.toByte()

private const val CTL_NFC_KEY: Byte = 0x68.toByte()

/**
 * bleSdkDevice is optional; encryptProtocolVersion reads it only when useBleSdk is set, and reads
 * scanRecord_2 otherwise.
 */
open class MotorDevice(
        device: BluetoothDeviceWrapper,
        config: DynamicDeviceConfig,
        bleSdkDevice: BleDevice? = null
) : DynamicDevice(device, config, bleSdkDevice) {

    companion object {
        /**
         * 操作成功
         */
        const val ENGINE_OP_SUCCESS = 1

        /**
         * 蓝牙未连接
         */
        const val ERROR_BT_NOT_CONNECT = 2

        /**
         * 主电池离线
         */
        const val ERROR_MAIN_BAT_OFFLINE = 3
        var accRetryCount = 3

        /**
         * Step codes passed to the progress callback: the instance changeEngine reports
         * ENGINE_BT_SNED after its Bluetooth attempt, and changeEngineByNet reports
         * ENGINE_NET_SNED from the lambda it hands to the API source.
         */
        const val ENGINE_BT_SNED = 101 // 蓝牙方式
        const val ENGINE_NET_SNED = 102 // 云端方式

        const val PREFIX = "data."

        /**
         * 钥匙:锁车状态
         */
        const val KEY_LOCK_STATUS = "lock_status"

        /**
         * 钥匙:ACC
         */
        const val KEY_ACC_STATUS = "acc_status"

        /**
         * 电池类型
         */
        const val KEY_BATTERY_TYPE = "battery_type"

        /**
         * 电池拔出
         */
        const val KEY_MAIN_BAT_IN = "pwr"

        /**
         * 锂电的时候的充电状态
         */
        const val KEY_CHARGING = "charging"

        const val KEY_DUMP_ENERGY = "dump_energy"

        /**
         * 经度
         */
        const val KEY_LNG = "longitude"

        /**
         * 纬度
         */
        const val KEY_LAT = "latitude"

        /**
         * 显示的剩余里程
         */
        const val KEY_REMAIN_MILEAGE = "estimate_mileage"

        /**
         * 当前用户身份显示
         */
        const val KEY_DETAIL_FOOTER_TEXT = "footer_text"

        /**
         * 车辆暗照片
         */
        const val KEY_DETAIL_DEVICE_IMAGE_DARK = "dark_img_url"

        /**
         * 车辆明亮照片
         */
        const val KEY_DETAIL_DEVICE_IMAGE_LIGHT = "light_img_url"

        /**
         * 主用户昵称
         */
        const val KEY_DETAIL_DEVICE_OWNER_NICKNAME = "owner_user_nickname"

        /**
         * 是否有用户别名，如果有就展示
         */
        const val KEY_DETAIL_DEVICE_AUTH_NICKNAME = "auth_nickname"

        /**
         * 通用用户的序号
         */
        const val KEY_DETAIL_DEVICE_COMMON_USER_INDEX = "common_user_vehicle_index"

        /**
         * 服务时间剩余天数，小于0为不可用
         */
        const val KEY_SERVICE_SURPLUS_DAYS = "smart_service_surplus_days"

        /**
         * 剩余的充电时间
         */
        const val KEY_REMAIN_CHARGE_TIME = "remain_charge_time"

        const val KEY_LASTUPDATETIME = "lastupdatetime"

        /**
         * Dotted response keys. applyNetData stores these firmware versions as ints in
         * DeviceManager.sp under per-serial keys built by getDisVersionKey and getEcuVersionKey,
         * and the getters below read them back.
         */
        const val KEY_DIS_VERSION = "firmware.version_dis"
        const val KEY_ECU_VERSION = "firmware.version_ecu"

        /**
         * 后备箱锁状态
         */
        const val KEY_TRUNK_CONTROL_STATUS = "barrel_lock_status"

        /**
         * 启动关闭设备co回调
         */
        private var stepCallback: ((Int) -> Unit)? = null

        /**
         * 设备锂电锁死的信息
         */
        const val KEY_ILLEGAL_BATTERY_MSG = "illegal_battery_msg"

        /**
         *
         * 用车数据是否有效
         */
        const val KEY_IS_DATA_INVALID = "is_hide_mileage"

        /**
         * 充电保护状态
         */
        const val KEY_CHARGING_PROTECTION_STATUS = "charging_protection.status"

        /**
         * 精准里程是否支持
         */
        const val KEY_PRECISE_SUPPORT = "precise_mileage_support"

        /**
         * 精准里程
         */
        const val KEY_PRECISE_MILEAGE = "precise_estimate_mileage"

        /**
         * 精准里程的用户选择
         */
        const val KEY_MILEAGE_TYPE = "precise_mileage_user_choose"

        /**
         * applyNetData saves this under the same key in DeviceManager.sp, shared by all devices,
         * and only when the value is non-empty.
         */
        const val KEY_PRECISE_HELP_URL = "precise_help_url"

        /**
         * When present and non-empty, applyNetData hands this value to extractPhoneMacAndSave.
         */
        const val KEY_MOBILE_MAC = "mobile_mac"

        /**
         * Server key for the device identifier. The companion applyNetData writes it to the device
         * database by MAC, and the instance applyNetData turns it into identifier and
         * identifierData.
         */
        private val KEY_IDENT = "ident"
        const val ACTIVATION_DATE = "activation_date"

        /**
         * Switches the engine and returns null on success or a Throwable describing the failure.
         * With no cmd, lock true leads to closeAcc and false to openAcc. Bluetooth is tried first,
         * and only a non-success other than ERROR_MAIN_BAT_OFFLINE falls through to the cloud
         * call.
         */
        suspend fun changeEngine(
                context: Context,
                device: DeviceBean,
                lock: Boolean,
                cmd: String? = null,
                callback: ((Int) -> Unit)? = null
        ): Throwable? {
            // This is stored before any check and is shared by every device, so each call replaces
            // the previous callback, even when stop mode then rejects the call.
            stepCallback = callback
            // During stop-mode sleep nothing is sent, and the localized warning is returned as the
            // error.
            if (StopModeManager.isSleepWhenStopMode()) {
                return Throwable(context.getString(R.string.stop_mode_warning))
            }
            // Example: ENGINE_OP_SUCCESS gives null, and ERROR_MAIN_BAT_OFFLINE gives an error
            // without trying the cloud. ERROR_BT_NOT_CONNECT, or a null result (the state did not
            // end opposite to lock), goes to changeEngineByNet, whose Throwable? becomes the
            // result.
            return withContext(Dispatchers.Default) {
                // 先走蓝牙，蓝牙不可用时走云端
                when (changeEngineByBt(device, lock, cmd)) {
                    ENGINE_OP_SUCCESS -> null
                    ERROR_MAIN_BAT_OFFLINE -> Throwable("ERROR_MAIN_BAT_OFFLINE")
                    else -> changeEngineByNet(context, device, lock, callback)
                }
            }
        }

        /**
         * Returns ENGINE_OP_SUCCESS when the engine state read after the command ends opposite to
         * lock. It returns an ERROR_ code when the command could not be sent, and null when it was
         * sent but the state did not follow.
         */
        suspend fun changeEngineByBt(
                device: DeviceBean,
                lock: Boolean,
                cmd: String? = null
        ): Int? = withContext(Dispatchers.Default) {
            val motorDevice = getDevice(device)
            if (motorDevice == null || !motorDevice.isConnected) {
                return@withContext ERROR_BT_NOT_CONNECT
            }
            // isMainBatteryPlugin queues a new rMainPower query but returns the flag from earlier
            // replies, so this check uses the last known state; before any reply the flag is true.
            if (!motorDevice.isMainBatteryPlugin()) {
                return@withContext ERROR_MAIN_BAT_OFFLINE
            }
            motorDevice.changeEngine(lock, cmd)
            // Locking a device that is not an EBikeDevice waits up to 2 s for the next
            // engineEnable assignment. Otherwise startEngineEnable is used, which returns at once
            // if the engine is already on. Neither awaitEngineState nor the base startEngineEnable
            // sends rBool; both wait for an rBool frame handled by onResponse.
            val enable = if (lock && motorDevice !is EBikeDevice) motorDevice.awaitEngineState() else motorDevice.startEngineEnable()
            // lock=true needs enable=false and lock=false needs enable=true. A matching value,
            // such as lock=true with enable still true after the timeout, yields null.
            if (enable != lock) ENGINE_OP_SUCCESS else null
        }

        /**
         * Returns the live connection only when the bean has a wnumber and its connected device is
         * a MotorDevice. Checking whether it is connected is left to the caller.
         */
        fun getDevice(device: DeviceBean?): MotorDevice? {
            if (device == null) {
                return null
            }
            if (device.wnumber != null) {
                val connectedDevice = device.getConnectedDevice()
                if (connectedDevice is MotorDevice) {
                    return connectedDevice
                }
            }
            return null
        }

        /**
         * Cloud path for a DeviceBean. Without network it fails fast with a localized error;
         * otherwise it reads the current account UID from the routed account provider before
         * delegating.
         */
        suspend fun changeEngineByNet(
                context: Context,
                device: DeviceBean,
                lock: Boolean,
                callback: ((Int) -> Unit)? = null
        ): Throwable? {
            if (!isNetworkAvailable(context)) {
                return Throwable(context.getString(R.string.network_unavailable))
            }
            val wnumber = device.wnumber
            val uid =
                    (ProviderManager.getProvider(
                            "/account/provider/account"
                    ) as AccountProvider).getUID()

            // A bean without a wnumber cannot be addressed by the API, so the error is returned
            // rather than thrown.
            if (wnumber != null) {
                return changeEngineByNet(
                        uid = uid, vehicleType = device.vehicleType, sn = wnumber, lock = lock,
                        callback = callback
                )
            } else return IllegalArgumentException("1")
        }

        /**
         * Bridges the Rx call to a suspend result: null after the first onNext, or the error from
         * onError. The lambda given to source.changeEngine reports ENGINE_NET_SNED through
         * callback.
         */
        suspend fun changeEngineByNet(
                uid: String,
                vehicleType: Int,
                sn: String,
                lock: Boolean,
                callback: ((Int) -> Unit)? = null
        ): Throwable? {
            // With no API source for this vehicle type, the call ends before any request is made.
            val source = MotorApiSource.getInstance(vehicleType) ?: return Throwable("2")
            return suspendCoroutine { continuation ->
                source.changeEngine(uid, sn, lock) {
                    callback?.invoke(ENGINE_NET_SNED)
                }
                        .compose(NBSchedulers.IOToMainThreadSchedulers())
                        .subscribe(object : Observer<Any> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: Any) {
                                continuation.resume(null)
                            }

                            override fun onError(e: Throwable) {
                                continuation.resume(e)
                            }

                            override fun onComplete() {
                            }
                        })
            }
        }

        /**
         * 开后备箱(网络方式)
         *
         * @param device
         */
        suspend fun openTrunkByNet(
            device: DeviceBean,
            callback: (Boolean, Throwable?) -> Unit
        ) {
            // result is null only when the serial or the API source is missing, and then callback
            // gets (false, null) here. Otherwise the Rx subscription calls it on the main thread
            // when the request ends.
            val result = withContext(Dispatchers.IO) {
                val sn = device.wnumber ?: return@withContext null
                val source = MotorApiSource.getInstance(device.vehicleType) ?: return@withContext null
                val uid = (ProviderManager.getProvider(
                        "/account/provider/account"
                ) as AccountProvider).getUID()
                source.openTrunk(uid, sn)
                        .compose(NBSchedulers.IOToMainThreadSchedulers())
                        .subscribe({ callback(true, null) }, { callback(false, it) })
                // Non-null marker meaning the request was started.
                Unit
            }
            if (result == null) {
                callback(false, null)
            }
        }

        /**
         * 查询开后备箱的状态
         *
         * @param device
         */
        suspend fun openTrunkQueryStatusByNet(
                device: DeviceBean,
                callback: (Boolean, Throwable?) -> Unit
        ) {
            withContext(Dispatchers.IO) {
                // Reads only the HTTP cache, not the network. No cached value reports
                // OperationFailed; otherwise success is true only when the value's text is "1".
                // The callback runs on the IO dispatcher.
                val status = HttpCacheClient.getCacheValue(device.getDeviceTag(), KEY_TRUNK_CONTROL_STATUS)
                if (status == null) {
                    callback(false, OperationFailed())
                } else {
                    callback(status.toString() == "1", null)
                }
            }
        }

        /**
         * 寻车
         *
         * @param device
         */
        suspend fun bell(device: DeviceBean, callback: (Boolean, Throwable?) -> Unit) {
            // Same shape as openTrunkByNet, except that a missing serial or source reports
            // OperationFailed from the IO dispatcher, while Rx results arrive on the main thread.
            withContext(Dispatchers.IO) {
                val sn = device.wnumber
                val source = MotorApiSource.getInstance(device.vehicleType)
                if (sn == null || source == null) {
                    callback(false, OperationFailed())
                } else {
                    val uid = (ProviderManager.getProvider(
                            "/account/provider/account"
                    ) as AccountProvider).getUID()
                    source.bellVehicle(uid, sn)
                            .compose(NBSchedulers.IOToMainThreadSchedulers())
                            .subscribe({ callback(true, null) }, { callback(false, it) })
                }
            }
        }

        /**
         * 开后备箱(蓝牙方式)
         *
         * @param device
         */
        suspend fun openTrunkByBt(
                device: DeviceBean,
                callback: (Boolean, Throwable?) -> Unit
        ) {
            // Reports (true, null) right after sendOpenTrunkCommand returns, without waiting for a
            // reply, and that method sends nothing while identifierData is null. BtOperationFailed
            // is reported only when no connected MotorDevice exists.
            withContext(Dispatchers.IO) {
                val motorDevice = getDevice(device)
                if (motorDevice == null || !motorDevice.isConnected) {
                    callback(false, BtOperationFailed())
                } else {
                    motorDevice.sendOpenTrunkCommand()
                    callback(true, null)
                }
            }
        }

        /**
         * Spreads a successful server response over local stores: DeviceDataManager values under
         * the bean's tag, fields on the bean, the connected MotorDevice, the device database and
         * DeviceManager.sp. Keys missing from the response leave stored values as they were, and a
         * null bean or an unsuccessful response changes nothing.
         */
        suspend fun applyNetData(deviceBean: DeviceBean?, response: Response?) {
            if (deviceBean === null) return
            if (response === null || !response.success) return

            val tag = deviceBean.getDeviceTag()
            response.value(KEY_SERVICE_SURPLUS_DAYS)?.let {
                deviceBean.serviceSurplusTime = NumberUtils.toLongSafe(it.toString())
                // Example: 0 days gives serviceSurplusTime 0 and $is_service_available true; -1
                // gives false.
                DeviceDataManager.putValue(
                        tag,
                        "\$is_service_available",
                        deviceBean.serviceSurplusTime >= 0
                )
            }
            response.value(KEY_DUMP_ENERGY)?.let {
                DeviceDataManager.putValue(tag, "\$dump_energy", it)
            }
            response.value(KEY_MAIN_BAT_IN)?.let {
                DeviceDataManager.putValue(tag, "\$pwr", it)
            }
            response.value(KEY_BATTERY_TYPE)?.let {
                val value = it.toString()
                // Only "1" and "2" are recognized; any other value sets both flags false and
                // clears batteryType to null.
                val isLi = value == "1"
                val isBfg = value == "2"
                DeviceDataManager.putValue(tag, "\$is_li", isLi)
                DeviceDataManager.putValue(tag, "\$is_bfg", isBfg)
                deviceBean.batteryType = if (isLi) 1 else if (isBfg) 2 else null
            }
            // 蓝牙连接数据的更新
            val connection = deviceBean.getConnectedDevice()
            // Refreshes the identifier of a live MotorDevice connection from the same response.
            if (connection is MotorDevice) {
                connection.applyNetData(response)
            }
            // Needs a MAC on the bean. It looks up the stored record by MAC, or converts the bean
            // into one, then saves the ident as identifyCode.
            response.value(KEY_IDENT)?.let { ident ->
                deviceBean.macAddress?.let {
                    val instance = DeviceDbHelper.getInstance()
                    val device = instance.queryByMac(it) ?: instance.convert(deviceBean)
                    device?.identifyCode = ident.toString()
                    instance.insertOrUpdate(device)
                }
            }
            response.value(KEY_DIS_VERSION)?.let {
                // Stored as an int under the per-serial key; for example, serial SN1 uses
                // SN1_firmware.version_dis.
                DeviceManager.sp.put(
                        getDisVersionKey(deviceBean.wnumber),
                        NumberUtils.toIntSafe(it.toString())
                )
            }
            response.value(KEY_ECU_VERSION)?.let {
                val url = response.requestConfig.url
                NBlog.i("HidBr", "applyNetData: ecu version = $it, url = $url")
                DeviceManager.sp.put(
                        getEcuVersionKey(deviceBean.wnumber),
                        NumberUtils.toIntSafe(it.toString())
                )
            }
            response.value(KEY_PRECISE_HELP_URL)?.let {
                if (it.toString().isNotEmpty()) {
                    DeviceManager.sp.put(KEY_PRECISE_HELP_URL, it.toString())
                }
            }
            response.value(KEY_MOBILE_MAC)?.let {
                if (it.toString().isNotEmpty()) {
                    extractPhoneMacAndSave(it.toString())
                }
            }
        }

        /**
         * Reads only the cache. A missing entry becomes the text "null", which toLongOrNull turns
         * into null, as it does any non-numeric value.
         */
        suspend fun activationDate(device: DeviceBean): Long? {
            val tag: String = device.getDeviceTag()
            val cacheValue = HttpCacheClient.getCacheValue(tag, ACTIVATION_DATE)
            return cacheValue.toString().toLongOrNull()
        }

        /**
         * Formats the cached display version; with nothing cached, the default 0 is formatted.
         */
        fun getDisVersionFromCache(sn: String?): String {
            val versionCode = DeviceManager.sp.get(getDisVersionKey(sn), 0)
            return versionToString(versionCode!!)
        }

        fun getEcuVersionFromCache(sn: String?): String {
            val versionCode = DeviceManager.sp.get(getEcuVersionKey(sn), 0)
            return versionToString(versionCode!!)
        }

        /**
         * Raw cached ECU version code, or 0 when nothing has been stored.
         */
        fun getEcuVersionCodeFromCache(sn: String?): Int? {
            return DeviceManager.sp.get(getEcuVersionKey(sn), 0)
        }

        /**
         * Joins serial and key with an underscore; a null serial gives the literal prefix null, as
         * in null_firmware.version_dis.
         */
        fun getDisVersionKey(sn: String?): String {
            return sn + "_" + KEY_DIS_VERSION
        }

        fun getEcuVersionKey(sn: String?): String {
            return sn + "_" + KEY_ECU_VERSION
        }

        /**
         * Error types handed to the callbacks above. BtOperationFailed marks a missing Bluetooth
         * connection, and plain OperationFailed a missing serial, source or cached value.
         */
        class BtOperationFailed : OperationFailed()
        class BatteryOfflineFailed(message: String) : OperationFailed(message)
        open class OperationFailed(message: String? = null) : Throwable(message)
    }

    // Setting a non-null hex string also decodes it into identifierData; setting null clears only
    // identifier and keeps the previous bytes.
    var identifier: String? = null
        set(value) {
            field = value
            if (value != null) {
                identifierData = hexStr2Bytes(value)

            }
        }
    // Payload appended to engine and trunk commands. While it is null, changeEngine and
    // sendOpenTrunkCommand send nothing.
    protected var identifierData: ByteArray? = null
    // Cached airlock support flags. They stay null until a query returns a value, so a failed
    // query is retried on the next call.
    private var isSupportV2: Boolean? = null
    private var isSupportV3: Boolean? = null
    // Notifies every listener on each assignment, even when the value is unchanged, so listeners
    // see every rBool frame handled by updateEngineEnable, not only real changes.
    var engineEnable: Boolean by Delegates.observable(false) { property: KProperty<*>,
                                                               oldValue: Boolean,
                                                               newValue: Boolean ->
        engineStateChangeListeners.forEach {
            it.onStateChanged(newValue)
        }
    }
    // Copy-on-write: forEach walks a snapshot, so a listener that removes itself inside
    // onStateChanged does not disturb the notification in progress.
    internal val engineStateChangeListeners = CopyOnWriteArrayList<EngineStateChangeListener>()
    // Last rFunBool word seen by onResponse.
    private var funcBool: Short? = null
    /**
     * 是否进入日志模式
     */
    private var logMainBatteryOnce = false

    /**
     * 防止抖动的时间基准
     */
    private var preTime = 0L

    /**
     * 是否曾经询问过动力电池
     */
    private var queryMainBat = false

    /**
     * 询问动力电池之前假设动力电池已经插入
     */
    private var mainBatPlugin = true

    // addIfAbsent ignores a listener that is already registered, so registering twice still gives
    // one notification per assignment.
    fun addEngineStateChangeListener(listener: EngineStateChangeListener) {
        engineStateChangeListeners.addIfAbsent(listener)
    }

    fun removeEngineStateChangeListener(listener: EngineStateChangeListener) {
        engineStateChangeListeners.remove(listener)
    }

    // Falls back to protocol version 2 when the chosen source (BLE SDK device or scan record) is
    // missing or has no version.
    override fun encryptProtocolVersion(): Int {
        return if (useBleSdk) {
            bleSdkDevice?.encryptProtocolVersion ?: 2
        } else {
            scanRecord_2?.encryptProtocolVersion ?: 2
        }
    }

    // Local state is updated before super.onResponse, so anything the base class does for this
    // frame already sees the new engineEnable, funcBool or mainBatPlugin.
    override fun onResponse(frame: NbFrame) {
        when (frame.command?.tag) {
            "rBool" -> {
                updateEngineEnable(frame)
            }
            "rFunBool" -> {
                funcBool = frame.getShort()
            }
            "rMainPower" -> {
                // This flag gates shouldIntercept and isMainBatteryPlugin. Logging starts once
                // isMainBatteryPlugin has requested a query and then stays on, since nothing
                // resets logMainBatteryOnce.
                mainBatPlugin = MotorBoolMark.MAIN_BAT_IN.bool(frame.getShort())
                if (logMainBatteryOnce) {
                    NBlog.i("MotorDevice", "R_MAIN_BATTERY: $frame")
                }
            }
        }
        super.onResponse(frame)
    }

    // Accepts only rBool frames, so a null reply or another command's frame leaves engineEnable
    // untouched.
    internal fun updateEngineEnable(frame: NbFrame?) {
        if (frame !== null && frame.command?.tag == "rBool") {
            frame.getShort().let {
                val acc = MotorBoolMark.ACC.bool(it)
                val lock = MotorBoolMark.LOCK.bool(it)
                // Example: ACC set and LOCK clear gives true; LOCK set, or ACC clear, gives false.
                // Each call assigns, so listeners fire even when the result repeats.
                engineEnable = acc && !lock
            }
        }
    }


    // Once the link is ready, asks once for main battery presence and installs the motor battery
    // component unless one is already registered under component_bat.
    override fun onPrepareSuccess() {
        super.onPrepareSuccess()
        queryMainBatIfNeeded()
        if (getComponent<BatteryManageComponent>("component_bat") === null) {
            addComponent("component_bat", MotorBatManageComponent(this))
        }
    }


    // Without a response, the identifier comes from the HTTP cache under this device's tag (an
    // empty tag if there is none); with one, it comes from the response. A missing ident leaves
    // identifier as it was.
    suspend fun applyNetData(response: Response? = null) {
        val ident = if (response == null) {
            HttpCacheClient.getCacheValue(getDeviceTag().orEmpty(), KEY_IDENT)
        } else {
            response.value(KEY_IDENT)
        }
        ident?.let {
            applyNetData(KEY_IDENT, it.toString())

        }
    }

    fun applyNetData(key: String, data: Any) {
        when (key) {
            KEY_IDENT -> identifier = data.toString()
            else -> {
            }
        }
    }

    // Sends the trunk command with identifierData as payload. The raw write to the ecu board is
    // used only when no cmd is given and no openTrunk command is configured; otherwise the named
    // command is sent. With identifierData null, nothing is sent.
    fun sendOpenTrunkCommand(cmd: String? = null) {
        identifierData?.let { data ->
            if (cmd == null && !hasCommand("openTrunk")) {
                // 走原来的透传逻辑
                getBoard("ecu")?.let {
                    write(it, 115, 0x64, data)
                }
            } else {
                // 走命令口
                sendCommand(cmd ?: "openTrunk", data)
            }
        }
    }

    // Returns true at once if engineEnable is already true. Otherwise it waits up to timeout for
    // the next engineEnable assignment and returns that value; after a timeout the ref is still
    // unset, so the current engineEnable is returned.
    open suspend fun startEngineEnable(timeout: Long = 2000L): Boolean {
        val eerror = Ref.ObjectRef<Boolean>()
        withTimeoutOrNull(timeout) {
            // 等待引擎状态变化，已启动时直接返回
            suspendCancellableCoroutine<Unit> { continuation ->
                if (engineEnable) {
                    eerror.element = true
                    continuation.resume(Unit)
                    return@suspendCancellableCoroutine
                }
                val listener = object : EngineStateChangeListener {
                    override fun onStateChanged(enable: Boolean) {
                        eerror.element = enable
                        removeEngineStateChangeListener(this)
                        continuation.resume(Unit)
                    }
                }
                addEngineStateChangeListener(listener)
                // Removes the listener when the timeout cancels the wait, so listeners from
                // timed-out waits do not pile up.
                continuation.invokeOnCancellation {
                    removeEngineStateChangeListener(listener)
                }
            }
        }
        val element = eerror.element
        return element ?: engineEnable
    }

    // Unlike startEngineEnable, this waits even when the engine is already on, so a lock request
    // observes the next reported state rather than the current one. After the timeout it falls
    // back to engineEnable.
    private suspend fun awaitEngineState(timeout: Long = 2000L): Boolean {
        val state = withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine<Boolean> { continuation ->
                val listener = object : EngineStateChangeListener {
                    override fun onStateChanged(enable: Boolean) {
                        removeEngineStateChangeListener(this)
                        continuation.resume(enable)
                    }
                }
                addEngineStateChangeListener(listener)
                continuation.invokeOnCancellation {
                    removeEngineStateChangeListener(listener)
                }
            }
        }
        return state ?: engineEnable
    }

    // Picks the command name: cmd when it is given and configured, else closeAcc for lock and
    // openAcc otherwise. If getCommand yields nothing, raw bytes go to the ecu board instead.
    // Without identifierData nothing is sent, but stepCallback is still told ENGINE_BT_SNED.
    open fun changeEngine(lock: Boolean, cmd: String? = null) {
        val data = identifierData
        Log.d("ChangeAcc", "changeEngine: $data")
        if (data != null) {
            val command = getCommand(
                    if (cmd == null || !hasCommand(cmd)) {
                        if (lock) {
                            "closeAcc"
                        } else {
                            "openAcc"
                        }
                    } else {
                        cmd
                    }, data)
            if (command != null) {
                // Sent without waiting for a reply; the engine result is observed separately
                // through engineEnable.
                command.hasResponse = false

                sendCommand(command)
            } else {
                getBoard("ecu")?.let {

                    write(

                        it,
                        (if (lock) {

                            70
                        } else {

                            78

                        }).toByte(), 0x64, data)
                }
            }

        }
        // stepCallback is the companion's shared callback, so it reports to whichever changeEngine
        // call set it last.
        stepCallback?.invoke(ENGINE_BT_SNED)
    }

    /**
     * 设置锁车密码
     */
    fun setUnlockPassword(password: Int, secret: String) {
        // Builds two payloads from the first 8 hex characters of secret (4 bytes) and the password
        // in little-endian order: a 6-byte one with the low 16 bits and an 8-byte one with all 32
        // bits. Both are sent, each by its named command when one is configured, or else by a raw
        // write to SET_UNLOCK_PWD.
        try {
            val array = ByteArray(6)
            for (i in 0..3) {
                val j = i * 2

                val value = secret.substring(j, j + 2).toInt(16)
                array[i] = value.toByte()
            }

            // Example: secret 0A0B0C0D and password 0x1234 give 0A 0B 0C 0D 34 12 here, and 0A 0B
            // 0C 0D 34 12 00 00 in array2.
            val value = password and 0xFF
            array[4] = value.toByte()
            val value2 = password shr 8 and 0xFF
            array[5] = value2.toByte()

            // A secret shorter than 8 characters, or with non-hex text, throws in the first loop,
            // so the catch is reached before anything is sent.
            if (hasCommand("setPwd")) {
                sendCommand("setPwd", array)
            } else {
                writeResponse(MotorIndex.SET_UNLOCK_PWD, array, 0x66)
            }


            val array2 = ByteArray(8)
            for (i in 0..3) {
                val j = i * 2
                val value = secret.substring(j, j + 2).toInt(16)
                array2[i] = value.toByte()
            }

            array2[4] = value.toByte()
            array2[5] = value2.toByte()
            array2[6] = (password shr 16 and 0xFF).toByte()
            array2[7] = (password shr 24 and 0xFF).toByte()

            if (hasCommand("setPassWord")) {
                sendCommand("setPassWord", array2)
            } else {
                // 0xAF is the same byte as CTL_SIX_SET_PWD, and the 0x66 above matches
                // CTL_SET_PWD.
                writeResponse(MotorIndex.SET_UNLOCK_PWD, array2, 0xAF.toByte())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Called synchronously by the engineEnable delegate, on whichever thread made the assignment.
    interface EngineStateChangeListener {
        fun onStateChanged(enable: Boolean)
    }

    override fun defaultActivation(): Boolean {
        return true
    }

    // Prefers the device_firmware_update_v2 config and falls back to device_firmware_update only
    // when v2 is absent; returns null when neither exists.
    override suspend fun getFwUpdateConfig(): MotorFirmwareUpdateConfig? {
        var fwConfig = DynamicConfigManager.getInstance().loadDeviceConfigWithName(
                config, "device_firmware_update_v2", sn,
                MotorFirmwareUpdateConfig::class.java
        )
        if (fwConfig == null) {
            fwConfig = DynamicConfigManager.getInstance().loadDeviceConfigWithName(
                    config, "device_firmware_update", sn,
                    MotorFirmwareUpdateConfig::class.java
            )
        }
        return fwConfig
    }

    suspend fun getWifiFwUpdateConfig(): MotorFirmwareUpdateConfig? {
        return DynamicConfigManager.getInstance().loadDeviceConfigWithName(
                config, "device_wifi_firmware_update", sn,
                MotorFirmwareUpdateConfig::class.java
        )
    }

    // runBlocking blocks the calling thread until the config has loaded. Returns null when there
    // is no config or no update strategy.
    override fun createFirmwareUpdater(): FirmwareUpdater? {
        return runBlocking {
            getFwUpdateConfig()?.updateStrategy?.let {
                DynamicFirmwareUpdater(this@MotorDevice, it)
            }
        }
    }

    // A missing bms board (matched in any case) falls back to bms1; other ids get the base lookup
    // unchanged.
    override fun getBoard(id: String): IBoard? {
        var iBoard = super.getBoard(id)
        if (iBoard == null) {
            iBoard = if (id.equals("bms", true)) {
                super.getBoard("bms1")
            } else {
                null
            }
        }
        return iBoard
    }

    /**
     * 设置是否使用Ai算法里程
     */
    fun setUseAiMileage(use: Boolean) {
        // Read-modify-write of the control word: reads rCTLBool, sets or clears the CTL_AI_CALC
        // mask, then writes setCTLBool. A failed read writes nothing.
        sendCommand("rCTLBool") {
            it ?: return@sendCommand
            val value = it.getShort().let {
                // Example with a mask of 0x0002: word 0x0005 becomes 0x0007 when enabling, and
                // 0x0007 becomes 0x0005 when disabling; all other bits are kept.
                if (use) {
                    it or MotorBoolMark.CTL_AI_CALC.value()
                } else {
                    MotorBoolMark.CTL_AI_CALC.value().inv() and it
                }
            }
            sendCommand("setCTLBool", value)
        }
    }

    /**
     * 设置是否使用精准里程
     */
    fun setUsePreciseMileage(use: Boolean) {
        // Same read-modify-write as setUseAiMileage, applied to the PRECISION_ENABLE mask.
        sendCommand("rCTLBool") {
            it ?: return@sendCommand
            val value = it.getShort().let {
                if (use) {
                    it or MotorBoolMark.PRECISION_ENABLE.value()
                } else {
                    MotorBoolMark.PRECISION_ENABLE.value().inv() and it
                }
            }
            sendCommand("setCTLBool", value)
        }
    }


    suspend fun queryFuncBool(boolMark: MotorBoolMark) =
            queryBool("rFunBool", boolMark)

    fun writeFuncBool(
            boolMark: MotorBoolMark,
            enable: Boolean,
            callback: ((Boolean) -> Unit)? = null
    ) = writeBool(
            "rFunBool",
            "setFunBool",
            boolMark,
            enable,
            callback
    )

    fun queryCtrlBool(boolMark: MotorBoolMark, callback: (Boolean) -> Unit) =
            queryBool("rCTLBool", boolMark, callback)

    suspend fun queryCtrlBool(boolMark: MotorBoolMark) =
            queryBool("rCTLBool", boolMark)

    fun writeCtrlBool(
            boolMark: MotorBoolMark,
            enable: Boolean,
            callback: ((Boolean) -> Unit)? = null
    ) = writeBool("rCTLBool", "setCTLBool", boolMark, enable, callback)

    fun queryAppFunBool(boolMark: MotorBoolMark, callback: (Boolean) -> Unit) =
            queryBool("rFunAppBool", boolMark, callback)

    suspend fun queryAppFunBool(boolMark: MotorBoolMark) =
            queryBool("rFunAppBool", boolMark)

    suspend fun queryAppFunBool2(boolMark: MotorBoolMark) =
            queryBool("rFunAppBool2", boolMark)

    // Runs on Dispatchers.Default and resumes with the mask bit from the reply, or false when the
    // reply is null, so false cannot tell a cleared bit from a failed read. The wait is not
    // cancellable and has no timeout.
    suspend fun queryBool(rCommand: String, boolMark: MotorBoolMark) =
            withContext(Dispatchers.Default) {
                suspendCoroutine<Boolean> { continuation ->
                    sendCommand(rCommand) {
                        continuation.resume(it?.getShort()?.let { boolMark.bool(it) } ?: false)
                    }
                }
            }


    // Callback form: on a null reply the callback is never called.
    fun queryBool(
            rCommand: String,
            boolMark: MotorBoolMark,
            callback: (Boolean) -> Unit
    ) {
        sendCommand(rCommand) {
            it ?: return@sendCommand
            val value = it.getShort().let {
                boolMark.bool(it)
            }
            callback(value)
        }
    }

    // Reads the word with rCommand, sets or clears boolMark, and writes it with wCommand.
    // callback(true) fires once the write is sent, without waiting for its reply; callback(false)
    // means the read failed and nothing was written.
    fun writeBool(
            rCommand: String,
            wCommand: String,
            boolMark: MotorBoolMark,
            enable: Boolean,
            callback: ((Boolean) -> Unit)? = null
    ) {
        sendCommand(rCommand) {
            if (it != null) {
                val value = it.getShort().let {
                    if (enable) {
                        it or boolMark.value()
                    } else {
                        boolMark.value().inv() and it
                    }
                }
                sendCommand(wCommand, value)
                callback?.invoke(true)
            } else {
                callback?.invoke(false)
            }
        }
    }

    // Same as the MotorBoolMark overload, with the mask given as a raw Short.
    fun writeBool(
        rCommand: String,
        wCommand: String,
        boolMark: Short,
        enable: Boolean,
        callback: ((Boolean) -> Unit)? = null
    ) {
        sendCommand(rCommand) {
            if (it != null) {
                val value = it.getShort().let {
                    if (enable) {
                        it or boolMark
                    } else {
                        boolMark.inv() and it
                    }
                }
                sendCommand(wCommand, value)
                callback?.invoke(true)
            } else {
                callback?.invoke(false)
            }
        }
    }

    // Like writeBool, but reports the bit read back from the write command's reply. The callback
    // gets null if the read failed, and is not called at all if the write's reply is null.
    fun writeBoolAndQuery(
            rCommand: String,
            wCommand: String,
            boolMark: MotorBoolMark,
            enable: Boolean,
            callback: ((Boolean?) -> Unit)? = null
    ) {
        sendCommand(rCommand) {
            if (it != null) {
                val value = it.getShort().let {
                    if (enable) {
                        it or boolMark.value()
                    } else {
                        boolMark.value().inv() and it
                    }
                }
                sendCommand(wCommand, value) {
                    if (it != null) {
                        callback?.invoke(it.getShort().let {
                            boolMark.bool(it)
                        })
                    }
                }
            } else {
                callback?.invoke(null)
            }
        }
    }

    // True only when the device reports IBEACON_ENABLE and NBBeaconManager says V1 is enabled for
    // this serial; sn must be non-null once the bit is set.
    suspend fun checkAirlockV1Enable() = queryFuncBool(MotorBoolMark.IBEACON_ENABLE)
            .let { if (it) NBBeaconManager.isV1Enable(sn!!) else false }

    suspend fun checkAirlockV1Open() = queryFuncBool(MotorBoolMark.IBEACON_ENABLE)
            .let { if (it) NBBeaconManager.isV1Open(sn!!) else false }


    // Derives support from the rFunSupBool word and caches only a non-null answer. V2 and V3 each
    // send their own query until each has cached its flag.
    suspend fun isSupportAirlockV2(): Boolean? {
        return isSupportV2 ?: run {
            queryAirlockVersion()?.let {
                MotorBoolMark.SUPPORT_AIRLOCK_BT.bool(it).also { isSupportV2 = it }
            }
        }
    }

    suspend fun isSupportAirlockV3(): Boolean? {
        return isSupportV3 ?: run {
            queryAirlockVersion()?.let {
                MotorBoolMark.SUPPORT_AIRLOCK_HID.bool(it).also { isSupportV3 = it }
            }
        }
    }

    // Returns null without sending anything when rFunSupBool is not configured, and also when the
    // reply is null.
    private suspend fun queryAirlockVersion() =
            withContext(Dispatchers.Default) {
                suspendCoroutine<Short?> { continuation ->
                    if (hasCommand("rFunSupBool")) {
                        sendCommand("rFunSupBool") {
                            continuation.resume(it?.getShort())
                        }
                    } else {
                        continuation.resume(null)
                    }
                }
            }


    // True means the command is intercepted. In IAP mode every non-IAP command is intercepted;
    // otherwise it is those blocked by the main battery check or by the base class.
    override fun intercept(command: Command): Boolean {
        if (iapMode && !isIAPCommand(command)) {
            return true
        } else {
            return shouldIntercept(command) || super.intercept(command)
        }
    }

    /**
     * 查询主电池是否在线
     */
    private fun queryMainBatIfNeeded() {
        // queryMainBat allows one query per instance and is set only once the link is connected,
        // so a call made before connection can try again later.
        if (!queryMainBat) {
            if (isConnected) {
                queryMainBat = true
                sendCommand("rMainPower")
            }
        }
    }

    // While the main battery is believed absent, every non-communication command is intercepted. A
    // fresh rMainPower query goes out at most once per 1500 ms, so a later reply can lift the
    // block.
    private fun shouldIntercept(command: Command): Boolean {
        if (!mainBatPlugin && !isCommCommand(command)) {
            System.currentTimeMillis().let {
                // Example: intercepted commands at t, t+1000 ms and t+1600 ms trigger queries at t
                // and t+1600 only.
                if (it - preTime > 1500) {
                    preTime = it
                    sendCommand("rMainPower")
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * 动力电池是否在线
     *
     * @param requery 是否触发"触发一次R_MAIN_BATTERY"命令的发送
     */
    fun isMainBatteryPlugin(requery: Boolean = true): Boolean {
        // Returns the cached flag immediately; the query sent here only affects later calls, once
        // its reply reaches onResponse. Pass requery=false to read the flag without sending
        // anything.
        if (requery) {
            logMainBatteryOnce = true
            sendCommand("rMainPower")
        }
        return mainBatPlugin
    }

    /**
     * 功率曲线组件按需创建
     */
    override fun <T : BluetoothComponent> getComponent(name: String): T? {
        // Creates and registers a PowerChartManager the first time power_chart is requested; later
        // requests get the registered instance. The cast to T is unchecked, so a mismatched T
        // shows up as a ClassCastException where the result is used.
        var component: BluetoothComponent? = super.getComponent<BluetoothComponent>(name)
        if (component === null && name == "power_chart") {
            component = PowerChartManager(this)
            addComponent(name, component)
        }
        @Suppress("UNCHECKED_CAST")
        return component as T?
    }


    // Listeners are dropped after the base release, so later engineEnable assignments notify no
    // one.
    override fun release() {
        super.release()
        engineStateChangeListeners.clear()
    }

}
