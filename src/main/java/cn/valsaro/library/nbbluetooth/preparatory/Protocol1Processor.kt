/*
 * Runs the level-1 preparation. prepare resets the retry count, arms the overall timeout and reads
 * versions. After that, a coroutine asks the device for its password. An unsupported or initial
 * password goes straight to reading the serial. Any other password is stored on the device and the
 * UI listeners are asked for it. checkPassword then compares the user's entry and, on a match,
 * resumes with querySN.
 */
package cn.valsaro.library.nbbluetooth.preparatory

import android.text.TextUtils

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 加密级别为1的准备过程处理器
 * @param [device] 小车连接的蓝牙设备
 */
open class Protocol1Processor(
    device: NbBluetoothDevice
) : PasswordProcessor<PasswordProcessor.Encrypt1PrepareListener>(device) {

    /**
     * Counts null password replies within one prepare call.
     */
    private var retryTime = 0

    override fun prepare(timeoutMillis: Long) {
        retryTime = 0
        startPrepareTimeoutTiming(timeoutMillis)
        readVersions()
    }

    override fun onReadVersionsComplete() {
        // Overrides the base behaviour, which would call prepareSuccess right after versions, so
        // that the password stage runs first.
        GlobalScope.launch {
            queryPassword()
        }
    }

    private suspend fun queryPassword() {
        val password = device.queryPassword()
        when (password) {
            "not_support_password", device.initialPassword -> {
                device.password = null
                querySN()
            }
            null -> {
                // Null replies at retryTime 0, 1 and 2 each trigger a retry, and the fourth
                // returns silently. The timer armed in prepare is still running, so the timeout
                // later reports failure.
                if (retryTime >= 3) {
                    return
                }
                retryTime++
                queryPassword()
            }
            else -> {
                // Cleared so that a flag set during an earlier run does not skip the listeners.
                skipPassword = false
                device.password = password
                notifyNeedPassword {
                    if (skipPassword) {
                        //业务层选择跳过密码，直接继续流程
                        querySN()
                    } else {
                        // With the timer stopped, the flow waits without a time limit for
                        // checkPassword.
                        stopPrepareTimeoutTiming()
                    }
                }
            }
        }
    }

    override fun checkPassword(password: String) {
        // TextUtils.equals handles a null device.password, which never matches the non-null input.
        if (TextUtils.equals(device.password, password)) {
            onPasswordCorrect()
        } else {
            //主线程回调密码错误的回调
            mUiHandler.post {
                mPrepareListeners.forEach {
                    it.onPasswordError(device)
                }
            }
        }
    }

    override fun onPasswordCorrect() {
        mUiHandler.post {
            mPrepareListeners.forEach {
                it.onPasswordCorrect(device)
            }
        }
        // querySN starts without waiting for the posted callbacks, so onPasswordCorrect may reach
        // listeners before or after the serial arrives.
        querySN()
    }

    override fun canSkipPassword(): Boolean {
        return true
    }
}
