/*
 * Shows a card with the live mileage and duration of a running track, visible only while the track
 * provider reports running. onResume updates visibility and either resets the readouts to zero or
 * registers as the provider's listener. Distance and duration callbacks are formatted into styled
 * text on two sub-text views, and GPS changes fade the whole card. The listener is removed on
 * detach, and a tap opens TrackActivity.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.route.TrackViewListener
import cn.valsaro.commonres.toDurationText
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutTrackingBinding
import cn.valsaro.device.track.TrackActivity
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.NumberUtils

class TrackingViewHolder(
    parent: ViewGroup,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
    val rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_tracking, parent, false)
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    parent.context,
    rootView,
    config,
    attachDeviceServerId,
    deviceTag
), TrackViewListener {
    private val viewBinding = LayoutTrackingBinding.bind(rootView)
    private val trackProvider = ProviderManager.getProvider("/track/provider") as TrackProvider

    init {
        // Placeholders shown before any callback arrives.
        setMileage("0")
        setDuration(0)
        updateVisible()
        view.setOnClickListener {
            // Requires a FragmentActivity context and a non-null device bean, otherwise it throws.
            TrackActivity.open(context as FragmentActivity, getDeviceBean()!!)
        }
    }

    private fun isTracking(): Boolean {
        trackProvider.apply {
            return isRunning()
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        trackProvider.removeTrackViewListener(this)
    }

    override fun onTrackStart() {

    }

    override fun onTrackFinish(success: Boolean) {

    }

    override fun onGPSEnableChanged(enable: Boolean) {
        // The card is half transparent while GPS is off.
        view.alpha = if (enable) 1.0f else 0.5f
    }

    override fun onSpeedChanged(speedM: Float) {

    }

    override fun onDistanceChange(meters: Float) {
        // Meters are divided by 1000 before UnitManager conversion and NumberUtils.abandon with 1.
        // For example, 2500 m is passed in as 2.5.
        val result =
            NumberUtils.abandon(UnitManager.convertSpeed(meters / 1000), 1).toString()
        setMileage(result)
    }

    private fun setMileage(result: String) {
        // The number is sized to 40sp and given the font named by font_din_bold. UnitManager's
        // distance unit is then appended.
        val span = CustomSpan(context).size(result, DisplayUtils.sp2px(40f).toInt())
            .typeface(FontManager.getTypeface(context, context.getString(R.string.font_din_bold)))
            .append(UnitManager.getDistanceUnit())
        viewBinding.tvMileage.setSubText(span.spannable)
    }

    override fun onDurationChanged(timeInSeconds: Int) {
        setDuration(timeInSeconds)
    }

    private fun setDuration(timeInSeconds: Int) {
        // Builds the styled text through toDurationText, passing 40, 14 and the title colour. The
        // CharSequence overload below then sets it.
        val text = timeInSeconds.toDurationText(
            context,
            40,
            14,
            ContextCompat.getColor(context, R.color.colorTextTitle)
        )
        setDuration(text)
    }

    private fun setDuration(text: CharSequence) {
        viewBinding.tvDuration.setSubText(text)
    }

    override fun onNotificationClick() {

    }

    override fun onResume() {
        super.onResume()
        updateVisible()
        // When idle, the readouts are cleared so a finished track's values are not left shown. The
        // listener is registered only while a track is running.
        if (!isTracking()) {
            setDuration(0)
            setMileage("0.0")
        } else {
            trackProvider.addTrackViewListener(this)
        }
    }

    private fun updateVisible() {
        // GONE also removes the card's space from the layout.
        view.visibility = if (isTracking()) View.VISIBLE else View.GONE
    }
}
