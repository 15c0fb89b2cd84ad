/*
 * An image-text button for starting a track that is kept hidden while the track provider reports a
 * running track. The visibility callers ask for is stored in requestedVisible. It is combined with
 * the tracking state when it changes and again on each ON_RESUME, so the button can reappear after
 * a track ends once the host resumes.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.device.dynamic.config.clickExtra
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class StartTrackViewHolder(
    parent: ViewGroup,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String
) : ImageTextButtonViewHolder(parent, config, attachDeviceServerId, deviceTag) {

    /**
     * Defaults to true, so until onVisibleChange is first called, only the tracking state decides
     * visibility.
     */
    private var requestedVisible = true

    init {
        // The button starts hidden while a track is running. This is no requested visibility, so
        // it does not go through onVisibleChange.
        super.onVisibleChange(!isTracking())
    }

    override fun onVisibleChange(visible: Boolean) {
        requestedVisible = visible
        super.onVisibleChange(visible && !isTracking())
    }

    private fun isTracking(): Boolean {
        // A null result or one that is not a TrackProvider makes this cast throw.
        val track = ProviderManager.getProvider("/track/provider") as TrackProvider
        return track.isRunning()
    }

    override val trackEventExtra: MutableMap<String, Any>
        get() {
            val map = mutableMapOf<String, Any>()
            clickExtra()?.let { map.putAll(it) }
            map["is_first_log"] = if (hasTrack) 2 else 1
            return map
        }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Visibility is set directly instead of through onVisibleChange, so
                // requestedVisible keeps the last value a caller asked for.
                view.visibility = if (requestedVisible && !isTracking()) View.VISIBLE else View.GONE
            }

            else -> {}
        }
    }

}
