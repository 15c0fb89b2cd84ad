package cn.valsaro.device.fwupdate

import android.content.Context

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.component.BluetoothComponent
import cn.valsaro.library.nbbluetooth.firmware.Firmware
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.firmware.WifiFirmwareUpdater
import cn.valsaro.mapcapture.WifiP2PInfo
import cn.valsaro.mapcapture.wifiClient

import com.valsaro.library.wifip2p.WifiP2PClient

import java.io.IOException

/**
 * Update the firmware through Wi-Fi
 */
class WifiUpdateClient(val device: NbBluetoothDevice) : BluetoothComponent {

    private var p2PInfo: WifiP2PInfo? = null
    private var wifiUpdater: WifiFirmwareUpdater? = null
    private var updateListener: FirmwareUpdater.OnUpdateListener? = null

    /**
     * Connect to Wifi first
     */
    suspend fun connectWifi(context: Context, refreshWifiInfo: Boolean = false, retryMaxCount: Int = 0, timeout: Long = 10000) {
        // connectSocket reads the address stored here after connectWifiP2P returns, so it must run
        // before connectSocket.
        val client = device.wifiClient()
        client.connectWifiP2P(context, refreshWifiInfo, retryMaxCount, timeout, "rWifiPORT")
        p2PInfo = client.p2pInfo
        // Wi-Fi disconnects are forwarded to the updater from now on; release removes this
        // listener.
        WifiP2PClient.addDisconnectListener(wifiDisconnectListener)
    }

    /**
     * Set up Wifi connection information
     */
    fun setWifiInfo(ip: String, port: Int) {
        // Lets connectSocket use a known address without connectWifi, but no disconnect listener
        // is registered on this path.
        p2PInfo = WifiP2PInfo(ip, port, "")
    }

    /**
     * Connect to the socket; an IllegalAccessException is thrown if Wi-Fi is not connected yet
     */
    @Throws(IllegalAccessException::class)
    suspend fun connectSocket(timeout: Int) {
        // p2PInfo must be set by connectWifi or setWifiInfo first.
        val wifiInfo = p2PInfo ?: throw IllegalAccessException("先连接 WiFi")

        // Each call stops the stored updater and replaces it with a new one.
        wifiUpdater?.stop()
        WifiFirmwareUpdater(device, wifiInfo.ip, wifiInfo.port).let {
            wifiUpdater = it
            updateListener?.let { listener -> it.setUpdateListener(listener) }
            it.connectSocket(timeout)
        }
    }

    /**
     * Start a firmware update,
     * @param list List<Firmware>
     * @param encrypt Whether to encrypt the firmware
     * @param shareBleEncrypt Whether to share BLE encryption factors
     */
    @Throws(IOException::class)
    fun startUpdate(list: List<Firmware>, encrypt: Boolean, shareBleEncrypt: Boolean) {
        // Does nothing until connectSocket has created an updater.
        wifiUpdater?.startUpdate(list, encrypt, shareBleEncrypt)
    }

    /**
     * Update status callback
     */
    fun setListener(updateListener: FirmwareUpdater.OnUpdateListener) {
        this.updateListener = updateListener
        // Applied to an updater that already exists; an updater built later by connectSocket
        // also receives it.
        wifiUpdater?.setUpdateListener(updateListener)
    }

    /**
     * Stop Update
     */
    fun stop() {
        wifiUpdater?.stop()
    }

    override fun release() {
        wifiUpdater?.stop()
        updateListener = null
        WifiP2PClient.removeDisconnectListener(wifiDisconnectListener)
    }

    /**
     * Created with the object, so it is ready before connectWifi registers it.
     */
    private val wifiDisconnectListener = object : WifiP2PClient.DisconnectListener {
        override fun onDisconnect() {
            wifiUpdater?.onWifiDisconnect()
        }
    }
}
