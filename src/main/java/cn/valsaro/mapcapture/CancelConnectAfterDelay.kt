/*
 * Waits delayMillis when it is not null, otherwise goes straight on, then cancels the Wi-Fi P2P
 * connection through WifiP2PClient.
 */
package cn.valsaro.mapcapture

import android.content.Context
import com.valsaro.library.wifip2p.WifiP2PClient
import kotlinx.coroutines.delay

/**
 * 延时取消连接
 *
 * @param delayMillis 延时时间
 * @param context 上下文
 */
suspend fun cancelConnectAfterDelay(delayMillis: Long?, context: Context) {
    delayMillis?.let { delay(delayMillis) }
    // runCatching drops any exception from the cancel call, so a failed cancel never reaches the
    // caller.
    runCatching {
        WifiP2PClient.cancelConnect(context, true)
    }
}
