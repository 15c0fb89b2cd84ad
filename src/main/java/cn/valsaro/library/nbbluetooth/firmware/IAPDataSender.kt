/*
 * Declares the transport for sending IAP command frames to a board: init may throw SocketException
 * and release tears down. The two writeIAP overloads differ only in whether index is one byte or a
 * byte array, and replies reach listener.
 */
package cn.valsaro.library.nbbluetooth.firmware

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.IBoard

import java.net.SocketException

interface IAPDataSender {

    fun isRunning(): Boolean

    var listener: NbBluetoothDevice.OnResponseListener?

    @Throws(SocketException::class)
    fun init()

    fun release()

    fun setProtocol(protocol: Int)

    fun setRetryCount(retry: Int)

    fun setTimeOut(timeOut: Int)

    fun dependentBluetooth() : Boolean

    /**
     * Timeout, retry count and resend delay are also given per call here; nextDelay defaults to
     * null, so callers may leave it out.
     */
    fun writeIAP(
        board: IBoard,
        index: Byte,
        cmd: Byte,
        data: ByteArray,
        timeout: Int,
        retryCount: Int,
        failResendDelay: Int,
        nextDelay: Long? = null
    )

    fun writeIAP(
        board: IBoard,
        index: ByteArray,
        cmd: Byte,
        data: ByteArray,
        timeout: Int,
        retryCount: Int,
        failResendDelay: Int,
        nextDelay: Long? = null
    )
}
