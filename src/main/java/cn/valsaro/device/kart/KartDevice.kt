/*
 * A `DynamicDevice` that sends some commands through a second, chassis protocol. When the
 * connection state becomes CONNECTED, it indexes the config modules by send id and creates a
 * `BleProtocol1`, unless the encryption protocol version is 2. Each command whose target board
 * name differs from `config.commModules` is built and parsed by that protocol, and every other
 * command goes to the base class. Until CONNECTED is set, `chassisProtocol` is null, so all
 * traffic uses the base class. A `setEncrypt` call made in that period reaches only the base
 * class.
 */
package cn.valsaro.device.kart

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.BoardConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol1

import com.valsaro.blelibrary.BleDevice

class KartDevice(
    device: BluetoothDeviceWrapper,
    config: DynamicDeviceConfig,
    bleSdkDevice: BleDevice? = null
) :
    DynamicDevice(device, config, bleSdkDevice) {

    /**
     * Maps a send id to its board config. If two modules share a byte key, the later module
     * replaces the earlier one.
     */
    private var boardMap: Map<Byte, BoardConfig>? = null
    private var chassisProtocol: BleProtocol? = null

    override fun setConnectionState(connectionState: ConnectionState?) {
        if (connectionState == ConnectionState.CONNECTED) {
            val modules = config.modules
            // The initial capacity is never below 16.
            val map = LinkedHashMap<Byte, BoardConfig>(kotlin.math.max(modules.size, 16))
            modules.forEach {
                val sendId = it.sendId
                map[sendId.toByte()] = it
            }
            boardMap = map

            // 根据加密协议版本设置底盘协议
            chassisProtocol = if (encryptProtocolVersion() == 2) {
                null
            } else {
                BleProtocol1()
            }
        }

        // A state other than CONNECTED does not reset `boardMap` or `chassisProtocol`. Both keep
        // their values from the last connection.
        super.setConnectionState(connectionState)
    }

    override fun setEncrypt(password: String?, encryptKey: ByteArray?) {
        super.setEncrypt(password, encryptKey)

        // 需要把密钥设置给副协议
        chassisProtocol?.setEncrypt(password, encryptKey)
    }

    /**
     * `isChassisCommand` already checks that `chassisProtocol` is not null. A null result here
     * therefore comes only from the chassis protocol itself.
     */
    override fun createRequestData(command: Command): ByteArray? {
        return if (isChassisCommand(command)) {
            chassisProtocol?.createRequestData(command)
        } else {
            super.createRequestData(command)
        }
    }

    /**
     * When `useBleSdk` is set, every response goes to the base parser. The chassis parser receives
     * only the raw bytes, not the command.
     */
    override fun parserResponseData(command: Command?, data: ByteArray): List<NbFrame>? {
        return if (useBleSdk) {
            return super.parserResponseData(command, data)
        } else {
            if (isChassisCommand(command)) {
                chassisProtocol?.parserResponseData(data)
            } else {
                super.parserResponseData(command, data)
            }
        }
    }

    /**
     * A target id missing from `boardMap` gives a null name, which differs from a non-null
     * `commModules`. Such unknown targets are therefore treated as chassis commands.
     */
    private fun isChassisCommand(command: Command?): Boolean {
        return chassisProtocol != null && command != null &&
                boardMap?.get(command.targetId)?.name != config.commModules
    }

    /**
     * Every dispatch goes through `dispatchNoRepeat`, and `addToFirst` is passed on.
     */
    override fun dispatch(command: Command?, addToFirst: Boolean): Boolean {
        return dispatchNoRepeat(command, addToFirst)
    }
}
