/*
 * Brings the app to the front whenever a broadcast with the action "NFC added" arrives.
 * registerReceiver installs a new instance for that action. On UPSIDE_DOWN_CAKE (API 34) and later
 * it passes RECEIVER_NOT_EXPORTED, so other apps cannot deliver to it.
 */
package cn.valsaro.react.modules

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import cn.valsaro.tools.util.AppUtils

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The intent's action and extras are not read; every delivered broadcast has the same
        // effect.
        AppUtils.bringAppToFront(context)
    }

    companion object {
        fun registerReceiver(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(
                    NotificationReceiver(),
                    IntentFilter().apply {
                        addAction("NFC added")
                    },
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                context.registerReceiver(
                    NotificationReceiver(),
                    IntentFilter().apply {
                        addAction("NFC added")
                    }
                )
            }
        }
    }
}
