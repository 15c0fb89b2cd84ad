/*
 * Bridges SDK connect callbacks to encryption-3 prepare listeners, registering in prepare and
 * unregistering in release. Process code 1 starts a wait for interaction, code 5 ends it, and code
 * 6 carries JSON key information saved under the device's id. Error codes 13 and 15 fail the
 * prepare for every listener; other errors only update status. Success marks the SDK connected at
 * once, then on the main handler closes any pending wait, starts the prepare timeout and reads
 * versions.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import cn.valsaro.library.bluetooth.connection.ConnectionListener
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.Encryption3Processor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valsaro.blelibrary.ConnectCallback
import com.valsaro.logger.NBlog

class BleSdkEncryption3Processor(device: NbBluetoothDevice) : Encryption3Processor(device), ConnectCallback {

    var connectionListener: ConnectionListener<NbBluetoothDevice>? = null
    /**
     * Set by code 1 and cleared by code 5 or by the success block, so a wait already ended by code
     * 5 does not get a second onInteractionSuccess on success.
     */
    private var mIsWaitInteraction = false
    private var prepareTimeoutMillis = 0L


    override fun prepare(prepareTimeout: Long) {
        NBlog.e("zwx ble3", "prepare bleSdkConnectCallback addListener ")
        prepareTimeoutMillis = prepareTimeout
        device.bleSdkConnectCallback?.addListener(this)
    }

    override fun release() {
        super.release()
        device.bleSdkConnectCallback?.removeListener(this)
    }

    override fun onError(errId: Int, error: String) {
        NBlog.e("zwx ble3", "连接错误：$errId: $error")
        BleSdkClient.setSdkStatus(BleSdkStatus.DISCONNECTED)
        BleSdkClient.track("onError", device, "Processor3 code:$errId,error:$error")

        // Only 13 and 15 notify listeners; the exception message carries the code, for example
        // errId 13 gives V3Auth_ERROR_CODE_13.
        when (errId) {
            15 -> {
                for (listener in mPrepareListeners) {
                    NBlog.e("zwx ble3 ===> ", listener.toString())

                    listener.onPrepareFailed(device, Exception("V3Auth_ERROR_CODE_15"))
                }
            }
            13 -> {
                for (listener in mPrepareListeners) {
                    NBlog.e("zwx ble3 ===> ", listener.toString())

                    listener.onPrepareFailed(device, Exception("V3Auth_ERROR_CODE_13"))
                }
            }
            else -> {
            }
        }

    }

    override fun onProcess(id: Int, msg: String) {
        NBlog.e("zwx ble3", "zwx 1022 onProcess：$id: $msg")

        BleSdkClient.track("onProcess", device, "Processor3 code:$id,msg:$msg")
        when (id) {
            1 -> {
                mIsWaitInteraction = true
                for (listener in mPrepareListeners) {
                    listener.onWaitInteraction(device)
                }
            }
            // Listeners are notified even when no code 1 came first.
            5 -> {
                mIsWaitInteraction = false
                for (listener in mPrepareListeners) {
                    listener.onInteractionSuccess(device)
                }
            }
            6 -> {
                try {
                    // A payload that is not a JSON object throws here and is caught below, so a
                    // bad msg is only logged.
                    val gson = Gson()
                    val jsonMap = gson.fromJson<Map<String, Any>>(msg, object : TypeToken<Map<String, Any>>() {
                    }.type)
                    // The id falls back from sn to name to an empty string; with both null nothing
                    // is saved.
                    val deviceId = device.sn ?: (device.name ?: "")
                    if (deviceId.isNotEmpty()) {
                        // The boolean result is only logged; a failed save does not affect the
                        // connection.
                        val saveResult = BleKeyStatusManager.getInstance().saveKeyInfo(jsonMap, deviceId)
                        NBlog.i("zwx ble3", "zwx 保存密钥时间戳信息${if (saveResult) "成功" else "失败"}，SN: $deviceId, data: $msg")
                    } else {
                        NBlog.i("zwx ble3", "zwx 保存密钥时间戳信息失败：SN为空")
                    }

                } catch (e: Exception) {
                    NBlog.i("zwx ble3", "zwx 保存密钥时间戳信息异常: ${e.message}, msg: $msg")
                }
            }
            else -> {
            }
        }


    }

    override fun onSuccess() {
        NBlog.e("zwx ble3", "onSuccess ")
        // Unlike the encryption-2 variant, status and tracking run directly on the thread
        // delivering onSuccess.
        BleSdkClient.setSdkStatus(BleSdkStatus.CONNECTED)
        BleSdkClient.track("onSuccess", device, "Processor3 encryption success")
        // The worker task only posts to the main handler, so flag handling, the timer and
        // readVersions all run on the main thread.
        BleSdkClient.workerThreadExecutor.execute {
            BleSdkClient.mainHandler.post {
                if (mIsWaitInteraction) {
                    mIsWaitInteraction = false
                    for (listener in mPrepareListeners) {
                        listener.onInteractionSuccess(device)
                    }
                }
                startPrepareTimeoutTiming(prepareTimeoutMillis)
                readVersions()
            }
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {

    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {

    }

}
