/*
 * Sets a key password on a Bluetooth scooter device and exposes the outcome as VerifyState
 * LiveData. setKeyPassword packs the digits, looks up the device by tag, publishes WAITING and
 * sends the setKeyPwd command. The device answers with a report frame, which the caller passes to
 * handleReport. A success report triggers a read-modify-write of the function bool word that sets
 * the key flag before SUCCESS is posted, while failure or timeout posts FAILURE. The device found
 * by setKeyPassword is kept for the report and cancel paths, so setKeyPassword must run first.
 */
package cn.valsaro.device.scooter.password

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.device.dynamic.getBtDeviceWithTag
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.apkfuns.logutils.LogUtils

import kotlinx.coroutines.launch

class SetKeyPwdViewModel : ViewModel() {

    companion object {
        const val CMD_READ_FUN_BOOL = "rFunBool"
        const val CMD_WRITE_FUN_BOOL = "setFunBool"

        /**
         * Command byte and index that together identify the key password result report in
         * handleReport.
         */
        const val CMD_REPORT_KEY_PWD: Byte = 0x03
        const val INDEX_REPORT_KEY_PWD: Byte = 0x73

        /**
         * Result codes read from the report payload; failure and timeout both map to FAILURE.
         */
        const val SUCCESS_SET_KEY_PWD = 0x0001
        const val FAILURE_SET_KEY_PWD = 0x0002
        const val TIMEOUT_SET_KEY_PWD = 0x0003

        /**
         * 取消设置密码的掩码
         */
        const val MASK_CANCEL_SET_PWD: Short = 0x40

        /**
         * 密码设置的Key Flag位，这个Bit在functionBool组中
         */
        const val MASK_KEY_PWD_FLAG: Short = 0x100

        /**
         * 清除密码的掩码 (~0x100 & 0xFF7F)
         */
        const val MASK_CLEAR_PWD_FLAG = (MASK_KEY_PWD_FLAG.toInt().inv() and 0xFF7F).toShort()

    }

    /**
     * Set by setKeyPassword and stays null if the tagged device is not a DynamicDevice, in which
     * case the cancel and report paths do nothing.
     */
    private var mDevice: DynamicDevice? = null
    private val mVerifyState = MutableLiveData<VerifyState>()
    val verifyState: LiveData<VerifyState> = mVerifyState

    /**
     * 设置密码
     */
    fun setKeyPassword(password: String, deviceTag: String) {
        // Out-of-range lengths are dropped silently and no state is posted.
        if (password.isEmpty() || password.length !in MIN_PWD_LEN until MAX_PWD_LEN + 1) {
            return
        }
        val key = password.toByteArray().merge4bitPairsTo8bit()
        mDevice = getBtDeviceWithTag(deviceTag) as? DynamicDevice
        viewModelScope.launch {
            // WAITING is published only when the device supports the command; otherwise the state
            // is left unchanged.
            if (mDevice?.hasCommand("setKeyPwd") == true) {
                LogUtils.i("start to set key pwd ${key.contentToString()}")
                mVerifyState.value = VerifyState.WAITING
                mDevice?.sendCommand("setKeyPwd", key)
            }
        }
    }

    /**
     * 密码每个字节只用后4位表示数字，首部0x0补位到8字节，每2字节合并为1字节，且是反向拼凑成数组，
     * 例如密码为“1234”：1.按字节拆成4组，即[1, 2, 3, 4]，2.补位为[0, 0, 0, 0, 1, 2, 3, 4]，3.每2位合并即[0x00, 0x00, 0x12, 0x34]，4.反向组合为[0x34, 0x12, 0x00, 0x00]
     */
    private fun ByteArray.merge4bitPairsTo8bit(): ByteArray {
        val list = mutableListOf<Byte>()
        (ByteArray(8.minus(this.size).coerceAtLeast(0)) { 0 } + this).let {
            // Padding only reaches 8 bytes; for example "98" becomes six zeros then 0x39, 0x38,
            // the pairs give 0x00, 0x00, 0x00, 0x98, and reversal yields 0x98, 0x00, 0x00, 0x00.
            for (i in 0..it.size - 1 step 2) {
                // Only the low nibble of each byte is kept, which for ASCII digits equals the
                // digit value.
                list.add(((it[i].toInt() and 0x0F shl 4) or (it[i + 1].toInt() and 0x0F)).toByte())
            }
        }
        list.reverse()
        return list.toByteArray()
    }

    /**
     * 取消设置密码
     * @param callback 取消完成的回调，成功后回调，否则没有回调
     */
    fun cancelSetKeyPwd(callback: (() -> Unit)? = null) {
        // Sets the cancel bit 0x40 in the second function bool group; the callback runs only when
        // the write reports true.
        mDevice?.writeBool("rFunBool2", "setFunBool2", MASK_CANCEL_SET_PWD) {
            if (it && callback != null) {
                callback()
            }
        }
    }

    fun handleReport(frame: NbFrame) {
        LogUtils.d("handle in thread ${Thread.currentThread().name}")
        // Frames with another cmd or index, or with no data, are ignored; postValue is used
        // because this may run off the main thread.
        if (frame.cmd == CMD_REPORT_KEY_PWD && frame.index == INDEX_REPORT_KEY_PWD && frame.data != null) {
            val result = frame.getShort().toInt()
            // Result codes other than the three defined ones are ignored, leaving the state
            // unchanged.
            when (result) {
                SUCCESS_SET_KEY_PWD -> {                // 设置成功
                    setKeyPwdFlag { mVerifyState.postValue(VerifyState.SUCCESS) }
                }
                FAILURE_SET_KEY_PWD, TIMEOUT_SET_KEY_PWD -> {     // 设置失败或者超时都当做失败
                    mVerifyState.postValue(VerifyState.FAILURE)
                }
            }
        }
    }

    private fun setKeyPwdFlag(callback: (() -> Unit)?) {
        mDevice?.sendCommand(CMD_READ_FUN_BOOL) { frame ->
            frame?.let {
                val data = it.getShort().toInt()
                // The clear mask is 0xFE7F, which drops bits 0x80 and 0x100 before 0x100 is set;
                // for example a read of 0x00C1 becomes 0x0041, then 0x0141.
                val result = (data and MASK_CLEAR_PWD_FLAG.toInt() or MASK_KEY_PWD_FLAG.toInt()).toShort()
                mDevice?.sendCommand(CMD_WRITE_FUN_BOOL, result)
                // The callback fires right after the write is sent, without waiting for its reply.
                callback?.invoke()
            }
        }
    }

}
