/*
 * Measures how long each tab stays visible. An enter stores a start time for the tab name and
 * reports an enter event. A leave turns the elapsed time into whole seconds, reports a stop event
 * and clears the entry. trackLifecycleEvent calls these on resume and pause of the view's own
 * lifecycle. It also calls them on parent-fragment events from the view model, but only while the
 * view is resumed. All tabs share one map keyed by tab name.
 */
package cn.valsaro.device.topguide

import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.valsaro.device.DeviceManager

import com.valsaro.logger.NBlog

object TopGuideTracker {
    /**
     * Maps a tab name to the wall-clock millisecond time of its last enter; an entry lives only
     * from an enter until the next leave.
     */
    private val enterEventTimeMap = mutableMapOf<String, Long>()

    fun trackLifecycleEvent(
        tabName: String,
        viewLifecycleOwner: LifecycleOwner,
        viewModel: TopGuideDeviceDetailViewModel
    ) {
        val data = viewModel.observeParentFragmentLifecycleEvent()
        val observer = Observer<Lifecycle.Event> { event ->
            Log.d(
                "TopGuideTracker",
                "trackEvent, tabName=$tabName, event=$event, currentState=${viewLifecycleOwner.lifecycle.currentState}"
            )
            // Parent events count only while this view is RESUMED. For example, a parent ON_RESUME
            // that arrives while the view is only STARTED is dropped.
            if (!viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                NBlog.d(
                    "TopGuideTracker",
                    "Ignoring Fragment is not in RESUMED state"
                )
                return@Observer
            }
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    trackEnterEvent(getInstrumentTypeId(), tabName)
                }

                Lifecycle.Event.ON_PAUSE -> {
                    trackLeaveEvent(tabName)
                }

                else -> {
                    NBlog.d(
                        "TopGuideTracker",
                        "Unhandled parent fragment lifecycle event: $event"
                    )
                }
            }
        }
        val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                trackEnterEvent(getInstrumentTypeId(), tabName)
            }

            override fun onPause(owner: LifecycleOwner) {
                trackLeaveEvent(tabName)
            }

            // Removes this observer and the LiveData observer together, so neither keeps reporting
            // after the view is destroyed.
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                data.removeObserver(observer)
            }
        }
        viewLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        data.observe(viewLifecycleOwner, observer)
    }

    fun trackEnterEvent(instrumentTypeId: Int, tabName: String) {
        TopGuideConfigRepository.trackInterEvent(instrumentTypeId, tabName)
        // A second enter for the same tab overwrites the earlier start time.
        enterEventTimeMap[tabName] = System.currentTimeMillis()
    }

    fun trackLeaveEvent(tabName: String) {
        val enterTime = enterEventTimeMap[tabName]
        // A leave with no stored enter time reports nothing.
        enterTime?.let {
            // Integer division truncates, so 2999 ms gives 2 seconds.
            val staySeconds = (System.currentTimeMillis() - enterTime) / 1000
            TopGuideConfigRepository.trackStopEvent(tabName, staySeconds)
            enterEventTimeMap.remove(tabName)
        }
    }

    private fun getInstrumentTypeId(): Int {
        // Uses the wnumber of the current device, which is null when there is no current device.
        return TopGuideConfigRepository.getInstrumentTypeId(
            DeviceManager.getCurrentDeviceBean()?.wnumber
        )
    }
}
