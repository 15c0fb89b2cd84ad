/*
 * Extension members for the Bluetooth device. They keep binding state in the device's extras,
 * build a DeviceBean and request parameter maps, and run server verification when a vehicle
 * connects. checkConnect returns early if DeviceManager already has a bean for the device.
 * Otherwise doCheck reads the verify-page config, can query device values, sends the server
 * request and parses the JSON reply, and checkConnect branches on the reply code to continue,
 * navigate, disconnect or show a message. doRequestWhenConnect sends the same config's
 * serverRequests through a RequestController. The wifi helpers switch to the main thread, request
 * permissions through the current FragmentActivity and turn the callback result into a suspend
 * return.
 */
package cn.valsaro.device

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.getForceCheckWhenConnectEnableCache
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.convert
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.appWidget.log
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.isSupportAirlock
import cn.valsaro.device.dynamic.config.DynamicDeviceModels
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.MotorIndex
import cn.valsaro.device.motor.bean.DeviceAuthInfoBean
import cn.valsaro.device.scan.BaseConnectActivity
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.RequestController
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.preparatory.PreparatoryProcessor
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.Encryption2Processor
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.Encryption3Processor
import cn.valsaro.mapcapture.CameraWifiP2PInfo
import cn.valsaro.mapcapture.WifiP2PInfo
import cn.valsaro.mapcapture.wifiClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.library.wifip2p.WifiP2PClient
import com.valsaro.library.wifip2p.WifiP2PConnectException
import com.valsaro.logger.NBlog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import java.util.HashMap
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

val NbBluetoothDevice.deviceBean: DeviceBean?
    get() = DeviceManager.getDeviceBean(this)

/**
 * Copies identity fields into a new bean. vehicleType falls back to -1 when the device has no
 * model, and the name fills both name and vehicleName. authUid comes from boundUid, so it is ""
 * after setBoundUid("0") and null if no uid was ever stored.
 */
fun NbBluetoothDevice.createDeviceBean(): DeviceBean {
    return DeviceBean().also {
        it.macAddress = mac
        it.vehicleType = deviceModel?.id ?: -1
        it.wnumber = sn
        it.name = name
        it.vehicleName = name
        it.authUid = boundUid
    }
}

/**
 * Whatever is stored here is what boundUid returns and what isBound tests, so both "0" and ""
 * leave the device unbound.
 */
fun NbBluetoothDevice.setBoundUid(authUid: String) {
    if (authUid == "0") {
        // "0" 视为未绑定
        extras.putString(AUTH_UID, "")
    } else {
        extras.putString(AUTH_UID, authUid)
    }
}

val NbBluetoothDevice.boundUid: String?
    get() {
        return extras.getString(AUTH_UID)
    }

/**
 * False for both a null uid and an empty uid.
 */
val NbBluetoothDevice.isBound: Boolean
    get() = !TextUtils.isEmpty(boundUid)

var NbBluetoothDevice.isBindChecked: Boolean
    set(value) {
        extras.putBoolean(AUTH_CHECKED, value)
    }
    get() {
        return extras.getBoolean(AUTH_CHECKED)
    }

/**
 * A null tag never matches. A device without an sn has the tag "", so it matches "" but not null.
 */
fun NbBluetoothDevice.isTagEqual(deviceTag: String?): Boolean {
    return deviceTag != null && TextUtils.equals(this.deviceTag, deviceTag)
}

val NbBluetoothDevice.deviceTag: String
    get() = sn ?: ""

/**
 * 将配置信息组装为 RN 鉴权要素
 */
fun NbBluetoothDevice.paramsOfRNAuth(): Map<String, Any?> {
    // "auth_uid" is added only when a uid is stored. "route" is added only for a DynamicDevice
    // whose config model is non-null. A lowercase first letter is title-cased with Locale.ROOT so
    // the result does not depend on the phone's locale: for example, "scooterA" becomes
    // "ScooterA". An empty model is put unchanged.
    return HashMap<String, Any?>().apply {
        boundUid?.also { put(AUTH_UID, it) }
        if (this@paramsOfRNAuth is DynamicDevice) {
            (this@paramsOfRNAuth.config.model)?.also {
                val model = if (it.isNotEmpty()) {
                    buildString {
                        val first = it[0]
                        append(if (first.isLowerCase()) first.titlecase(Locale.ROOT) else first.toString())
                        append(it.substring(1))
                    }
                } else it
                put("route", model)
            }
        }
    }
}

