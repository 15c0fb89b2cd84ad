/*
 * Trampoline activity for the airlock notification tap: it closes itself at once, cancels the RSSI
 * adjustment notification and opens the airlock detail screen.
 */
package cn.valsaro.device.motor.beacon

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.ble.NBForegroundNotification

class HandleAirlockNotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
        NBForegroundNotification.cancelAdjustRssiNotification()
        NBBeaconManager.jumpToAirlockDetail()
    }
}
