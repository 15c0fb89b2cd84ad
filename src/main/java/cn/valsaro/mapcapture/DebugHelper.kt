/*
 * Builds a debug DynamicDevice that works without real hardware, plus a few debug settings. File
 * reads on it return a JSON config loaded from the app's assets after a fixed delay. Commands are
 * answered synchronously from a fixed table of name-to-payload replies. DeviceScreenCastManager
 * checks for this exact instance to skip the Wi-Fi P2P connection and sender preparation, and
 * DeviceScreenCastRequest's builder falls back to it when no device is given.
 */
package cn.valsaro.mapcapture

import android.bluetooth.BluetoothAdapter
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.Board
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.INVALID_BOARD
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.file.BtFile
import cn.valsaro.library.nbbluetooth.file.BtFileReadListener
import cn.valsaro.library.nbbluetooth.file.BtFileReader
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.md5
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol1
import cn.valsaro.tools.util.hexString
import cn.valsaro.tools.util.readAssetFile
import com.google.gson.Gson

internal object DebugHelper {

    /**
     * Text of the last config read by startReadFile; it is overwritten on every read and stays
     * null until the first one.
     */
    var configJson: String? = null
    var debugSSID: String? = null
    val localOutput = false
    /**
     * Asset name looked up on every startReadFile call, so a change applies from the next read.
     */
    var configAssetName = "d1x_config_3.0.0.json"

     /**
      * Created once, on first access. Because it is lazy, debugDeviceConfig (declared below) is
      * already initialized by then. Gson parses that JSON into the DynamicDeviceConfig, and the
      * non-null assertion throws if parsing yields null.
      */
     val DEBUG_DEVICE: DynamicDevice by lazy {
        object : DynamicDevice(
            BluetoothDeviceWrapper(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:00"),
                0,
                ByteArray(0)
            ), Gson().fromJson(debugDeviceConfig, DynamicDeviceConfig::class.java)!!
        ) {
            init {
                // DeviceScreenCastManager matches devices by sn, so this value is what identifies
                // the debug device in connection callbacks.
                sn = "DebugDevice"
            }

            override fun createBleProtocol(): BleProtocol = BleProtocol1()

            override fun onInitSupportBoards(): List<Board> = emptyList()

            /**
             * Every board id maps to INVALID_BOARD, which fits the empty supported-board list
             * above.
             */
            override fun getBoard(id: String): IBoard = INVALID_BOARD

            override fun startReadFile(
                type: Byte,
                board: IBoard,
                cacheFileMd5: String?,
                beginCmd: Byte?,
                readCmd: Byte?,
                verifyCmd: Byte?,
                readListener: BtFileReadListener
            ): BtFileReader {
                // 从 assets 读取本地配置模拟设备文件
                val config = readAssetFile(BaseApplication.getAppContext(), configAssetName)
                configJson = config
                // The MD5 of the asset text is compared as a hex string with the caller's cached
                // MD5. If md5() yields null and cacheFileMd5 is also null, the two count as equal
                // and the no-update branch runs.
                val bytes = config.toByteArray()
                val configMd5 = bytes.md5()?.hexString()
                if (configMd5 == cacheFileMd5) {
                    // Both branches block the calling thread, for 1 s when unchanged and 5 s
                    // otherwise. The listener is called before this method returns, so the caller
                    // gets the reader only after the outcome has been reported.
                    Thread.sleep(1000)
                    readListener.onNoNeedUpdate()
                } else {
                    Thread.sleep(5000)
                    readListener.onReadSuccess(BtFile(type, bytes, configMd5))
                }
                // The reader is tied to INVALID_BOARD whatever board was passed in.
                return BtFileReader(
                    this,
                    INVALID_BOARD
                )
            }

            override fun sendCommand(
                commandName: String, arr: ByteArray?, addToFirst: Boolean, callback: ((NbFrame?) -> Unit)?
            ) {
                // 小端序
                fun Int.toBytes(): ByteArray {
                    // Byte 0 gets the lowest bits. For example, 5012 (0x1394) becomes 0x94, 0x13,
                    // 0x00, 0x00.
                    val bytes = ByteArray(4)
                    bytes[3] = (this shr 24 and 0xff).toByte()
                    bytes[2] = (this shr 16 and 0xff).toByte()
                    bytes[1] = (this shr 8 and 0xff).toByte()
                    bytes[0] = (this and 0xff).toByte()
                    return bytes
                }

                // The reply is chosen only by commandName; arr and addToFirst are ignored. Any
                // name not listed gets a null frame.
                val data = when (commandName) {
                    "rDVRFLocalPSK" -> NbFrame.obtain(0, 0.toByte(), 0.toByte(), 0, "1234567890qwerty".toByteArray())
                    "rPORT" -> NbFrame.obtain(0, 0.toByte(), 0.toByte(), 0, 5012.toBytes())
                    "rSSID" -> NbFrame.obtain(0, 0.toByte(), 0.toByte(), 0, "OPPO Reno6 5G".toByteArray())
                    "rDVRFPN" -> NbFrame.obtain(0, 0.toByte(), 0.toByte(), 0, "Z087000000000001".toByteArray())
                    "rDvrPASSWORD" -> NbFrame.obtain(0, 0.toByte(), 0.toByte(), 0, "1234567890qwerty".toByteArray())
                    "rDvrSSID" -> NbFrame.obtain(0, 0.toByte(), 0.toByte(), 0, "DIRECT-NC-Z087000000000001".toByteArray())
                    "rPASSWORD" -> NbFrame.obtain(0, 0.toByte(), 0.toByte(), 0, "123456".toByteArray())
                    else -> null
                }
                // The callback runs on the caller's thread before sendCommand returns.
                callback?.invoke(data)
            }

            override fun sendCommand(
                commandName: String,
                arr: ByteArray?,
                addToFirst: Boolean,
                timeoutRetryTime: Int?,
                callback: ((NbFrame?) -> Unit)?
            ) {
                // timeoutRetryTime is dropped; the reply comes from the table in the other
                // overload.
                sendCommand(commandName, arr, addToFirst, callback)
            }

            override fun createAudioUpdater(): FirmwareUpdater? = null
            override fun createFirmwareUpdater(): FirmwareUpdater? = null
            override fun getMtu(): Int = 256
            /**
             * Every command is reported as supported, so callers go on to send it, and names
             * missing from the table get a null reply.
             */
            override fun hasCommand(name: String): Boolean = true
            override fun onReadVersions(callback: (device: NbBluetoothDevice) -> Unit) {
            }
        }
    }

    /**
     * JSON that DEBUG_DEVICE parses into its DynamicDeviceConfig. It must stay parsable by that
     * Gson call, or the first access to DEBUG_DEVICE fails.
     */
    private val debugDeviceConfig =
        "{\"name\":\"debug_device\",\"hardware_id\":0,\"server_id\":0,\"ble_protocol\":2,\"comm_module\":\"ble\",\"host_key\":\"os_steeldust\",\"model\":\"motor\",\"modules\":[{\"name\":\"dis\",\"s_id\":1,\"r_id\":1},{\"name\":\"ble\",\"s_id\":4,\"r_id\":4},{\"name\":\"ecu\",\"s_id\":9,\"r_id\":9}],\"icon\":\"http://app-static.example/icon/vehicle_search/motor/clever_demo.png\"}"
    /**
     * Same value as the port encoded in the "rPORT" reply.
     */
    val debugPort = 5012

    /**
     * Always returns null.
     */
    fun debugScreenCastManager(): DeviceScreenCastManager? {
        return null
    }
}