val NbBluetoothDevice.isMotor: Boolean
    get() = this is DynamicDevice && DynamicDeviceModels.MOTOR.matchs(this.config)

val NbBluetoothDevice.isKart: Boolean
    get() = this is DynamicDevice && DynamicDeviceModels.KART.matchs(this.config)

val NbBluetoothDevice.isSupportAirlock: Boolean
    get() = this is DynamicDevice && isSupportAirlock(this.config)

/**
 * Only an Encryption2Processor gets the listener. In that case the listener must also implement
 * Encrypt2PrepareListener, or the cast throws ClassCastException.
 */
fun NbBluetoothDevice.addEncrypt2PrepareListenerIfNeeded(listener: PreparatoryProcessor.Listener) {
    if (preparatoryProcessor is Encryption2Processor) {
        (preparatoryProcessor as Encryption2Processor).addPrepareListener(listener as Encryption2Processor.Encrypt2PrepareListener)
    } else if (preparatoryProcessor is Encryption3Processor) {
    }
}

fun NbBluetoothDevice.removeEncrypt2PrepareListener(listener: Encryption2Processor.Encrypt2PrepareListener) {
    if (preparatoryProcessor is Encryption2Processor) {
        (preparatoryProcessor as Encryption2Processor).removePrepareListener(listener)
    }
}

/**
 * 连接时调用的请求
 */
suspend fun NbBluetoothDevice.doRequestWhenConnect() {
    NBlog.i("NbBluetoothDeviceEt", "doRequestWhenConnect")
    // Non-dynamic devices, a blank mac and a missing verify config all return without sending any
    // request.
    if (this !is DynamicDevice) return
    val mac = mac
    if (mac.isNullOrBlank()) {
        NBlog.i("doRequestWhenConnect", "mac is null or blank")
        return
    }
    // verify
    val verifyConfig = DynamicConfigManager.getInstance().getVerifyPageConfig(config)
    NBlog.i("NbBluetoothDeviceEt", "doRequestWhenConnect: verifyConfig = $verifyConfig")
    if (verifyConfig == null) return
    // Device values are queried only when the config defines a queue; otherwise queryParams is
    // null and only the base keys are sent.
    val queryParams = verifyConfig.queue?.let { query(it, verifyConfig.cacheDataCommandList) }
    NBlog.i("NbBluetoothDeviceEt", "doRequestWhenConnect: queryParams = $queryParams")
    val params = getConnectRequestBaseParams(queryParams)
    RequestController(
        BaseApplication.getAppContext(),
        config,
        deviceTag
    ).apply {
        setServerConfigs(verifyConfig.serverRequests, false)
        baseParameters = params
    }.startRequest(true, true)
}

/**
 * The base keys use "$"-prefixed names as placeholders. Query results are added after them with
 * putAll, so a queried key with the same name replaces the base value. An entry is dropped only if
 * its value's toString() is blank. A null value becomes the text "null", which is not blank, so it
 * is kept. The provider cast throws if the registered provider is not an AccountProvider.
 */
fun DynamicDevice.getConnectRequestBaseParams(queryParams: Map<String, Any?>?): Map<String, Any?> {
    val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
    return mutableMapOf<String, Any?>(
        "\$uid" to accountProvider.getUID(),
        "\$wnumber" to (sn ?: ""),
        "\$vehicle_type" to config.serverId,
        "\$vehicle_mac" to mac,
        "\$ble_name" to name,
    ).apply {
        queryParams
            ?.filter {
                it.value.toString().isNotBlank()
            }
            ?.let {
                putAll(it)
            }
    }
}

/**
 * Returns null for non-dynamic devices, for a config without a verify server, or when the reply
 * parses to null. A null result string parses to null through Gson. Errors from the request or the
 * parse come back as Observable.error, not as a thrown exception. deviceModel!! runs before the
 * try block, so a device without a model throws here.
 */
