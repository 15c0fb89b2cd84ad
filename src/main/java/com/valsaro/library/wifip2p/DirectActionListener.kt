/*
 * Callbacks through which Wi-Fi P2P broadcasts about the own device, peers, connection and enabled
 * state reach a handler.
 */
package com.valsaro.library.wifip2p

import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice

interface DirectActionListener {
    fun onSelfDeviceAvailable(wifiP2pDevice: WifiP2pDevice)

    fun onPeersAvailable(wifiP2pDeviceList: Collection<WifiP2pDevice>)

    fun onPeersChanged()

    fun onConnectionChanged(info: NetworkInfo?)

    fun wifiP2pEnabled(enabled: Boolean)

}
