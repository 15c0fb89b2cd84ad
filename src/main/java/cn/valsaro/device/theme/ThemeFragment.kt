/*
 * Hosts a React Native theme screen and passes native events into it. Sub-tab switch requests from
 * the shared view model are held back until content is marked loaded. That happens either through
 * the React content callback or through a 1.5-second fallback timer. Each released request is then
 * tracked, deduplicated by event id and forwarded. Resume, pause and hidden-state callbacks are
 * reduced to resume/pause events, sent only when the effective visibility flips, and a root-view
 * size change event calls loadBusinessBundle.
 */
package cn.valsaro.device.theme

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cn.valsaro.device.R
import cn.valsaro.device.databinding.FragmentThemeBinding
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.device.topguide.TopGuideDeviceDetailViewModel
import cn.valsaro.device.topguide.TopGuideTracker
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.RootViewSizeChangeEvent
import cn.valsaro.react.fragment.NBReactLazyFragment
import cn.valsaro.react.modules.RNLoadTime
import com.facebook.react.bridge.Arguments
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class ThemeFragment : NBReactLazyFragment<FragmentThemeBinding>() {

    /**
     * Scoped to the activity, so isContentLoaded and processedEventIds are shared with anything
     * else using the activity's instance.
     */
    private val viewModel: TopGuideDeviceDetailViewModel by activityViewModels()
    /**
     * Kept so onContentLoaded and onDestroy can cancel the fallback timer.
     */
    private var contentLoadedTimeOutJob: Job? = null

    override fun getModuleName(): String {
        return "CustomSoundEffect"
    }

    override fun getRouteName(): String {
        return "Theme"
    }

    override fun getParams(): Bundle {
        return Bundle()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_theme
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED. combine re-emits the latest
            // pair when either flow emits, so a request that arrives before loading is released
            // once isContentLoaded turns true.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                combine(viewModel.observeSwitchThemeSubTabEvent(), viewModel.isContentLoaded) { event, isLoaded ->
                    event to isLoaded
                }
                    .filter { (_, isLoaded) ->
                        isLoaded
                    }
                    .collect { (map, _) ->
                        val data = JSONObject().apply {
                            // If a put fails, the error text is stored and tracking still goes out
                            // with the keys added before the failure.
                            try {
                                map.forEach { key, value ->
                                    put(key, value)
                                }
                                // The snapshot is taken before this event's id is checked, so it
                                // lists only earlier ids.
                                put("processedEventIds", viewModel.processedEventIds.toString())
                            } catch (e: JSONException) {
                                NBlog.e(TAG, "Error creating JSONObject for tracking", e)
                                put("error", e.toString())
                            }
                        }
                        // Every emission that passes the load filter is tracked, even one without
                        // an eventId or a duplicate.
                        TopGuideConfigRepository.trackRouteSwitchTabEvent("switchThemeSubTab", data)
                        val event = map["eventId"] ?: return@collect
                        // This skips re-emissions of an id already handled, such as when
                        // isContentLoaded emits again or collection restarts.
                        if (viewModel.processedEventIds.contains(event)) return@collect
                        viewModel.markEventProcessed(event.toString())
                        switchThemeSubTab(map)
                    }
            }
        }
        startContentLoadedTimeout()
        TopGuideTracker.trackLifecycleEvent("主题", viewLifecycleOwner, viewModel)
    }

    private fun startContentLoadedTimeout() {
        // This runs in the fragment's scope rather than the view's. After 1500 ms it releases
        // pending requests even if React never reports its content as loaded.
        contentLoadedTimeOutJob = lifecycleScope.launch {
            delay(1500L)
            viewModel.markContentLoaded()
        }
    }

    override fun onContentLoaded(loadTime: RNLoadTime) {
        super.onContentLoaded(loadTime)
        Log.d("SwitchTabEvent", "onContentLoaded")
        lifecycleScope.launch { 
            // 当RN内容加载完成时，标记为已完成状态
            viewModel.markContentLoaded()
            contentLoadedTimeOutJob?.cancelAndJoin()
        }
    }

    /**
     * Each value other than eventId must be a non-null String, or the cast at the put fails.
     */
    internal fun switchThemeSubTab(params: Map<String, Any?>) {
        val paramsToSend = Arguments.createMap()
            params.filterKeys { it != "eventId" }
                .forEach { (key, value) ->
                    Log.d("SwitchTabEvent", "switchThemeSubTab, key=$key, value=$value")
                    paramsToSend.putString(key, value as String)
                }
        sendEventToReactNative("switchThemeSubTab", paramsToSend)
    }

    override fun onDestroy() {
        // Resets the state to unknown, so a later not-visible state sends nothing and the first
        // visible one sends resume.
        lastVisibleToUser = null
        super.onDestroy()
        contentLoadedTimeOutJob?.cancel()
    }

    private var lastVisibleToUser: Boolean? = null

    private fun isActuallyVisibleToUser(): Boolean {
        // A missing parent counts as not hidden.
        return isAdded &&
            view != null &&
            isResumed &&
            !isHidden &&
            parentFragment?.isHidden != true
    }

    private fun syncVisibilityEvent(source: String) {
        val visibleToUser = isActuallyVisibleToUser()
        val currentIsResumed = isResumed
        val currentIsHidden = isHidden
        val parentHidden = parentFragment?.isHidden
        Log.d(
            TAG,
            "syncVisibilityEvent source=$source, visibleToUser=$visibleToUser, isResumed=$currentIsResumed, isHidden=$currentIsHidden, parentHidden=$parentHidden"
        )
        // Trace: with an unknown state and not visible, nothing is sent and the state stays null.
        // onResume while visible sends resume and stores true. onPause sends pause and stores
        // false. A later hide while paused matches false and sends nothing.
        val previous = lastVisibleToUser
        if (previous == null) {
            if (!visibleToUser) {
                return
            }
        } else if (previous == visibleToUser) {
            return
        }
        lastVisibleToUser = visibleToUser
        val payload = if (visibleToUser) "resume" else "pause"
        Log.d(TAG, "syncVisibilityEvent sendEventToReactNative, visibleToUser=$visibleToUser")
        sendEventToReactNative("themeVisibilityChange", payload)
    }

    override fun onResume() {
        super.onResume()
        syncVisibilityEvent("onResume")
    }

    override fun onPause() {
        super.onPause()
        syncVisibilityEvent("onPause")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d(TAG, "onHiddenChanged hidden=$hidden")
        syncVisibilityEvent("onHiddenChanged")
    }

    init {
        // Launched at construction, this collects for the fragment's whole lifetime, independent
        // of its view.
        lifecycleScope.launch {
            EventFlow.collect {
                when (it) {
                    is RootViewSizeChangeEvent -> loadBusinessBundle()
                    else -> {}
                }
            }
        }
    }

    companion object {
        private const val TAG = "ThemeFragment"
    }

}
