/*
 * Reads Wi-Fi credentials from a Bluetooth device and then joins that device's Wi-Fi P2P group. A
 * caller gets the client through wifiClient() and then calls connectWifiP2P or
 * connectCameraWifiP2P. Each of these fetches credentials (getWifiInfo under mutex, or
 * getCameraWifiInfo under mutexCamera), rejects missing fields, retries WifiP2PClient.connect, and
 * stores the group owner address in p2pInfo or cameraP2pInfo. Device reads are callback-based
 * sendCommand calls turned into suspending calls with a timeout. Values from callback reads are
 * also written to shared preferences, keyed by serial number and command.
 */
package cn.valsaro.mapcapture

import android.content.Context
import android.net.wifi.p2p.WifiP2pInfo
import android.os.Build
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.component.BluetoothComponent
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import com.valsaro.library.wifip2p.WifiP2PClient
import com.valsaro.library.wifip2p.WifiP2PConnectException
import com.valsaro.logger.NBlog
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Registered on an NbBluetoothDevice as a BluetoothComponent, so each device holds at most one
 * instance under WIFI_CLIENT.
 */
class NBWifiClient(val device: NbBluetoothDevice) : BluetoothComponent {

    companion object {
        /**
         * Default port command name for getWifiInfo and connectWifiP2P.
         */
        private const val PORT_MAP_EMMC = "rPORT"

        /**
         * Milliseconds each suspending device read waits before giving up and returning null.
         */
        private const val TIME_OUT: Long = 5000

        private const val TAG = "NBWifiClient"
    }

    /**
     * getWifiInfo compares this time against now. A forced refresh is honoured only when more than
     * 1000 ms have passed since it.
     */
    internal var updateTime: Long = 0L

    private val mutex = Mutex()

    private val mutexCamera = Mutex()

    /**
     * Receives every non-null value produced by the callback form of read, stored under
     * getCacheKey(command).
     */
    internal val sp: ISharedPreferences = SPManager.getDefPreferenceCommon()

    /**
     * Set only after connectCameraWifiP2P gets a group; it stays unchanged on failure.
     */
    var cameraP2pInfo: CameraWifiP2PInfo? = null
        private set
        
    /**
     * Set only after connectWifiP2P succeeds; it keeps any earlier value if a later attempt fails.
     */
    var p2pInfo: WifiP2PInfo? = null
        private set
    /**
     * Cached only when a freshly read value reports isValid, so an invalid read never replaces a
     * valid one.
     */
    private var mCameraWifiInfo: CameraWifiInfo? = null
    internal var mWifiInfo: WifiInfo? = null

    /**
     * Returns the cached mWifiInfo unless one of three things holds: a refresh was asked for and
     * is older than one second, nothing is cached, or the cached info lacks portName. In those
     * cases it loads the info on the IO dispatcher. For example, with refresh=true and updateTime
     * 600 ms ago, the cache is still returned if it contains the port.
     */
    suspend fun getWifiInfo(refresh: Boolean = false, portName: String = PORT_MAP_EMMC): WifiInfo? {
        log("getWifiInfo: $this")
        // Serialises reads so that concurrent callers do not query the device twice.
        mutex.withLock {
            val needRefresh = System.currentTimeMillis() - updateTime > 1000L
            log("getWifiInfo: needRefresh = $needRefresh")
            if ((refresh && needRefresh) || mWifiInfo == null || !mWifiInfo!!.containsPort(portName)) {
                // Returning from inside withLock still releases the mutex, because withLock
                // unlocks in a finally block.
                return withContext(Dispatchers.IO) { loadWifiInfo(portName) }
            } else {
                return mWifiInfo
            }
        }
    }

    /**
     * Returns at once. The wait and the cancellation run in runBlocking on a new plain thread, so
     * only that thread blocks.
     */
    fun disconnect(context: Context, delay: Long? = null) {
        thread {
            runBlocking {
                cancelConnectAfterDelay(delay, context)
            }
        }
    }

    override fun release() {

    }

