/*
 * Decides when to send the user to the GT speed mode screen for a device and remembers whether
 * they agreed. The holder wraps an empty View, and on attach and on each Bluetooth connect-state
 * change it calls navigate only if the region is "ore", Bluetooth is connected and no agreement is
 * recorded. Agreement is stored in default preferences under an MD5 of the account UID plus the
 * device tag. It is copied over from a per-device flag in the vehicle_device preferences when
 * found, and is also set by a local "action_gt_speed_mode" broadcast. That broadcast's receiver is
 * registered on attach and unregistered on detach.
 */
package cn.valsaro.device.scooter.viewHolder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.EncryptionUtils

import kotlin.properties.Delegates

class GTSpeedModeViewHolder<T : InfoViewConfig>(context: Context, config: T, val deviceServerId: Int, deviceTag: String) :
        DynamicViewHolder<T>(context, View(context), config, deviceServerId, deviceTag) {
    private val sp: ISharedPreferences? = SPManager.getDefPreference()
    /**
     * Read in needJump, so it must be assigned in init before any attach or connect event.
     */
    private var isOre by Delegates.notNull<Boolean>()
    private var key: String

    init {
        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        // The key is per account and device, so agreement on one device does not carry over to
        // another device or account.
        key = EncryptionUtils.md5(accountProvider.getUID() + deviceTag)
        isOre = accountProvider.getRegion() == "ore"
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        if (needJump()) {
            navigate()
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, IntentFilter("action_gt_speed_mode"))
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // Pairs with the registration on attach so the receiver does not outlive the attached
        // view.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        if(needJump()) {
            navigate()
        }
    }

    private fun needJump(): Boolean {
        if (!isOre) {
            Log.d("GTSpeedMode", "Current region is not ore.")
            return false
        }
        if (!isBleConnected) {
            Log.d("GTSpeedMode", "Ble connected is needed.")
            return false
        }
        return !checkAgreed()
    }

    private fun checkAgreed(): Boolean {
        // A stored true wins; a missing key reads as false and falls back to the per-device flag.
        if (sp?.get<Boolean>(key, false) == true) {
            return true
        }
        val agree = SPManager.getPreference("vehicle_device").get(
                deviceTag + "_gt_speed_mode_privacy", false)
        // Copying the flag under the account-device key makes later checks return from the first
        // branch.
        if (agree) {
            updateAgree()
        }
        return agree
    }

    private fun updateAgree() = sp?.put(key, true)

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any intent on the registered action counts as agreement; its extras are not read.
            updateAgree()
        }
    }
}
