package cn.valsaro.valsaro.mainshell

import cn.valsaro.account.AccountManager
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbServerRegion
import cn.valsaro.lib.network.core.ServerRegion

/**
 * A region chosen by the user moves the HTTP client to that region's server, as initHttpClient
 * does at start (domestic builds keep "bj", see AccountManager.getServerRegion).
 */
class RegionSelectedListenerImpl : AccountManager.RegionSelectedListener {
    override fun onRegionSelected(newRegion: String) {
        NbHttpClient.getInstance().changeRegion(NbServerRegion.findByName(AccountManager.getServerRegion()) as ServerRegion)
    }
}
