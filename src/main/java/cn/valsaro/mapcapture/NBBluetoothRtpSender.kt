/*
 * Runs a BluetoothRtpSender over an NBBleSender whose packet size is the device MTU minus 27, so
 * an MTU of 247 gives 220.
 */
package cn.valsaro.mapcapture

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.screencast.BluetoothRtpSender

class NBBluetoothRtpSender(val device: NbBluetoothDevice, sendRtcp: Boolean) : BluetoothRtpSender(
    NBBleSender(device, sendRtcp), device.getMtu() - 3 - 24
) {

    init {
       mSendQueue.setFullQueueCount(3)
        mSendQueue.setDropFrameThreshold(2)
    }
    /**
     * Stopping also detaches the NBBleSender from the device's listeners.
     */
    override fun stop() {
        super.stop()
        if (bleSender is NBBleSender) {
            (bleSender as NBBleSender).stop()
        }
    }

    override fun isNeedScanQueue(): Boolean {
        return false
    }

}
