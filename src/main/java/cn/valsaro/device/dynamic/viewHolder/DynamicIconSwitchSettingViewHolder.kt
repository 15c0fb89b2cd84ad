/*
 * A switch setting row built on SettingItem2 that also observes the lifecycle of the nearest
 * view-tree LifecycleOwner while it is attached. On each resume it asks MediaCastChecker whether
 * the permission is granted and stores the boolean in DeviceDataManager under this deviceTag with
 * the key "$notify_granted". The stored value is therefore refreshed whenever the screen comes
 * back to the foreground.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import cn.valsaro.commonres.widget.SettingItem2
import cn.valsaro.device.motor.media.MediaCastChecker
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

open class DynamicIconSwitchSettingViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String
) : DynamicSwitchSetting2ViewHolder<T>(
    context,
    config,
    deviceServerId,
    deviceTag,
    SettingItem2(context)
), DefaultLifecycleObserver {
    private val TAG = "DynamicIconSwitchSettingViewHolder"
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // If no LifecycleOwner is found, nothing is observed and onResume never runs for this
        // holder.
        settingItem.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Removing the observer on detach stops resume callbacks for a row that is no longer in a
        // window.
        settingItem.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this)
        super.onViewDetachedFromWindow(v)
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
        val granted = MediaCastChecker.getInstance().hasPermission()
        DeviceDataManager.putValue(deviceTag, "\$notify_granted", granted)
    }
}
