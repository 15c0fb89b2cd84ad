/*
 * Runs the password-based preparation step over the device's comm board. After the versions are
 * read, it sends command 0x5b and keeps the returned data as `random`. A zero index in the reply
 * sets up encryption with no password. A nonzero index asks listeners for a password, and
 * `checkPassword` then sends it as command 0x5c. When either command times out, the same request
 * is sent again.
 */
package cn.valsaro.library.nbbluetooth.preparatory

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import java.util.concurrent.atomic.AtomicBoolean

open class Protocol2Processor(device: NbBluetoothDevice) :
    PasswordProcessor<PasswordProcessor.Encrypt1PrepareListener>(device) {

    private var random: ByteArray? = null
    /**
     * Ensures that repeated 0x5b replies during one query trigger only one password notification.
     */
    private val notifyNeedPwd = AtomicBoolean()

    override fun prepare(timeoutMillis: Long) {
        startPrepareTimeoutTiming(timeoutMillis)
        readVersions()
    }

    override fun onReadVersionsComplete() {
        queryNonceKey()
    }

    private fun queryNonceKey() {
        // Cleared on every new query so that a later query can notify again.
        notifyNeedPwd.set(false)
        val board = device.getCommBoard()!!
        device.write(board, 0.toByte(), 0x5b.toByte(), ByteArray(0), true, 1000)
    }

    override fun checkPassword(password: String) {
        this.password = password
        val board = device.getCommBoard()!!
        device.write(board, 0.toByte(), 0x5c.toByte(), password.toByteArray(), true, 1000)
    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
        super.onTimeout(device, command)
        if (command.cmd == 0x5b.toByte()) {
            queryNonceKey()
        } else if (command.cmd == 0x5c.toByte()) {
            // If no password has been set yet, nothing is resent.
            password?.let {
                checkPassword(it)
            }
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        val board = device.getCommBoard()!!
        if (frame.cmd == 0x5b.toByte() && board.sendId() == frame.id) {
            random = frame.data
            // A nonzero index means the device requires a password before encryption can be set
            // up.
            if (frame.index.toInt() != 0) {
                if (notifyNeedPwd.compareAndSet(false, true)) {
                    skipPassword = false
                    // If `skipPassword` is true when the callback runs, preparation continues
                    // without a password; otherwise the prepare timer stops while the user is
                    // asked.
                    notifyNeedPassword {
                        if (skipPassword) querySN()
                        else stopPrepareTimeoutTiming()
                    }
                }
            } else {
                // The device answered with index 0, so encryption is set with a null password and
                // only the received random bytes.
                device.setEncrypt(null, random)
                querySN()
            }
        } else if (frame.cmd == 0x5c.toByte() && board.sendId() == frame.id) {
            // Index 1 means the password was accepted; any other index is reported as a password
            // error.
            if (frame.index.toInt() == 1) {
                device.setEncrypt(password, random)
                mUiHandler.post { mPrepareListeners.forEach { it.onPasswordCorrect(device) } }
                querySN()
            } else {
                mUiHandler.post { mPrepareListeners.forEach { it.onPasswordError(device) } }
            }
        }
    }
}
