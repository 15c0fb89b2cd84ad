/*
 * Preparation here only copies the device name into `sn`. No timeout is started, no command is
 * written and no listener is called. `release` adds nothing beyond the base behaviour.
 */
package cn.valsaro.library.nbbluetooth.preparatory.encryption2

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.AbstractPreparatoryProcessor
import cn.valsaro.library.nbbluetooth.preparatory.PreparatoryProcessor

open class Encryption3Processor(device: NbBluetoothDevice) :
    AbstractPreparatoryProcessor<Encryption3Processor.Encrypt3PrepareListener>(device) {

    override fun prepare(timeoutMillis: Long) {
        device.sn = device.name
    }

    override fun release() {
        super.release()
    }

    interface Encrypt3PrepareListener : PreparatoryProcessor.Listener {

        fun onWaitInteraction(device: NbBluetoothDevice)

        fun onInteractionSuccess(device: NbBluetoothDevice)
    }
}
