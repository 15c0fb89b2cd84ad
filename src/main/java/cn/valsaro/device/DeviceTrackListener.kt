/*
 * Links trip tracking to the current device. Starting and finishing a trip set an is_tracking flag
 * in that device's data map, and tapping the tracking notification opens the track screen for the
 * current device.
 */
package cn.valsaro.device

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.SimpleTrackViewListener
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.track.TrackActivity
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager

class DeviceTrackListener : SimpleTrackViewListener() {

    override fun onNotificationClick() {
        super.onNotificationClick()
        val activity: Activity = AppManager.currentActivity() ?: return
        val deviceBean = DeviceManager.getCurrentDeviceBean() ?: return
        // TrackActivity.open needs a FragmentActivity, so the tap does nothing for any other
        // activity or when there is no current device.
        if (activity is FragmentActivity) {
            TrackActivity.open(activity, deviceBean)
        }
    }

    private fun updateTracking(isTracking: Boolean) {
        val deviceBean = DeviceManager.getCurrentDeviceBean() ?: return
        // 设置正在行程中标记
        DeviceDataManager.getDataMap(deviceBean.getDeviceTag()).put("\$is_tracking", isTracking)
    }

    override fun onTrackStart() {
        super.onTrackStart()
        updateTracking(true)
    }

    override fun onTrackFinish(success: Boolean) {
        super.onTrackFinish(success)
        // The flag is cleared whether or not the trip finished successfully.
        updateTracking(false)
    }
}
