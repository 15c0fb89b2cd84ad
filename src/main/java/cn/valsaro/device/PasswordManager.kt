/*
 * Validates a six-digit password and writes it to a Bluetooth device, using one of two strategies
 * per device and reporting results to listeners on the main thread. initPasswordStrategy must run
 * first: it detaches the previous strategy, then builds an encrypted or plain one that registers
 * itself for the device's responses. writePassword and clearPassword go to the strategy, which
 * sends commands and retries on mHandler. Both outcomes travel as MSG_SUCCESS or MSG_ERROR
 * messages through mHandler, which passes them to the current strategy's listeners. Listeners live
 * inside the strategy, so they are dropped whenever the strategy is replaced or destroyed.
 */
package cn.valsaro.device

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.toBytes
import cn.valsaro.tools.util.StringUtils

/**
 * 失败
 */
private const val MSG_ERROR = 1
/**
 * 成功
 */
private const val MSG_SUCCESS = 2
/**
 * 密码长度
 */
private const val PASSWORD_MAX_LENGTH = 6

/**
 * 密码管理
 */
class PasswordManager private constructor() {

    /**
     * Holds the single instance returned by instance; the private constructor makes this the only
     * place one is created.
     */
    private object SingletonHolder {
        val holder = PasswordManager()
    }

    private var mPasswordStrategy: PasswordStrategy? = null
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread sent
     * the message.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_ERROR -> {
                    // arg1 carries the error code (ERROR_PASSWORD_FORMAT or ERROR_TIMEOUT), and
                    // listeners receive a null password.
                    onWritePasswordResult(null, msg.arg1)
                }

