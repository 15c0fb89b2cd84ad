/*
 * Runs a camera firmware update over Wi-Fi P2P for one Bluetooth device. connectWifi must come
 * first: it connects, reads the P2P info, checks ip, pn and psk, and builds the
 * CameraFirmwareUpdater. Before that, startUpdate, stop and setListener act on a null updater and
 * do nothing. The stored listener is attached whether it is set before or after connecting.
 * release stops the updater and removes the disconnect listener from WifiP2PClient.
 */
package cn.valsaro.device.fwupdate

import android.content.Context

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.component.BluetoothComponent
import cn.valsaro.library.nbbluetooth.firmware.CameraFirmwareUpdater
import cn.valsaro.library.nbbluetooth.firmware.Firmware
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbdebug.NbDebug
import cn.valsaro.mapcapture.CameraWifiP2PInfo
import cn.valsaro.mapcapture.WifiException
import cn.valsaro.mapcapture.wifiClient

import com.valsaro.library.wifip2p.WifiP2PClient

class CameraWifiUpdateClient(val device: NbBluetoothDevice) : BluetoothComponent {

    private var p2pInfo: CameraWifiP2PInfo? = null
    private var wifiUpdater: CameraFirmwareUpdater? = null
    private var updateListener: FirmwareUpdater.OnUpdateListener? = null

    /**
     * Forwards Wi-Fi drops to whichever updater exists at that moment.
     */
    private val wifiDisconnectListener=object :WifiP2PClient.DisconnectListener{
        override fun onDisconnect() {
            wifiUpdater?.onWifiDisconnect()
        }
    }
    /**
     * 连接wifi
     * @param context Context
     */
    suspend fun connectWifi(
        context: Context,
        refreshWifiInfo: Boolean = false,
        retryMaxCount: Int = 0,
        timeout: Long = 10 * 1000L
    ) {
        val wifiClient=device.wifiClient()
        wifiClient.connectCameraWifiP2P(context, refreshWifiInfo, retryMaxCount, timeout)
        // Overwrites any value given earlier through setWifiInfo.
        p2pInfo = wifiClient.cameraP2pInfo

        // Registered before the checks, so it stays registered even when a check below throws,
        // until release.
        WifiP2PClient.addDisconnectListener(wifiDisconnectListener)
        val ip=p2pInfo?.ip
        val pn=p2pInfo?.pn
        val psk=p2pInfo?.localPsk
        // A null or empty value throws WifiException with code 2, and no updater is built.
        if (ip.isNullOrEmpty()) {
            throw WifiException(2, "获取wifi ip地址失败")
        }
        if (pn.isNullOrEmpty()) {
            throw WifiException(2, "获取wifi pn失败")
        }
        if (psk.isNullOrEmpty()) {
            throw WifiException(2, "获取wifi pn失败")
        }
        wifiUpdater = CameraFirmwareUpdater(device, ip, pn, psk).also { updater ->
            updateListener?.let { updater.setUpdateListener(it) }
        }
        NbDebug.log("CameraWifiUpdateClient", "connectWifi: success ip=${ip}")
    }

    fun setWifiInfo(ip: String, pn: String, localPsk: String) {
        this.p2pInfo = CameraWifiP2PInfo(ip, "", pn, localPsk)
    }

    /**
     * 开始更新
     * @param list List<Firmware>
     */
    fun startUpdate(list: List<Firmware>) {
        wifiUpdater?.startUpdate(list)
    }

    /**
     * 设置升级状态监听
     * @param updateListener OnUpdateListener
     */
    fun setListener(updateListener: FirmwareUpdater.OnUpdateListener) {
        // This is applied to an updater that already exists. An updater built later by
        // connectWifi also receives it.
        this.updateListener = updateListener
        wifiUpdater?.setUpdateListener(updateListener)
    }

    fun stop() {
        wifiUpdater?.stop()
    }

    /**
     * Drops the listener, but wifiUpdater is kept, so a later startUpdate still reaches it.
     */
    override fun release() {
        wifiUpdater?.stop()
        updateListener = null
        WifiP2PClient.removeDisconnectListener(wifiDisconnectListener)
    }
}
