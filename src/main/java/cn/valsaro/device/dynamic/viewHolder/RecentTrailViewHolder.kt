/*
 * Shows the latest finished track as a card, or an empty placeholder when there is none. request
 * fetches cached track history and passes a JSON object to setHistory, which fills in the image,
 * start time, distance, duration and max speed. Any other result, or a JSON object without a track
 * id, shows the empty layout instead. While attached to the window, the holder listens to the
 * track provider, RN page events and unit changes. It re-fetches when a track finishes or the
 * "Track" RN page closes, re-renders the stored JSON when units change, and hides itself while a
 * track is running.
 */
package cn.valsaro.device.dynamic.viewHolder

import java.util.concurrent.TimeUnit

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.route.TrackViewListener
import cn.valsaro.commonres.toDurationText
import cn.valsaro.device.R
import cn.valsaro.device.optDeviceDebugConfig
import cn.valsaro.device.databinding.LayoutRecentTrailBinding
import cn.valsaro.device.track.TrackActivity
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DateUtils
import cn.valsaro.tools.util.NumberUtils
import cn.valsaro.tools.util.TAG

import java.util.Date

import kotlinx.coroutines.launch

import org.json.JSONObject

class RecentTrailViewHolder(
    parent: ViewGroup, config: CommonViewConfig, attachDeviceServerId: Int, deviceTag: String,
    val rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_recent_trail, parent, false)
) : DynamicViewHolderImpl<CommonViewConfig>(parent.context, rootView, config, attachDeviceServerId, deviceTag), TrackViewListener,
    RNProvider.OnRNPageListener, UnitManager.UnitListener {

    /**
     * Binds to rootView, the same inflated layout passed to the superclass as its view.
     */
    private val viewBinding = LayoutRecentTrailBinding.bind(rootView)

    /**
     * Id of the track now on screen; setHistory skips redrawing when it is unchanged unless
     * forced, and the empty layout resets it to null.
     */
    private var currentTrackId: String? = null
    private var hasData = false
    /**
     * Last JSON received, kept so that onUnitChanged can redraw it in the new units without a new
     * request.
     */
    private var data: JSONObject? = null

    private fun getTrackProvider() = ProviderManager.getProvider("/track/provider") as TrackProvider
    private fun getRnProvider() = ProviderManager.getProvider("/react/provider") as RNProvider
    private fun isTracking() = getTrackProvider().isRunning()

    init {
        optDeviceDebugConfig("track_debug") == true

        // Fetches at construction, so data arrives without waiting for any listener event; the
        // empty text reuses the configured title.
        request()
        loadImage(viewBinding.ivEmptyBg)
        viewBinding.tvEmpty.text = title
    }


    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // On each resume the whole card is hidden while a track is recording and shown
                // again once it stops.
                view.visibility = if (isTracking()) View.GONE else View.VISIBLE
            }
            else -> {}
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        // The superclass sees the holder as invisible while tracking, whatever the actual
        // visibility.
        super.onVisibleChange(visible && !isTracking())
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Each registration here is undone in onViewDetachedFromWindow, so the shared providers
        // stop calling back into a detached holder.
        getTrackProvider().addTrackViewListener(this)
        getRnProvider().addPageListener(this)
        UnitManager.addListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        getTrackProvider().removeTrackViewListener(this)
        getRnProvider().removePageListener(this)
        UnitManager.removeListener(this)
    }

    override fun onDurationChanged(timeInSeconds: Int) {

    }

    override fun onDistanceChange(meters: Float) {

    }

    override fun onSpeedChanged(speedM: Float) {

    }

    /**
     * Re-fetches whether or not the track succeeded.
     */
    override fun onTrackFinish(success: Boolean) {
        request()
    }

    override fun onGPSEnableChanged(enable: Boolean) {

    }

    override fun onNotificationClick() {

    }

    override fun onTrackStart() {

    }

    private fun request() {
        Log.d(TAG, "request: ")
        // If deviceConfig or config.on?.server is null, nothing is requested and the layout is
        // left unchanged.
        deviceConfig?.let { deviceConfig ->
            config.on?.server?.run {
                coroutineScope().launch {
                    val response = requestCacheException(deviceConfig, deviceTag, null, true, true, toastError = false)
                    // A null response, an unsuccessful one, or root data that is not a JSONObject
                    // all end in the empty layout; toastError is off, so this happens without a
                    // message.
                    val json = response?.takeIf { it.success }?.getRootCacheData()
                    if (json is JSONObject) {
                        setHistory(json)
                    } else {
                        setEmptyLayoutVisible(true)
                    }
                }
            }
        }
    }

    private fun setHistory(json: JSONObject, forceUpdate: Boolean = false) {
        this.data = json
        val trackId = json.optString("track_id")
        val imageUrl = json.optString("img")
        val startTime = json.optLong("start_time")
        val endTime = json.optLong("end_time")
        val mileage = json.optDouble("mileage").toFloat()
        val speed = json.optDouble("speed").toFloat()
        val duration = json.optInt("time")

        // optString returns an empty string for a missing key, so a JSON without track_id counts
        // as no data; hasTrack mirrors this for the superclass.
        hasData = trackId.isNotEmpty()
        hasTrack = hasData
        if (hasData) {
            // forceUpdate comes only from onUnitChanged, which must redraw the same track with new
            // units.
            if (currentTrackId == trackId && !forceUpdate) {
                return
            }
            currentTrackId = trackId
            setEmptyLayoutVisible(false)

            loadImage(imageUrl, viewBinding.ivImage)

            // start_time is in seconds; for example, 1,700,000,000 becomes 1,700,000,000,000 ms
            // for Date.
            val date = Date(startTime * 1000)
            // Today shows only the time, an earlier day this year shows month, day and time, and
            // an older year shows the date without time.
            viewBinding.tvStartTime.text = when {
                DateUtils.isSameDay(date.time, Date().time) -> {
                    with(DateUtils) { date.format("HH:mm") }
                }
                // isSameYear is called with seconds here, so both millisecond values are converted
                // back.
                DateUtils.isSameYear(TimeUnit.MILLISECONDS.toSeconds(date.time), TimeUnit.MILLISECONDS.toSeconds(Date().time)) -> {
                    with(DateUtils) { date.format("MM-dd HH:mm") }
                }
                else -> {
                    with(DateUtils) { date.format("yyyy-MM-dd") }
                }
            }

            // mileage is in meters and is divided into kilometers before unit conversion; for
            // example, 12,345 m becomes 12.345 before convertDistance and scaleOne.
            val mileageWithUnit = UnitManager.convertDistance(mileage / 1000)
            val unit = UnitManager.getDistanceUnit()
            val mileageText = "${NumberUtils.scaleOne(mileageWithUnit)}$unit"
            viewBinding.tvHistoryMileage.text = "${mileageText},${ duration.toDurationText(context, 40, 14) }"
            // speed is multiplied by 3.6 before convertSpeed; for example, 10 becomes 36.
            viewBinding.tvHistoryMaxSpeed.text = "${context.getString(R.string.track_max_speed)} ${NumberUtils.scaleOne(UnitManager.convertSpeed(speed * 3.6f))}${UnitManager.getSpeedUnit()}"

            // Replaces the empty-state click listener, so a tap opens the RN track detail with the
            // full JSON.
            viewBinding.root.setOnClickListener {
                (ProviderManager.getProvider("/react/provider") as RNProvider).toOtherTrackDetail(json.toString())
            }
        } else {
            setEmptyLayoutVisible(true)
        }
    }

    private fun setEmptyLayoutVisible(visible: Boolean) {
        if (visible) {
            // Clearing the id makes the next setHistory render even if the same track returns.
            currentTrackId = null
            viewBinding.ivEmptyBg.visibility = View.VISIBLE
            viewBinding.tvEmpty.visibility = View.VISIBLE
            viewBinding.root.setOnClickListener {
                // The view's context is cast to FragmentActivity to open the track screen.
                TrackActivity.open(it.context as FragmentActivity)
            }
        } else {
            viewBinding.ivEmptyBg.visibility = View.GONE
            viewBinding.tvEmpty.visibility = View.GONE
        }
    }

    override fun onEnterRNPage(moduleName: String) {

    }

    override fun onExitRNPage(moduleName: String) {
        // Only leaving the RN module named "Track" triggers a re-fetch.
        if (moduleName == "Track") {
            request()
        }
    }

    override fun onUnitChanged(unit: Unit) {
        // Does nothing before the first data arrives; afterwards it forces a redraw that bypasses
        // the same-id check.
        this.data?.let { setHistory(it, true) }
    }
}
