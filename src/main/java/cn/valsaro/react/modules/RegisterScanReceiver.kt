/*
 * Runs one Wi-Fi scan for a React Native call: a one-shot receiver waits for the results
 * broadcast, filters and reorders the results, then passes them with the promise to
 * invokeCallback.
 */
package cn.valsaro.react.modules

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import cn.valsaro.lib.network.utils.WifiNetwork
import com.facebook.react.bridge.Promise

internal fun registerScanReceiver(
    module: CommonModule,
    network: WifiNetwork,
    promise: Promise,
    invokeCallback: (Promise, MutableList<ScanResult>) -> Unit
) {
    // 注册 WiFi 扫描结果广播接收器
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) return
            // Unregistering first makes the receiver one-shot, so the results are delivered only
            // once.
            module.reactContext.unregisterReceiver(this)
            // 获取扫描结果
            val results = network.scanResults
            // 过滤结果
            val filteredResults = results.filter {
                // Keeps named 2.4 GHz networks (frequency in MHz): 2412 passes and 5180 is
                // dropped; distinctBy keeps the first result for each SSID.
                !it.SSID.isNullOrEmpty() && it.frequency > 2400 && it.frequency < 2500
            }.distinctBy {
                it.SSID
            }.toMutableList()
            // 当前连接的wifi
            filteredResults.find {
                "\"${it.SSID}\"" == network.connectionInfo.ssid
            }?.run {
                // The connected network, matched against the quoted SSID that WifiInfo returns, is
                // moved to the front of the list.
                filteredResults.remove(this)
                filteredResults.add(0, this)
            }
            invokeCallback(promise, filteredResults)
        }
    }
    module.reactContext.registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    // 开始扫描
    // A refused scan may send no broadcast, so the last scan's results are delivered at once.
    if (!network.startScan()) receiver.onReceive(module.reactContext, Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
}
