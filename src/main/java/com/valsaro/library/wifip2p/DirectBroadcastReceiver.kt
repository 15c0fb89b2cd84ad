/*
 * Turns the four Wi-Fi P2P system broadcasts into calls on the DirectActionListener given at
 * construction. Registering it with the companion's intentFilter subscribes to exactly those
 * actions, and any other action is ignored. A connection change passes on the NetworkInfo extra,
 * which may be null. An own-device change passes the device only when it is present. A peer change
 * only signals that the listener should request peers, and a state change becomes a boolean.
 */
package com.valsaro.library.wifip2p

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION
import android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION
import android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION
import android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION
import android.os.Build
import com.valsaro.logger.NBlog

class DirectBroadcastReceiver(
    private val directActionListener: DirectActionListener
) :
    BroadcastReceiver() {

    companion object {
        val TAG = "WifiP2PClient BR"
        /**
         * The getter builds a fresh filter on each access.
         */
        val intentFilter: IntentFilter
            get() = IntentFilter().apply {
                addAction(WIFI_P2P_STATE_CHANGED_ACTION)
                addAction(WIFI_P2P_PEERS_CHANGED_ACTION)
                addAction(WIFI_P2P_CONNECTION_CHANGED_ACTION)
                addAction(WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
            }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                // API 33 and above use the typed getParcelableExtra; older releases only have the
                // untyped form.
                val networkInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra<NetworkInfo>(
                        WifiP2pManager.EXTRA_NETWORK_INFO,
                        NetworkInfo::class.java
                    )
                } else {
                    intent.getParcelableExtra<NetworkInfo>(WifiP2pManager.EXTRA_NETWORK_INFO)
                }
                log("WIFI_P2P_CONNECTION_CHANGED_ACTION ： ${networkInfo?.isConnected}")
                directActionListener.onConnectionChanged(networkInfo)
            }
            WIFI_P2P_THIS_DEVICE_CHANGED_ACTION -> {
                val wifiP2pDevice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra<WifiP2pDevice>(
                        WifiP2pManager.EXTRA_WIFI_P2P_DEVICE,
                        WifiP2pDevice::class.java
                    )
                } else {
                    intent.getParcelableExtra<WifiP2pDevice>(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE)
                }
                log("WIFI_P2P_THIS_DEVICE_CHANGED_ACTION ： $wifiP2pDevice")
                wifiP2pDevice?.let { directActionListener.onSelfDeviceAvailable(it) }
            }
            WIFI_P2P_PEERS_CHANGED_ACTION -> {
                log("WIFI_P2P_PEERS_CHANGED_ACTION")
                // This broadcast carries no peer list, so the listener has to request it itself.
                directActionListener.onPeersChanged()
            }
            WIFI_P2P_STATE_CHANGED_ACTION -> {
                // A missing extra yields -1, which counts as disabled.
                val state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
                val enable = state == WifiP2pManager.WIFI_P2P_STATE_ENABLED
                directActionListener.wifiP2pEnabled(enable)
                if (!enable) {
                    // When P2P turns off, the listener is also told that the peer list is empty.
                    directActionListener.onPeersAvailable(listOf())
                }
                log("WIFI_P2P_STATE_CHANGED_ACTION： $enable")
            }
        }
    }

    private fun log(msg: String) {
        NBlog.i(TAG, msg)
    }


}
