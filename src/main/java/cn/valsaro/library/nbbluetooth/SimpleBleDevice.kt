/*
 * Minimal NbBluetoothDevice that answers the base class's hooks with fixed values: no supported
 * boards, BleProtocol1 as the protocol, and no firmware or audio updater.
 */
package cn.valsaro.library.nbbluetooth

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.nbbluetooth.board.Board
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol1

import com.valsaro.blelibrary.BleDevice

class SimpleBleDevice : NbBluetoothDevice {

    /**
     * Both arguments go unchanged to the superclass constructor; bleSdkDevice defaults to null
     * when omitted.
     */
    constructor(device: BluetoothDeviceWrapper, bleSdkDevice: BleDevice? = null) : super(
        device,
        bleSdkDevice
    )

    override fun onInitSupportBoards(): List<Board> = emptyList()

    override fun createBleProtocol(): BleProtocol = BleProtocol1()

    override fun onReadVersions(callback: (NbBluetoothDevice) -> Unit) {
    }

    override fun createFirmwareUpdater(): FirmwareUpdater? = null

    override fun createAudioUpdater(): FirmwareUpdater? = null

}
