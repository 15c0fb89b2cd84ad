/*
 * Opens LockActivity over the app when the screen turns off during an active track. The track
 * provider is looked up by its route path, and the app's current activity is used to launch the
 * screen, so nothing opens if no current activity is known.
 */
package com.valsaro.track

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider

import com.valsaro.track.ui.LockActivity

class ScreenBroadcastReceiver : BroadcastReceiver() {
    private val showLockActivity = true
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("LockActivity","onReceive: ")
        val trackProvider = ProviderManager.getProvider<TrackProvider>("/track/provider")
        if (trackProvider.isRunning() && showLockActivity) {//判断当前轨迹是否开启
            val activity = AppManager.currentActivity() ?: return
            if (Intent.ACTION_SCREEN_OFF == intent?.action) {
                val intentTo = Intent(activity, LockActivity::class.java).apply {
                    // SINGLE_TOP keeps repeated screen-off events from stacking a second
                    // LockActivity when one is already on top.
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                activity.startActivity(intentTo)
            }
        }
    }
}