suspend fun NbBluetoothDevice.doCheck(readBtParams: Boolean = false): Observable<CommonServerResponse<DeviceAuthInfoBean>>? {
    if (this !is DynamicDevice) {
        return null
    }
    val verifyConfig = DynamicConfigManager.getInstance().getVerifyPageConfig(config)
    val server = verifyConfig?.server ?: return null
    val wnumber = sn ?: ""
    val params = mutableMapOf<String, Any?>(
        "\$wnumber" to wnumber,
        "\$vehicle_type" to deviceModel!!.id
    )
    if (readBtParams) {
        // With readBtParams set, the queried values are merged last and replace $wnumber or
        // $vehicle_type if they use the same key.
        verifyConfig.queue?.let { query(it, verifyConfig.cacheDataCommandList) }?.let {
            params.putAll(it)
        }
    }
    NBlog.i("NbBluetoothDeviceEt", "doCheck: params = $params")
    try {
        val res = server.request(config, wnumber, params, true, true, false, false) as Response?
        val parsed: CommonServerResponse<DeviceAuthInfoBean>? =
            Gson().fromJson(res?.result, object : TypeToken<CommonServerResponse<DeviceAuthInfoBean?>?>() {}.type)
        return parsed?.let { Observable.just(it) }
    } catch (e: Exception) {
        e.printStackTrace()
        return Observable.error(e)
    }
}

suspend fun NbBluetoothDevice.checkConnect(context: BaseConnectActivity<*>): Boolean {
    log("checkConnect")
    // A device that already has a bean skips the server check and is accepted.
    if (DeviceManager.getDeviceBean(this) != null) return true
    return withContext(Dispatchers.IO) {
        try {
            // blockingSingle waits on the IO thread. An Observable.error is rethrown here and
            // handled by the catch block, which disconnects the device and shows a toast.
            val result = this@checkConnect.doCheck(true)?.blockingSingle()
            NBlog.i("NbBluetoothDeviceEt", "checkConnect: result = ${Gson().toJson(result)}")
            // A null result means there was no verify server, or the reply parsed to null. It is
            // accepted unless the cached force-check flag is set and the device is a MotorDevice.
            // The exception thrown in that case goes to the catch block below. runCatching keeps a
            // failure in logging or tracking from stopping the check.
            if (result == null) {
                val forceCheckWhenConnectEnableCache = getForceCheckWhenConnectEnableCache(context)
                val isMotor = this@checkConnect is MotorDevice
                runCatching {
                    NBlog.e(
                        "NbBluetoothDeviceEt",
                        "checkConnect: device_ui_connect config load failed, forceCheck: $forceCheckWhenConnectEnableCache, isMotor: $isMotor"
                    )
                    AnalyticsClient.track("force_check_wc", mapOf("force_check" to forceCheckWhenConnectEnableCache, "is_motor" to isMotor))
                }
                if (forceCheckWhenConnectEnableCache && isMotor) {
                    throw RuntimeException(context.getString(R.string.config_file_load_failed))
                }
            }
            // A null result reaches this point only when it was allowed above, and it counts as
            // success.
            if (result == null || result.code == NbResponseCode.SUCCESS) {
                // 校验成功，结束，继续连接
                return@withContext true
            } else if (result.code == "650000") {
                // RN 鉴权
                (result.data.jumpRnPage)?.let {
                    // If jumpRnPage is null there is no navigation, but the result is still false.
                    // Unlike the other rejections, this branch leaves the device connected.
                    NBRouterManager.navigate(context, it)
                }
                return@withContext false
            } else if (result.code == "600011") {
                // 车辆绑定冲突
                NbBluetoothClient.disconnect(this@checkConnect)
                // The block runs on Dispatchers.IO, so UI calls switch to Main before touching the
                // activity.
                withContext(Dispatchers.Main) {
                    context.showAuthByOtherPerson(result.desc)
                }
                return@withContext false
            } else {
                // 其他错误作为未授权处理，反馈用户不允许连接
                NbBluetoothClient.disconnect(this@checkConnect)
                withContext(Dispatchers.Main) {
                    showAlertDialog(context, result.desc)
                }
                return@withContext false
            }
        } catch (e: Exception) {
            NbBluetoothClient.disconnect(this@checkConnect)
            withContext(Dispatchers.Main) {
                ToastUtils.showErrorToast(context, convert(e, context))
            }
            NBlog.e("NbBluetoothDeviceEt", "checkConnect error.message: ${e.message}")
            return@withContext false
        }
    }
}

/**
 * The dialog appears only when the context is an Activity that AppManager reports as valid;
 * otherwise the message is dropped without any feedback.
 */
