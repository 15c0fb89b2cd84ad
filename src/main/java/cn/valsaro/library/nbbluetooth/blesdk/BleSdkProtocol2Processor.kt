/*
 * Adapts SDK callbacks to the protocol-2 flow, which may ask the user for a password. Process code
 * 3 triggers one password request; checkPassword then runs the SDK check on bleSdkExecutor,
 * retries after 100 ms on timeout until released, and reports the result on the main handler,
 * querying the SN on success. Without a password request, onSuccess queries the SN directly. The
 * hasNotifyPassword flag decides which of these two paths calls querySN.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import android.util.Log
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.preparatory.Protocol2Processor
import com.valsaro.blelibrary.ConnectCallback
import com.valsaro.logger.NBlog
import java.util.concurrent.TimeoutException

class BleSdkProtocol2Processor(device: NbBluetoothDevice) : Protocol2Processor(device), ConnectCallback {

    /**
     * Guards against repeated code 3 and makes onSuccess skip its own querySN once the password
     * path owns it.
     */
    private var hasNotifyPassword = false
    private var prepareTimeoutMillis = 0L
    /**
     * Written by release and read in the delayed retry on the main handler; it is what ends the
     * timeout retry loop.
     */
    @Volatile
    private var released = false


    override fun prepare(prepareTimeout: Long) {
        prepareTimeoutMillis = prepareTimeout
        device.bleSdkConnectCallback?.addListener(this)
    }

    override fun release() {
        released = true
        super.release()
        device.bleSdkConnectCallback?.removeListener(this)
    }

    private fun handleNotifyPassword() {
        if (hasNotifyPassword) {
            return
        }
        hasNotifyPassword = true
        // Reset so an earlier skip choice does not carry over into this request.
        skipPassword = false
        // The timer runs while the user is asked; if the callback sees skipPassword set, the SN is
        // queried under it, otherwise the timer is stopped and checkPassword never restarts it.
        startPrepareTimeoutTiming(prepareTimeoutMillis)
        notifyNeedPassword {
            if (skipPassword) {
                querySN()
            } else {
                stopPrepareTimeoutTiming()
            }
        }
    }

    override fun checkPassword(password: String) {
        // Stored before the asynchronous check runs.
        this.password = password
        BleSdkClient.bleSdkExecutor.execute {
            // When disconnected it returns quietly: no listener hears correct or error.
            if (BleSdkClient.getConnectionState(device.mac) != ConnectionState.CONNECTED) {
                NBlog.i("BleSdkClient", "V2_0 密码校验，蓝牙已断开")
                return@execute
            }
            var success = true
            var retry = false
            try {
                BleSdkClient.checkPassword(device, password)
                NBlog.i("BleSdkClient", "V2_0 校验密码成功")
            } catch (e: TimeoutException) {
                success = false
                retry = true
            } catch (e: Exception) {
                success = false
                NBlog.i("BleSdkClient", "V2_0 校验密码失败, ${Log.getStackTraceString(e)}")
            }

            if (retry) {
                NBlog.i("BleSdkClient", "V2_0 校验密码超时，重试")
                // Each retry re-enters checkPassword with the same password, so a dropped
                // connection also ends the loop through the state check.
                BleSdkClient.mainHandler.postDelayed({
                    if (!released) {
                        checkPassword(password)
                    }
                }, 100)
                return@execute
            }

            // Listener callbacks and querySN run on the main handler, not on bleSdkExecutor.
            BleSdkClient.mainHandler.post {
                if (success) {
                    for (listener in mPrepareListeners) {
                        listener.onPasswordCorrect(device)
                    }
                    querySN()
                } else {
                    for (listener in mPrepareListeners) {
                        listener.onPasswordError(device)
                    }
                }
            }
        }
    }

    override fun onError(errId: Int, error: String) {
        BleSdkClient.setSdkStatus(BleSdkStatus.DISCONNECTED)
        BleSdkClient.track("onError", device, "Processor2_0 code:$errId,error:$error")
    }

    override fun onProcess(id: Int, msg: String) {
        BleSdkClient.track("onProcess", device, "Processor2_0 code:$id,msg:$msg")
        // Code 3 is the only process code acted on; all others are only tracked.
        if (id == 3) {
            handleNotifyPassword()
        }
    }

    override fun onSuccess() {
        BleSdkClient.setSdkStatus(BleSdkStatus.CONNECTED)
        BleSdkClient.track("onSuccess", device, "Processor2_0  success")
        // Once a password request was made, SN querying belongs to the password path, so success
        // only updates status.
        if (hasNotifyPassword) {
            return
        }
        querySN()
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {

    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {

    }

}
