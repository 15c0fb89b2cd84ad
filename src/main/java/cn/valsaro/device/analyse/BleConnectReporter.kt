/*
 * Reports BLE connection outcomes to analytics. It listens to NbBluetoothClient connection
 * callbacks, turns each successful or failed preparation into a "ble_connect" event with an error
 * code, and logs the first RSSI reading after a successful connection. start must be called with a
 * Context before any events arrive; stop removes the listener and unregisters the ACL broadcast
 * receiver that start installed. getErrorCode derives the BLEConnectError code either from a
 * CryptoException's extra and step, or from progress flags stored in the device's extras. All
 * reports share one throttle timestamp, so closely spaced events are dropped.
 */
package cn.valsaro.device.analyse

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.DeviceManager
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkClient
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.CryptoException
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto.NbCryptoSteps
import com.valsaro.logger.NBlog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A single instance serves every device, so the throttle state is shared: a failure on one device
 * can suppress a report for another device within the same second.
 */
internal object BleConnectReporter : IBluetoothClient.NbConnectionListener,
    BluetoothDeviceWrapper.RssiListener<NbBluetoothDevice> {

    private var logTime = 0L
    // 上次失败上报的时间，间隔内的后续上报会被忽略
    private var preErrorTime = 0L
    /**
     * Throttle window in milliseconds used by logConnectEvent.
     */
    private var acceptErrorInterval = 1000
    /**
     * Kept together with the registering Context so stop can unregister through the same Context.
     */
    private var receiver: BroadcastReceiver? = null
    private var receiverContext: Context? = null

    fun start(context: Context) {
        NbBluetoothClient.addConnectionListener(this)
        registerReceiver(context)
    }

    fun stop() {
        NbBluetoothClient.removeConnectionListener(this)
        // runCatching swallows the exception thrown when the receiver was never registered or is
        // already gone.
        receiver?.let { r -> runCatching { receiverContext?.unregisterReceiver(r) } }
        receiver = null
        receiverContext = null
    }

    /**
     * The returned Result wraps the sticky Intent from registration, or the failure if
     * registration threw.
     */
    fun registerReceiver(context: Context): Result<Intent?> {
        return kotlin.runCatching {
            val intentFilter = IntentFilter().also {
                it.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            }
            // The receiver only logs ACL connections and does not feed the analytics events.
            context.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    kotlin.runCatching {
                        // The typed getParcelableExtra overload exists only from API 33.
                        val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            intent?.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                        else intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) // api 33 后方法过时
                        val msg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ActivityCompat.checkSelfPermission(
                                    context!!,
                                    android.Manifest.permission.BLUETOOTH_CONNECT
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                // 无 BLUETOOTH_CONNECT 权限时不能读取设备名称
                                "ACL 已连接. ${device?.address}"
                            } else "ACL 已连接. ${device?.address}, ${device?.name}"
                        } else "ACL 已连接. ${device?.address}"
                        Log.d("BleConnectReporter", msg)
                        NBlog.i("BleConnectReporter", msg)
                    }
                }
            }.also { receiver = it; receiverContext = context }, intentFilter)
        }
    }

    // 在蓝牙失败时获取错误信息代码
    fun getErrorCode(device: NbBluetoothDevice, error: Throwable? = null, ignoreBeforeConnectError: Boolean = false): String? {
        // Example: a CryptoException with extra -21 at step SET_PWD gives SetPwdNoResponse, and
        // the method returns "51".
        var connectError: BLEConnectError
        if (error != null && error is CryptoException) {
            val extra = error.extra
            connectError = if (extra == -10) { // ble 名称错误
                BLEConnectError.BleNameError
            } else when (extra) {
                // 加密异常
                -23 -> BLEConnectError.EncryptError
                // 获取 PreInfo 异常
                -22 -> BLEConnectError.PreInfoError
                // 交互超时无回复，包括前置交互/写密码/鉴权
                -21 -> when (error.cryptoStep) {
                    NbCryptoSteps.PRE_COMM -> BLEConnectError.PreInfoNoResponse
                    NbCryptoSteps.SET_PWD -> BLEConnectError.SetPwdNoResponse
                    NbCryptoSteps.AUTH -> BLEConnectError.AuthNoResponse
                    else -> BLEConnectError.Unknown
                }
                else -> BLEConnectError.Unknown
            }
        } else if (error != null) {
            connectError = BLEConnectError.Unknown
        } else {
            val callback = device.extras.getBoolean("callback")
            val connected = device.extras.getBoolean("connected")
            // With no error and no connection reached, returning null lets onPrepareFailed skip
            // the report entirely.
            if (!connected && ignoreBeforeConnectError) {
                return null
            }
            val serviceCallback = device.extras.getBoolean("service_callback")
            // Checks run from the latest stage backwards. For example, callback and connected both
            // set with no service flags gives ServiceTimeout, "2"; callback set without connected
            // gives ConnectFailed, "11".
            connectError = when {
                device.extras.getBoolean("service_discovered") -> BLEConnectError.CharacteristicError // 特征异常
                serviceCallback -> BLEConnectError.ServiceError                                                         // 服务异常
                callback -> {
                    if (connected) BLEConnectError.ServiceTimeout                                                   // 服务发现超时
                    else BLEConnectError.ConnectFailed                                                              // 连接异常
                }
                else -> BLEConnectError.ConnectTimeout                                                              // 超时，无 callback 回调
            }
        }
        return connectError.code.toString()
    }

    private fun logConnectError(device: NbBluetoothDevice) {
        val now = System.currentTimeMillis()
        if (now - logTime < 10000) return
        logTime = now
        runCatching {
            val statusCode = device.extras.getInt("status_code", defaultStatusCode)
            val errorCode = getErrorCode(device, null, false)
            logConnectEvent(device, false, errorCode, statusCode)
        }
    }

    private fun logConnectEvent(device: NbBluetoothDevice, success: Boolean, failReason: String? = null, statusCode: Int? = null) {
        runCatching {
            val connectByBeacon = device.extras.getBoolean("connect_via_beacon")
            // The previous timestamp is read before it is overwritten. A failure sets it to now,
            // while a success clears it to 0 so the next event passes.
            val lastErrorTime = preErrorTime
            preErrorTime = if (success) 0 else System.currentTimeMillis()
            // Example: a failure at 5000 ms followed by a success at 5600 ms gives 600 <= 1000, so
            // the success is dropped. Failures arriving every 500 ms keep moving the timestamp
            // forward, so only the first of them is sent.
            if (System.currentTimeMillis() - lastErrorTime <= acceptErrorInterval) return

            val params = mutableMapOf<String, Any>()
            params["connectViaBeacon"] = connectByBeacon
            // The value type differs: failures carry the code string, or "" if none was given,
            // while successes carry the integer 0.
            params["error_code"] = if (!success) (failReason ?: "") else 0
            if (success) device.connectCostTime?.let { params["device_connect_duration"] = it }
            if (statusCode != defaultStatusCode) {
                params["sys_error_code"] = "$statusCode"
            }
            // isAuthed is 1 when a bound device bean matches the device. isOwner is present only
            // in that case, and is 1 when the device is not shared.
            val bindBean = DeviceManager.getDeviceBeanByNameOrSN(device)
            params["isAuthed"] = if (bindBean != null) 1 else 0
            bindBean?.let { params["isOwner"] = if (!it.isShareDevice) 1 else 0 }
            // The outer runCatching does not cover code inside the launched coroutine, so the
            // coroutine body has its own runCatching.
            GlobalScope.launch {
                runCatching {
                    params.putAll(device.getDeviceParams())
                    AnalyticsClient.track("ble_connect", params)
                    NBlog.i("ble_connect", params.toString())
                }
            }
        }
    }

    override fun onConnectionStateChanged(
        device: NbBluetoothDevice,
        connectionState: ConnectionState?,
        message: String?
    ) {

    }

    override fun onStartConnect(device: NbBluetoothDevice?) {

    }

    override fun onConnectTimeout(device: NbBluetoothDevice) {

    }

    override fun onCryptoStepBefore(device: NbBluetoothDevice, step: NbCryptoSteps) {

    }

    override fun onCryptoStepAfter(device: NbBluetoothDevice, step: NbCryptoSteps) {

    }

    override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCryptoSteps) {

    }

    override fun onCryptoStepFailed(device: NbBluetoothDevice, step: NbCryptoSteps, e: Throwable?) {
        // Only an AUTH step failure is reported here, always with code 52 whatever e is. A failure
        // report within acceptErrorInterval after it is dropped by the throttle.
        if (step == NbCryptoSteps.AUTH) {
            logConnectEvent(device, false, BLEConnectError.AuthNoResponse.code.toString())
        }
    }

    override fun onWaitInteraction(device: NbBluetoothDevice) {

    }

    override fun onInteractionSuccess(device: NbBluetoothDevice) {

    }

    override fun onNeedPassword(device: NbBluetoothDevice) {

    }

    override fun onPasswordCorrect(device: NbBluetoothDevice) {

    }

    override fun onPasswordError(device: NbBluetoothDevice) {

    }

    /**
     * The success report is sent first so it clears the failure throttle before any later events.
     */
    override fun onPrepareSuccess(device: NbBluetoothDevice) {
        logConnectEvent(device, true)
        device.addRssiListener(this)
        // On the BleSdkClient path, the read callback stores the value and calls onReadRssi
        // directly.
        if (BleSdkConfig.useBleSdk) {
            device.let {
                val mac = it.getMac()
                BleSdkClient.readRssiOnce(mac) { rssi ->
                    it.rssi = rssi.toInt()
                    onReadRssi(it)
                }
            }
        } else {
            device.readRSSIOnce()
        }
    }

    override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
        // A null code from getErrorCode means the connection never came up, and nothing is
        // reported.
        val errorCode = getErrorCode(device, error, true) ?: return
        logConnectEvent(device, false, errorCode)
    }

    override fun onPrepareCancel(device: NbBluetoothDevice) {

    }

    private const val defaultRetryCount = -1
    /**
     * Sentinel meaning no system status code; sys_error_code is omitted when the status equals it.
     */
    private const val defaultStatusCode = -999

    override fun onReadRssi(device: NbBluetoothDevice?) {
        if (device == null) {
            return
        }
        try {
            // Removing the listener on the first reading limits the RSSI log to one entry per
            // successful preparation.
            device.removeRssiListener(this)
            // Exceptions thrown before the launch are swallowed by the surrounding catch, but
            // exceptions inside the coroutine are not.
            val params = mutableMapOf<String, Any>()
            params["rssi"] = device.rssi
            GlobalScope.launch {
                params.putAll(device.getDeviceParams())
                NBlog.i("ble_rssi", params.toString())
            }
        } catch (e: Exception) {
        }
    }
}