    /**
     * A missing ssid, pwd or port ends the call with WifiException before any connection attempt;
     * here only null counts as missing, not empty. Attempts run up to retryMaxCount+1 times, each
     * with a timeout 3000 ms longer than the last. With defaults of 0 and 15000 there is one 15000
     * ms attempt; with retryMaxCount=2 there are attempts of 15000, 18000 and 21000 ms.
     */
    suspend fun connectWifiP2P(
        context: Context,
        refreshWifiInfo: Boolean = false,
        retryMaxCount: Int = 0,
        timeout: Long = 15000L,
        portName: String? = null
    ) {
        val port = portName ?: PORT_MAP_EMMC
        log("connectWifiP2P: ")
        // Runs before credentials are read. A failed switch is only logged, and the connection
        // goes ahead anyway.
        switchWifiChannelIfNeeded()
        val start = System.currentTimeMillis()
        val wifiInfo = getWifiInfo(refreshWifiInfo, port)
        val end = System.currentTimeMillis()
        log("connectWifiP2P：获取 ssid 等耗时 = ${end - start} ms， mWifiInfo = $mWifiInfo")
        val portInfo = wifiInfo?.getPort(port)
        if (wifiInfo?.ssid == null) {
            throw WifiException(ERROR_GET_WIFI_SSID, "获取wifi 信息失败 ERROR_GET_WIFI_SSID")
        }
        if (wifiInfo?.pwd == null) {
            throw WifiException(ERROR_GET_WIFI_PWD, "获取wifi 信息失败 ERROR_GET_WIFI_PWD")
        }
        if (portInfo == null) {
            throw WifiException(ERROR_GET_WIFI_PORT, "获取wifi 信息失败 ERROR_GET_WIFI_PORT")
        }
        // 仅在 code 不为 -1 的连接异常时重试
        var ex: Throwable? = null
        var connectWifiIgnoreException = false
        var info: WifiP2pInfo? = null
        var count = 0
        val startConnectTime = System.currentTimeMillis()
        do {
            log("connectWifiP2P: retryCount = $count")
            info = runCatching {
                // The timeout grows with count, so later retries allow the group more time to
                // form.
                WifiP2PClient.connect(context, wifiInfo?.ssid!!, count * 3000 + timeout)
            }.onFailure {
                log("connectWifiP2P: onFailure = $it")
                ex = it
                // Only a WifiP2PConnectException whose code is not -1 allows a retry. Any other
                // failure ends the loop straight away.
                connectWifiIgnoreException = it is WifiP2PConnectException && it.code != -1
            }.getOrNull()
        } while (connectWifiIgnoreException && info == null && (count++ < retryMaxCount))
        val endConnectTime = System.currentTimeMillis()
        log("connectWifiP2P：连接 p2p 耗时：${endConnectTime - startConnectTime} ms")
        // The last recorded failure is rethrown. If connect returned null without throwing, the
        // method returns quietly and leaves p2pInfo unchanged.
        if (info == null) {
            ex?.let {
                throw it
            }
            return
        }
        val address = info.groupOwnerAddress.hostAddress!!
        log("connectWifiP2P: wifi p2p connect result = $address")
        this@NBWifiClient.p2pInfo = WifiP2PInfo(address, portInfo, wifiInfo?.ssid!!)
    }