private fun showAlertDialog(context: Context, msg: String) {
    val activity = context as? Activity
    if (activity != null && AppManager.isValidActivity(activity)) {
        NbAlertDialog.Builder(activity)
            .setCancelable(false)
            .setMessage(msg)
            .setPositiveButton(R.string.window_ok, null)
            .create()
            .show()
    }
}

suspend fun NbBluetoothDevice.isSupportMapNaviBoolOne(): Boolean {
    // Uses the dynamic "rTftBool2" command when the device has it, and otherwise falls back to
    // querySync with MotorIndex.R_TFT_BOOL2. The isActive check makes a callback that arrives
    // after cancellation do nothing.
    val frame: NbFrame? = if (this is DynamicDevice && hasCommand("rTftBool2")) {
        NBlog.i("NbBluetoothDeviceEt", "sendCommand:")
        suspendCancellableCoroutine<NbFrame?> { con ->
            sendCommand("rTftBool2", null, false, 1) { result ->
                if (con.isActive) {
                    con.resume(result)
                }
            }
        }
    } else {
        querySync(MotorIndex.R_TFT_BOOL2)
    }
    NBlog.i("NbBluetoothDeviceEt", "isSupportMapNaviFlagOne: frame = $frame")
    // Returns true only when a frame arrived and the MAP_NAVI_DISABLE bit is not set in its short
    // value. A missing frame gives false.
    return frame?.let { !MotorBoolMark.MAP_NAVI_DISABLE.bool(it.getShort()) } ?: false
}

suspend fun NbBluetoothDevice.connectWifi(portName: String? = null): WifiP2PInfo? {
    return withContext(Dispatchers.Main) {
        // Runs on the main thread because the permission request needs the current activity. A
        // context that is not a FragmentActivity and denied permissions both fail with
        // WifiP2PConnectException(-1), so callers cannot tell the two cases apart.
        suspendCancellableCoroutine { con ->
            val activity = AppManager.currentActivity()
            // 需要 app 限定授权 wifi, 如果 activity 不是 FragmentActivity 无法走权限申请流程
            if (activity !is FragmentActivity) {
                con.resumeWithException(WifiP2PConnectException(-1))
                return@suspendCancellableCoroutine
            }
            RxPermissions(activity).request(*WifiP2PClient.requestedPermissions).subscribe {
                // Resumes with whatever p2pInfo the client holds once connectWifiP2P returns,
                // which may be null.
                launch {
                    if (!it) {
                        con.resumeWithException(WifiP2PConnectException(-1))
                    } else {
                        val wifiClient = this@connectWifi.wifiClient()
                        wifiClient.connectWifiP2P(
                            activity.applicationContext,
                            retryMaxCount = 0,
                            timeout = 10000L,
                            portName = portName
                        )
                        // With retryMaxCount 0 and a 10000 ms timeout, the connection is
                        // tried once.
                        con.resume(wifiClient.p2pInfo)
                    }
                }
            }
        }
    }
}

/**
 * 连接摄像头 wifi, 返回 CameraWifiP2PInfo
 */
suspend fun NbBluetoothDevice.connectCameraWifi(): CameraWifiP2PInfo? {
    // Follows the same permission and error path as connectWifi, but calls the camera connect
    // without a portName and returns the client's cameraP2pInfo.
    return withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { con ->
            val activity = AppManager.currentActivity()
            // 需要 app 限定授权 wifi, 如果 activity 不是 FragmentActivity 无法走权限申请流程
            if (activity !is FragmentActivity) {
                con.resumeWithException(WifiP2PConnectException(-1))
                return@suspendCancellableCoroutine
            }
            RxPermissions(activity).request(*WifiP2PClient.requestedPermissions).subscribe {
                launch {
                    if (!it) {
                        con.resumeWithException(WifiP2PConnectException(-1))
                    } else {
                        val wifiClient = this@connectCameraWifi.wifiClient()
                        wifiClient.connectCameraWifiP2P(
                            activity.applicationContext,
                            retryMaxCount = 0,
                            timeout = 10000L,
                        )
                        con.resume(wifiClient.cameraP2pInfo)
                    }
                }
            }
        }
    }
}

/**
 * setBoundUid and boundUid share this key. paramsOfRNAuth also uses it as the map key, so the RN
 * page receives the uid as "auth_uid".
 */
private const val AUTH_UID = "auth_uid"
/**
 * Key read and written by isBindChecked; no other code here uses it.
 */
private const val AUTH_CHECKED = "auth_checked"
