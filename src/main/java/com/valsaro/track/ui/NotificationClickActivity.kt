/*
 * Passes a notification tap to the TrackProvider registered under "/track/provider" through
 * notifyNotificationClick, then finishes at once without showing anything.
 */
package com.valsaro.track.ui

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider

/**
 * 通知栏点击
 */
class NotificationClickActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (ProviderManager.getProvider("/track/provider") as TrackProvider).notifyNotificationClick()
        finish()
    }

}
