/*
 * Short-lived activity that forwards its launch intent to SpsCarLinkManager as a cold start,
 * brings the app to the front and finishes at once. An intent delivered to a live instance is
 * forwarded with fromColdStart false.
 */
package cn.valsaro.device.sps

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.valsaro.tools.util.AppUtils

class UsbCarLinkLauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SpsCarLinkManager.onReceiveIntent(this, intent, true)
        AppUtils.bringAppToFront(this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        SpsCarLinkManager.onReceiveIntent(this, intent, false)
    }
}
