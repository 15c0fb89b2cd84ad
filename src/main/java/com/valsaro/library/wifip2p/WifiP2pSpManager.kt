/*
 * Caches each group name's last matched P2P device address in a private SharedPreferences file,
 * keyed by a prefix plus the group name. Until initialize gets a non-null context, puts are
 * dropped and gets return null.
 */
package com.valsaro.library.wifip2p

import android.content.Context
import android.content.SharedPreferences

object WifiP2pSpManager {

    private var preferences: SharedPreferences? = null

    private var WIFI_P2P_SP_FILE = "wifi_p2p"

    private var SP_P2P_MAC_PREFIX = "p2p_mac_"

    fun initialize(context: Context?) {
        preferences =
            context?.getSharedPreferences(
                WIFI_P2P_SP_FILE,
                Context.MODE_PRIVATE
            )
    }

    fun putP2pMac(groupName: String, mac: String) {
        preferences?.edit()?.apply { putString(SP_P2P_MAC_PREFIX + groupName, mac) }?.apply()
    }

    fun getP2pMac(groupName: String?): String? {
        groupName ?: return null
        return preferences?.getString(
            SP_P2P_MAC_PREFIX + groupName,
            null
        )
    }
}
