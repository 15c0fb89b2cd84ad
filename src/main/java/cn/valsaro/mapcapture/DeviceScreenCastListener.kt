/*
 * Callbacks a cast session reports to its caller: config read start, progress, success and
 * failure, cast failure, Wi-Fi heartbeat loss and recovery, and Wi-Fi P2P disconnects.
 */
package cn.valsaro.mapcapture

import com.valsaro.library.wifip2p.WifiP2PClient

/**
 *  画面投屏监听器
 */
interface DeviceScreenCastListener : WifiP2PClient.DisconnectListener {
    fun onWifiHeartBeatTimeout()
    fun onWifiHeartBeatResume()
    fun onReadConfigSuccess()
    fun onReadConfigFailed(error: Throwable)
    fun onReadConfigProgress(progress: Int)
    fun onStartReadConfig()
    fun onScreenCastFailed(error: Throwable)
}
