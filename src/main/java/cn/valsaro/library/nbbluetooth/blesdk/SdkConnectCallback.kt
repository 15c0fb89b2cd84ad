/*
 * Receives connect error, progress and success callbacks from the SDK and relays each one to
 * registered ConnectCallbacks through BleSdkClient.mainHandler. Each callback posts one runnable,
 * which logs the event with the current listener count and then calls the listeners in order.
 * addIfAbsent keeps each listener registered only once.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import com.valsaro.blelibrary.ConnectCallback
import com.valsaro.logger.NBlog

import java.util.concurrent.CopyOnWriteArrayList

/**
 * @description: SDK 连接回调代理 - 接收 valsaro-ble-sdk 的 onError/onProcess/onSuccess 并分发给已注册的 ConnectCallback。
 * listeners 使用 CopyOnWriteArrayList，回调在主线程执行
 */
class SdkConnectCallback : ConnectCallback {

    private val listeners = CopyOnWriteArrayList<ConnectCallback>()

    fun addListener(listener: ConnectCallback) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ConnectCallback) {
        listeners.remove(listener)
    }

    fun release() {
        listeners.clear()
    }

    override fun onError(err_id: Int, error: String) {
        // The list is read when the runnable runs, not when the SDK calls. Listeners added or
        // removed in between are therefore seen, and after release a posted event reaches no one.
        BleSdkClient.mainHandler.post {
            saveLog("ConnectCallback onError err_id=$err_id error=$error listeners=${listeners.size}")
            for (listener in listeners) {
                listener.onError(err_id, error)
            }
        }
    }

    override fun onProcess(id: Int, msg: String) {
        BleSdkClient.mainHandler.post {
            saveLog("ConnectCallback onProcess id=$id msg=$msg listeners=${listeners.size}")
            for (listener in listeners) {
                listener.onProcess(id, msg)
            }
        }
    }

    override fun onSuccess() {
        BleSdkClient.mainHandler.post {
            saveLog("ConnectCallback onSuccess listeners=${listeners.size}")
            for (listener in listeners) {
                listener.onSuccess()
            }
        }
    }

    private fun saveLog(msg: String) {
        NBlog.i("BleSdkClient", msg)
    }
}
