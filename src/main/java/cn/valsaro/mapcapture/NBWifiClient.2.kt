package cn.valsaro.mapcapture

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.component.BluetoothComponent

const val CMD_SSID = "rSSID"
const val CMD_PWD = "rPASSWORD"
const val DEF_PORT = "rPORT"
const val FW_PORT = "rWifiPORT"
const val CMD_DVR_PN = "rDVRFPN"
const val FW_PORT2 = "rFileWifiPort"
const val CMD_DVR_LOCAL_PSK = "rDVRFLocalPSK"

const val ERROR_GET_WIFI_SSID = 0
const val ERROR_GET_WIFI_PWD = 1
const val ERROR_WIFI_CONNECT = 2
const val ERROR_GET_WIFI_PORT = 4
const val ERROR_START = 6
const val ERROR_CAPTURE = 8
private const val KEY_PRE_CONNECT_GROUP = "pre_connect_group"
private const val TAG = "NBWifiClient"
private const val WIFI_CLIENT = "wifi_info_client"

/**
 * Get-or-create, so each device keeps one client; the lock is this file's class and is shared
 * across all devices.
 */
@Synchronized
fun NbBluetoothDevice.wifiClient(): NBWifiClient {
    val component = getComponent(WIFI_CLIENT) as NBWifiClient? ?: NBWifiClient(this@wifiClient)
    addComponent(WIFI_CLIENT, component as BluetoothComponent)
    return component
}

/**
 * Lookup only: this returns null until wifiClient() has registered a client.
 */
fun NbBluetoothDevice.getWifiClient(): NBWifiClient? {
    return getComponent(WIFI_CLIENT) as NBWifiClient?
}