                MSG_SUCCESS -> {
                    // obj may be null, for example after the encrypted strategy clears the
                    // password, and that null is stored on the device before listeners are told.
                    val newPassword = msg.obj?.toString()
                    mPasswordStrategy!!.mDevice?.password = newPassword
                    onWritePasswordResult(newPassword, WritePasswordListener.SUCCESS)
                }
            }
        }
    }

    /**
     * Listeners added earlier are cleared together with the old strategy, so callers must add them
     * again after each call. A null device gets the plain strategy, which then registers for no
     * responses.
     */
    fun initPasswordStrategy(device: NbBluetoothDevice?) {
        if (mPasswordStrategy != null) {
            mPasswordStrategy!!.mDevice?.removeResponseListener(mPasswordStrategy!!)
            mPasswordStrategy!!.mListeners.clear()
        }
        mPasswordStrategy = if (device!=null&&device.isEncryption1()) {
            PasswordStrategyEncrypt(device)
        } else {
            PasswordStrategyNoEncrypt(device)
        }
    }



    private fun onWritePasswordResult(newPassword: String?, code: Int) {
        if (mPasswordStrategy?.mListeners != null) {
            for (l in mPasswordStrategy!!.mListeners) {
                l.onWritePasswordResult(newPassword, code)
            }
        }
    }

    /**
     * The listener is silently ignored until initPasswordStrategy has created a strategy.
     */
    fun addListener(listener: WritePasswordListener?) {
        if (mPasswordStrategy != null && listener != null) {
            mPasswordStrategy!!.addListener(listener)
        }
    }

    fun removeListener(listener: WritePasswordListener?) {
        if (mPasswordStrategy != null && listener != null) {
            mPasswordStrategy!!.removeListener(listener)
        }
    }

    /**
     * A bad format is not thrown; it arrives later as a listener callback. A valid password
     * requires initPasswordStrategy to have run.
     */
    fun writePassword(password: String) {
        if (checkPassword(password)) {
            mPasswordStrategy!!.writePassword(password)
        } else {
            val m = mHandler.obtainMessage(MSG_ERROR)
            m.arg1 = WritePasswordListener.ERROR_PASSWORD_FORMAT
            mHandler.sendMessage(m)
        }
    }

    fun clearPassword() {
        if (mPasswordStrategy != null) {
            mPasswordStrategy!!.clearPassword()
        }
    }

    /**
     * Clearing every message and callback on mHandler also cancels the strategies' pending retries
     * before the strategy unregisters from the device.
     */
    fun destroy() {
        mHandler.removeCallbacksAndMessages(null)
        if (mPasswordStrategy != null) {
            mPasswordStrategy!!.destroy()
        }
    }

    /**
     * 检查密码格式
     */
    private fun checkPassword(password: String): Boolean {
        // The password must be exactly six characters and accepted by
        // StringUtils.isPositiveNumber; for example, "12345" fails on length alone.
        return !TextUtils.isEmpty(password) && password.length == PASSWORD_MAX_LENGTH && StringUtils.isPositiveNumber(password)
    }

    interface WritePasswordListener {

        /**
         * @param newPassword 新设置的密码
         * @param code        0 成功，-1写入密码超时, 1 密码格式错误
         */
        fun onWritePasswordResult(newPassword: String?, code: Int)

        companion object {
            /**
             * 成功
             */
            const val SUCCESS = 0
            /**
             * 写入密码超时
             */
            const val ERROR_TIMEOUT = -1
            /**
             * 密码格式错误
             */
            const val ERROR_PASSWORD_FORMAT = 1
        }
    }

    /**
     * 加密密码协议
     */
    private inner class PasswordStrategyEncrypt(device: NbBluetoothDevice?) : PasswordStrategy(device) {
        /**
         * 最大重试次数
         */
        val MAX_RETRY_COUNT = 1

        /**
         * 延迟时间，单位毫秒
         */
        val DELAY_MILLIS = 300

        /**
         * The new password being written; it stays null while clearing.
         */
        private var mPassword: String? = null
        private var mRetryCount = 0 // 重试次数
        /**
         * Kept as a field so each retry resends exactly the bytes built by write.
         */
        private lateinit var mPwDataArray: ByteArray

        override fun writePassword(password: String?) {
            write(password)
        }

        override fun clearPassword() {
            write(null)
        }

        /**
         * Command code 96 counts as the write acknowledgement: the retry is cancelled and success
         * is posted with the pending password.
         */
        override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
            when (frame.cmd.toInt()) {
                // 密码写入应答
                96 -> {
                    mHandler.removeCallbacks(mRetryRunnable)
                    mDevice?.password = mPassword
                    val m = mHandler.obtainMessage(MSG_SUCCESS)
                    m.obj = mPassword
                    mHandler.sendMessage(m)
                }
            }
        }

        override fun onTimeout(device: NbBluetoothDevice, command: Command) {

        }

        /**
         * Builds a 12-byte payload: bytes 0-5 hold the password currently stored on the device and
         * bytes 6-11 the new one, with zeros where either is missing, and each char is cut to its
         * low 8 bits. For example, stored "111111" and new "222222" give six 0x31 bytes followed
         * by six 0x32 bytes. Both strings need at least six characters.
         */
        private fun write(password: String?) {
            mRetryCount = 0
            mPassword = password
            // This must be read before saveBLePassword replaces the device's password, or the
            // old-password half would hold the new one.
            val mPwChars: CharArray? = mDevice?.password.
                    takeIf { !it.isNullOrEmpty() }?.
                    toCharArray()
            var pwChars: CharArray? = null
            if (password.isNullOrEmpty().not()) {
                pwChars = (password as String).toCharArray()
            }
            mPwDataArray = ByteArray(12)
            for (i in 0 until 12) {
                if (i < 6) {
                    if (mPwChars == null) {
                        mPwDataArray[i] = 0.toByte()
                    } else {
                        mPwDataArray[i] = (mPwChars[i].code and 255).toByte()
                    }
                } else {
                    if (pwChars == null) {
                        mPwDataArray[i] = 0.toByte()
                    } else {
                        mPwDataArray[i] = (pwChars[i - 6].code and 255).toByte()
                    }
                }
            }
            if (mDevice is DynamicDevice) {
                (mDevice as DynamicDevice).sendCommand("setBlePwdEncrypt", mPwDataArray)
            }
            // 保存蓝牙密码
            saveBLePassword(mPassword)
            // Removing first keeps a single retry chain running; the first resend comes 300 ms
            // later.
            mHandler.removeCallbacks(mRetryRunnable)
            mHandler.postDelayed(mRetryRunnable, DELAY_MILLIS.toLong())
        }

        /**
         * 保存蓝牙密码
         */
        private fun saveBLePassword(password: String?) {
            // The password is stored and persisted before any acknowledgement, so it stays saved
            // even when the write later times out.
            mDevice?.password = password
            DeviceDbHelper.getInstance().insertOrUpdate(mDevice, true)
        }

        /**
         * 重试的任务
         */
        private val mRetryRunnable: Runnable = object : Runnable {
            // With MAX_RETRY_COUNT 1: at 300 ms the count becomes 1, so the payload is resent and
            // rescheduled; at 600 ms it becomes 2, so ERROR_TIMEOUT is posted unless command 96
            // arrived first.
            override fun run() {
                ++mRetryCount
                if (mRetryCount <= MAX_RETRY_COUNT) {
                    if (mDevice is DynamicDevice) {
                        (mDevice as DynamicDevice).sendCommand("setBlePwdEncrypt", mPwDataArray)
                    }
                    mHandler.postDelayed(this, DELAY_MILLIS.toLong())
                } else {
                    val msg = mHandler.obtainMessage(MSG_ERROR)
                    msg.arg1 = WritePasswordListener.ERROR_TIMEOUT
                    mHandler.sendMessage(msg)
                }
            }
        }

    }

    /**
     * 普通密码协议
     */
    private inner class PasswordStrategyNoEncrypt(device: NbBluetoothDevice?) : PasswordStrategy(device) {
        private val MAX_RETRY_COUNT = 3
        /**
         * True from sending the write and read commands until the read-back is handled; responses
         * and timeouts are ignored while it is false.
         */
        private var reading = false
        private var mRetryCount = 0 // 重试次数
        private var mPassword: String? = null

        /**
         * 写入密码超时线程
         */
        private val mRunnable = Runnable {
            reading = false
            val m = mHandler.obtainMessage(MSG_SUCCESS)
            m.obj = mPassword
            mHandler.sendMessage(m)
        }

        /**
         * Resetting here gives each caller request its own retry budget.
         */
        override fun writePassword(password: String?) {
            mRetryCount = 0
            writePasswordImpl(password)
        }

        override fun clearPassword() {
            if (mDevice == null) {
                return;
            }
            // Clearing writes the device's initialPassword; when the read-back matches, success
            // reports a null password.
            writePassword(mDevice?.initialPassword)
        }

        /**
         * Only the response to the "rBlePwd" read is handled. Its three shorts from frame.index
         * are decoded as two chars each, in toBytes order, which rebuilds a six-character password
         * to compare with the one written.
         */
        override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
            if (reading) {
                val command = frame.command
                val tag = command?.tag
                if (tag.equals("rBlePwd")) {
                    reading = false
                    val len = 3
                    val index = frame.index
                    var readPassword: String = ""
                    for (i in 0..(len - 1)) {
                        var cs = frame.getShort((index + i).toByte()).toBytes()
                        readPassword += cs.get(0).toInt().toChar()
                        readPassword += cs.get(1).toInt().toChar()
                    }
                    if (TextUtils.equals(mPassword, readPassword)) {
                        val msg: Message = mHandler.obtainMessage(MSG_SUCCESS)
                        // A read-back equal to the initial password is reported as null, so the
                        // device's password is set to null.
                        msg.obj = if (readPassword == device.initialPassword) null else readPassword
                        mHandler.sendMessage(msg)
                    } else {
                        retry()
                    }
                }
            }
        }

        override fun onTimeout(device: NbBluetoothDevice, command: Command) {
            if (reading) {
                val startIndex = command.startIndex
                // Only a timed-out command with start index 23 triggers a retry, and only while a
                // non-empty password is pending.
                if (startIndex != null && 23 == startIndex.value().toInt()) {
                    if (!TextUtils.isEmpty(mPassword)) {
                        retry()
                    }
                }
            }
        }

        /**
         * Sends the write command, blocks the calling thread for 100 ms, then sends the read
         * command whose response onResponse checks. reading is set before anything is sent so that
         * the response is not ignored.
         */
        private fun writePasswordImpl(password: String?) {
            mHandler.removeCallbacks(mRunnable)
            mPassword = password
            // 字符转数据
            val dat = convert(password)
            reading = true
            if (mDevice is DynamicDevice) {
                (mDevice as DynamicDevice).sendCommand("setBlePwdEncrypt", dat)
            }
            try {
                Thread.sleep(100) // 写入与读取之间间隔 100ms
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (mDevice is DynamicDevice) {
                (mDevice as DynamicDevice).sendCommand("rBlePwd", byteArrayOf(6))
            }
        }

        /**
         * 密码转数据
         */
        private fun convert(password: String?): ByteArray {
            // The password must not be null. The buffer holds six bytes, so a shorter password
            // leaves trailing zeros.
            val pwChars = password!!.toCharArray()
            val dat = ByteArray(6)
            val len = pwChars.size
            for (i in 0..(len - 1)) {
                dat[i] = (pwChars[i].code and 255).toByte()
            }
            return dat
        }

        /**
         * 重试
         */
        private fun retry() {
            // With MAX_RETRY_COUNT 3, mismatches 1 to 3 each write and read again, and the fourth
            // reports ERROR_TIMEOUT, which makes at most four write attempts.
            mRetryCount++
            if (mRetryCount <= MAX_RETRY_COUNT) {
                writePasswordImpl(mPassword)
            } else {
                val msg = mHandler.obtainMessage(MSG_ERROR)
                msg.arg1 = WritePasswordListener.ERROR_TIMEOUT
                mHandler.sendMessage(msg)
            }
        }
    }

    /**
     * 密码处理策略
     */
    private abstract class PasswordStrategy : NbBluetoothDevice.OnResponseListener {
        /**
         * Kept free of duplicates by addListener.
         */
        var mListeners: MutableList<WritePasswordListener> = ArrayList()
        var mDevice: NbBluetoothDevice? = null

        /**
         * Registering here lets onResponse and onTimeout receive the device's frames; destroy and
         * initPasswordStrategy remove it again.
         */
        constructor(device: NbBluetoothDevice?) {
            mDevice = device
            if (mDevice != null) {
                mDevice!!.addResponseListener(this)
            }
        }

        fun addListener(listener: WritePasswordListener?) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener)
            }
        }

        fun removeListener(listener: WritePasswordListener?) {
            if (listener != null && mListeners.contains(listener)) {
                mListeners.remove(listener)
            }
        }

        fun destroy() {
            if (mDevice != null) {
                mDevice!!.removeResponseListener(this)
            }
            mListeners.clear()
        }

        abstract fun writePassword(password: String?)
        abstract fun clearPassword()

    }

    companion object {
        val instance: PasswordManager = SingletonHolder.holder
    }
}