    /**
     * Unlike getWifiInfo, the cached value here is checked without a lock and without any age
     * limit. Any valid cached value is returned unless refresh is true.
     */
    suspend fun getCameraWifiInfo(refresh: Boolean = false): CameraWifiInfo? {

        if (!refresh && mCameraWifiInfo?.isValid == true) {
            return mCameraWifiInfo
        }
        // 已有读取在进行时，拿到锁后优先复用其结果
        val getting = mutexCamera.isLocked
        return withContext(Dispatchers.IO) {
            mutexCamera.withLock {
                if (getting && mCameraWifiInfo?.isValid == true) {
                    return@withContext mCameraWifiInfo
                }
                val cameraWifiInfo = CameraWifiInfo()
                // Only a DynamicDevice supplies camera credentials. For any other device an empty
                // CameraWifiInfo is returned and not cached.
                if (device is DynamicDevice) {
                    val sn = device.sn
                    if (!sn.isNullOrEmpty()) {
                        // The ssid and password come from the device provider by serial number,
                        // while pn and the local PSK are read from the device over Bluetooth.
                        val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
                        val pair = deviceProvider.getCameraWifiInfo(sn)
                        cameraWifiInfo.ssid = pair.first
                        cameraWifiInfo.pwd = pair.second
                    }
                    // NUL characters are trimmed from both ends of pn; localPsk is decoded without
                    // trimming.
                    cameraWifiInfo.pn = read("rDVRFPN")?.data?.let { String(it, Charsets.UTF_8).trim('\u0000') }
                    cameraWifiInfo.localPsk = read("rDVRFLocalPSK")?.data?.let { String(it, Charsets.UTF_8) }
                    log("getCameraWifiInfo: $cameraWifiInfo")
                } else {
                    log("getCameraWifiInfo: 非动态化设备暂不支持读取设备 wifi 信息")
                }
                if (cameraWifiInfo.isValid) {
                    mCameraWifiInfo = cameraWifiInfo
                }
                // An invalid result is still returned to the caller; it is simply not cached.
                cameraWifiInfo
            }
        }
    }

    private suspend fun switchWifiChannelIfNeeded() {
        // The channel switch is sent only on phones that isPixelDevice accepts.
        if (!isPixelDevice()) return
        val result = switchWifiChannel()
        if (!result) {
            NBlog.e(TAG, "connectWifiP2P 切换WiFi信道失败")
        }
    }

    /**
     * Any one of three tests is enough: a Google manufacturer or brand with a Pixel model or
     * google/ fingerprint, "pixel" anywhere in the model, or a product or device code name in the
     * list below. For example, a device with product "oriole" passes on the third test alone.
     */
    private fun isPixelDevice(): Boolean {
        val manufacturer = Build.MANUFACTURER ?: ""
        val brand = Build.BRAND ?: ""
        val model = Build.MODEL ?: ""
        val product = Build.PRODUCT ?: ""
        val device = Build.DEVICE ?: ""
        val fingerprint = Build.FINGERPRINT ?: ""
        // Google 品牌 + 型号包含 Pixel 或指纹包含 google/
        val isPixelByManufacturerModel =
            (manufacturer.equals("Google", true) || brand.equals("google", true)) &&
                (model.contains("Pixel", true) || fingerprint.contains("google/", true))

        val isPixelByModel = model.contains("pixel", ignoreCase = true)

        // 常见产品代号（product/device）白名单
        val pixelProductWhitelist = setOf(
            "sailfish",
            "marlin",
            "walleye",
            "taimen",
            "blueline",
            "crosshatch",
            "sargo",
            "bonito",
            "flame",
            "coral",
            "bramble",
            "sunfish",
            "redfin",
            "oriole",
            "raven"
        )
        // Both values are lowercased, so the code name check ignores case just as the other tests
        // do.
        val productOrDevice = product.lowercase() to device.lowercase()
        val isPixelByProduct = pixelProductWhitelist.contains(productOrDevice.first) ||
                pixelProductWhitelist.contains(productOrDevice.second)

        return isPixelByManufacturerModel || isPixelByModel || isPixelByProduct
    }

    /**
     * A timeout after 1000 ms and a thrown exception both give false, so callers only ever get a
     * Boolean.
     */
    private suspend fun switchWifiChannel(): Boolean = withTimeoutOrNull(1000.toDuration(DurationUnit.MILLISECONDS)) {
        val result = try {
            sendWifiChannelCommand()
        } catch (t: Throwable) {
            NBlog.e(TAG, "sendWifiChannelCommand error: ${t.message}")
            false
        }
        if (!result) NBlog.e(TAG, "切换WiFi信道失败")
        result
    } ?: false

