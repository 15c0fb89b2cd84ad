/*
 * Adds the password and serial-number stages to the base preparation flow. A subclass calls
 * notifyNeedPassword to ask UI listeners for a password, then checkPassword to compare their
 * input, and finally querySN. querySN leads through onReadSnComplete to prepareSuccess once the
 * device has stored the serial. skipPassword is a flag that a listener may set while handling
 * onNeedPassword.
 */
package cn.valsaro.library.nbbluetooth.preparatory

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.logger.NBlog

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 密码准备处理器类
 */
abstract class PasswordProcessor<T : PasswordProcessor.Encrypt1PrepareListener>(device: NbBluetoothDevice) :
    AbstractPreparatoryProcessor<T>(device) {

    protected var password: String? = null
    //是否跳过密码
    protected var skipPassword = false

    /**
     * Meant to be called from inside onNeedPassword; the loop in notifyNeedPassword reads the flag
     * right after each listener returns.
     */
    fun skipPassword() {
        skipPassword = true
    }

    protected fun querySN() {
        // Calls device.querySn again until it returns non-null, then runs onReadSnComplete on the
        // coroutine's thread, so worker-thread listeners get onPrepareSuccess there.
        GlobalScope.launch {
            // 一直查询直到拿到SN
            while (true) {
                val sn = device.querySn()
                NBlog.i("PasswordProcessor", "querySN: $sn")
                if (sn != null) {
                    onReadSnComplete(sn)
                    return@launch
                }
            }
        }
    }

    protected open fun onReadSnComplete(sn: String) {
        device.sn = sn
        prepareSuccess()
    }

    fun notifyNeedPassword(block: () -> Unit) {
        //等待 mUiHandler 中所有回调被执行，然后再回调 block
        mUiHandler.post {
            // 当前的准备流程是否需要设置密码，method主要是给业务层使用，告知业务层当前准备需要设置密码
            for (listener in mPrepareListeners) {
                // Runs on the main thread. Once a listener sets skipPassword, the remaining
                // listeners are not asked, and block still runs afterward.
                listener.onNeedPassword(device)
                // notifyNeedPassword 还是同步的，这里等待业务层处理完 onNeedPassword ， 所以需要加上这个判断
                if (skipPassword) break
            }
            block()
        }
    }

    /**
     * Protocol1Processor returns true.
     */
    open fun canSkipPassword(): Boolean {
        return false
    }

    abstract fun checkPassword(password: String)

    open fun onPasswordCorrect() {
    }

    /**
     * 密码准备阶段流程监听接口，加密位数为一位的处理器对应的回调
     */
    interface Encrypt1PrepareListener : PreparatoryProcessor.Listener {
        /**
         * 需要设置密码的回调
         * @param [device] 小车蓝牙设备
         */
        fun onNeedPassword(device: NbBluetoothDevice)

        /**
         * 密码正确的回调
         * @param [device] 小车蓝牙设备
         */
        fun onPasswordCorrect(device: NbBluetoothDevice)

        /**
         * 密码错误的回调
         * @param [device] 小车蓝牙设备
         */
        fun onPasswordError(device: NbBluetoothDevice)
    }
}