    /**
     * Resumes as soon as sendCommand returns, with true if it did not throw. No reply from the
     * device is awaited. The isActive checks skip resuming once the surrounding timeout has
     * cancelled the coroutine.
     */
    private suspend fun sendWifiChannelCommand(): Boolean = suspendCancellableCoroutine { continuation ->
        val dynamicDevice = device as? DynamicDevice
        if (dynamicDevice == null) {
            if (continuation.isActive) {
                continuation.resume(false)
            }
            NBlog.e(TAG, "device is not DynamicDevice")
            return@suspendCancellableCoroutine
        }
        try {
            dynamicDevice.sendCommand("setWiFiChannel", byteArrayOf(-107, 40, 1, 0))
            if (continuation.isActive) {
                continuation.resume(true)
            }
        } catch (t: Throwable) {
            NBlog.e(TAG, "sendWifiChannelCommand2 Throwable: ${t.message}")
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }
    }

    /**
     * All four fields must be non-empty. A missing pn or localPsk throws code 4, the same value as
     * ERROR_GET_WIFI_PORT. The retry rule is the same as in connectWifiP2P, with a 10000 ms base
     * timeout.
     */
    suspend fun connectCameraWifiP2P(
        context: Context,
        refreshWifiInfo: Boolean = false,
        retryMaxCount: Int = 0,
        timeout: Long = 10000L
    ) {
        val cameraWifiInfo = getCameraWifiInfo(refreshWifiInfo)
        val ssid = cameraWifiInfo?.ssid
        val pwd = cameraWifiInfo?.pwd
        val pn = cameraWifiInfo?.pn
        val localPsk = cameraWifiInfo?.localPsk

        if (ssid.isNullOrEmpty()) {
            throw WifiException(ERROR_GET_WIFI_SSID, "获取wifi 信息失败 ERROR_GET_WIFI_SSID")
        }
        if (pwd.isNullOrEmpty()) {
            throw WifiException(ERROR_GET_WIFI_PWD, "获取wifi 信息失败 ERROR_GET_WIFI_PWD")
        }
        if(pn.isNullOrEmpty()) {
            throw WifiException(4, "获取wifi 信息失败 PN")
        }
        if(localPsk.isNullOrEmpty()) {
            throw WifiException(4, "获取wifi 信息失败 localPsk")
        }

        // 仅在 code 不为 -1 的连接异常时重试
        var ex: Throwable? = null
        var connectWifiIgnoreException = false
        var info: WifiP2pInfo? = null
        var count = 0
        do {
            log("connectCameraWifiP2P: retryCount = $count")
            info = runCatching {
                WifiP2PClient.connect(context, ssid, timeout + count * 3000)
            }.onFailure {
                log("connectCameraWifiP2P: onFailure = $it")
                ex = it
                connectWifiIgnoreException = it is WifiP2PConnectException && it.code != -1
            }.getOrNull()
        } while (connectWifiIgnoreException && info == null && (count++ < retryMaxCount))
        if (info == null) {
            ex?.let {
                throw it
            }
            return
        }
        val address = info.groupOwnerAddress.hostAddress!!
        log("connectCameraWifiP2P: wifi p2p connect result = $address")
        this@NBWifiClient.cameraP2pInfo =
            CameraWifiP2PInfo(address, ssid, pn, localPsk)
    }

    /**
     * Passes 0 as timeoutRetryTime and returns null if no frame arrives within TIME_OUT.
     */
    private suspend fun read(command: String): NbFrame?{
        log("read: $command")
        return suspendCoroutineWithTimeout(TIME_OUT) { continuation ->
            read(command, 0) { frame ->
                continuation.resume(frame)
            }
        }
    }

    /**
     * Passes 2 as timeoutRetryTime. A null result can mean either a timeout or a frame without
     * data.
     */
    internal suspend fun readInt(command: String): Int? =
        suspendDefTimeout<Int?> {
            readInt(command, 2) { int ->
                it.resume(int)
            }
        }

    internal suspend fun readString(command: String): String? =
        suspendDefTimeout<String?> {
            readString(command, 2) { string ->
                it.resume(string)
            }
        }

    private suspend fun <T> readSync(method: (Int, (T) -> Unit) -> Unit): T? {
        return suspendCoroutineWithTimeout(TIME_OUT) { continuation ->
            method(2) { value ->
                continuation.resume(value)
            }
        }
    }

    /**
     * Shares TIME_OUT with every suspending read in this class.
     */
    private suspend fun <T> suspendDefTimeout(block: (CancellableContinuation<T>) -> Unit): T? {
        return suspendCoroutineWithTimeout(TIME_OUT, block)
    }

    /**
     * value stays null when the timeout fires, so callers cannot tell a timeout apart from a null
     * result.
     */
    private suspend inline fun <T> suspendCoroutineWithTimeout(
        timeout: Long,
        crossinline block: (CancellableContinuation<T>) -> Unit
    ): T? {
        var value: T? = null
        withTimeoutOrNull(timeout) {
            value = suspendCancellableCoroutine { block(it) }
        }
        return value
    }

    /**
     * 读取值存入缓存
     */
    private fun <T> read(command: String, timeoutRetryTime: Int = 0, method: (NbFrame?) -> T) {
        log("read: command = $command")
        (device as DynamicDevice).sendCommand(
            commandName = command,
            timeoutRetryTime = timeoutRetryTime
        ) {
            log("read: command >>>> = $command, it = $it")
            method(it)?.let { value ->
                sp.put(getCacheKey(command), value)
            }
        }
    }

    internal fun readInt(command: String, timeoutRetryTime: Int = 0, callback: (Int?) -> Unit) {
        read<Int?>(command, timeoutRetryTime) { frame ->
            val value = if (frame?.data != null) frame.getInt(frame.index) else null
            callback(value)
            value
        }
    }

    internal fun readString(command: String, timeoutRetryTime: Int = 0, callback: (String?) -> Unit) {
        read<String?>(command, timeoutRetryTime) { frame ->
            val value = if (frame?.data != null) {
                // NUL padding is trimmed from both ends before the string is returned and cached.
                String(frame.data!!, Charsets.UTF_8).trim('\u0000')
            } else {
                null
            }
            callback(value)
            value
        }
    }

    /**
     * Prefixing the serial number keeps cached values from different devices apart even when the
     * command name is the same.
     */
    internal fun getCacheKey(command: String) = "${device.sn}_$command"

    internal fun log(msg: String) {
        NBlog.i(TAG, msg)
    }

}

const val CMD_SSID = "rSSID"
const val CMD_PWD = "rPASSWORD"
const val DEF_PORT = "rPORT"
const val FW_PORT = "rWifiPORT"
const val CMD_DVR_PN = "rDVRFPN"
const val FW_PORT2 = "rFileWifiPort"
const val CMD_DVR_LOCAL_PSK = "rDVRFLocalPSK"

/**
 * Error codes passed to WifiException by the connect methods.
 */
const val ERROR_GET_WIFI_SSID = 0
const val ERROR_GET_WIFI_PWD = 1
const val ERROR_WIFI_CONNECT = 2
const val ERROR_GET_WIFI_PORT = 4
const val ERROR_START = 6
const val ERROR_CAPTURE = 8
private const val KEY_PRE_CONNECT_GROUP = "pre_connect_group"
private const val TAG = "NBWifiClient"
private const val WIFI_CLIENT = "wifi_info_client"

/**
 * The lock makes the lookup and creation atomic, so concurrent callers for one device get the same
 * client. The component is re-added on every call, including when it already exists.
 */
@Synchronized
fun NbBluetoothDevice.wifiClient(): NBWifiClient {
    val component = getComponent(WIFI_CLIENT) as NBWifiClient? ?: NBWifiClient(this@wifiClient)
    addComponent(WIFI_CLIENT, component as BluetoothComponent)
    return component
}

/**
 * Never creates a client. It returns null until wifiClient() has been called for this device.
 */
fun NbBluetoothDevice.getWifiClient(): NBWifiClient? {
    return getComponent(WIFI_CLIENT) as NBWifiClient?
}
