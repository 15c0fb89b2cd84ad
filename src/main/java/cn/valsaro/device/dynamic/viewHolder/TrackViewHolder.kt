/*
 * Shows a device card's tracking state from the track provider. While a track is running, the
 * title shows recording or weak-GPS text, a looping Lottie animation replaces the go arrow, and a
 * tap opens TrackActivity; otherwise the base card's title and click apply. The listener is
 * registered in onResume and removed on detach. GPS callbacks store gpsEnable, which updateTitle
 * and updateGpsState read together with a fresh isRunning query. addView also moves a scroll
 * view's content into the card's vertical container.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children
import androidx.core.view.get
import androidx.fragment.app.FragmentActivity

import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.route.TrackViewListener
import cn.valsaro.commonlibs.widget.LockableNestedScrollView
import cn.valsaro.device.R
import cn.valsaro.device.track.TrackActivity
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.util.DisplayUtils

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

class TrackViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : MultiCardViewHolder(context, config, deviceServerId, deviceTag), TrackViewListener {
    /**
     * Looked up by route path and cast without a check. It is the only source of tracking state
     * and callbacks here.
     */
    private val trackProvider = ProviderManager.getProvider("/track/provider") as TrackProvider
    /**
     * Starts false and changes only in onGPSEnableChanged. Until the first callback, a running
     * track shows the weak-GPS title and dimmed icons.
     */
    private var gpsEnable = false

    val animationView = LottieAnimationView(context).apply {
        setAnimation("tracking.json")
        repeatMode = LottieDrawable.RESTART
        repeatCount = LottieDrawable.INFINITE
    }

    init {
        multiCardView.setIvGoVisible(true)
        multiCardView.mBinding.let {
            // Posted so the root has been laid out and its width is known. Run directly, the width
            // would be 0 and x would be negative.
            it.root.post {
                animationView.also { lottieView ->
                    val size = DisplayUtils.dp2px(26f).toInt()
                    it.root.addView(lottieView, ViewGroup.LayoutParams(size, size))
                    // Right-aligns with a 10dp margin. For example, a 1000px root at density 3
                    // gives size 78 and margin 30, so x = 892.
                    lottieView.x = it.root.width - size - DisplayUtils.dp2px(10f)
                }
            }

            // Vertical, so children moved in by addView stack one under another.
            it.childViewContainer.orientation = LinearLayout.VERTICAL
        }
        val rnProvider = ProviderManager.getProvider("/react/provider") as RNProvider
        rnProvider.prepareBundle("Track")
    }

    /**
     * Queries the provider on every call, so separate calls in one method can see different
     * states.
     */
    private fun isTracking(): Boolean {
        trackProvider.apply {
            return isRunning()
        }
    }

    // A scroll view is not added itself; its content children are moved into the card's container
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Expects the scroll view's first child to be a ViewGroup. Its children are copied to a
        // list first because removeView changes the live children sequence.
        if (child is LockableNestedScrollView) {
            (child[0] as ViewGroup).run {
                children.toList().forEach {
                    removeView(it)
                    multiCardView.mBinding.childViewContainer.addView(it)
                }
            }
        } else {
            super.addView(child, index, params)
        }
    }

    override fun onViewClick() {
        // Opens the track screen only while recording. Otherwise it falls back to the base click
        // handling.
        if (isTracking()) {
            showTrack()
        } else {
            super.onViewClick()
        }
    }

    private fun showTrack() {
        // Throws if the context is not a FragmentActivity or there is no device bean.
        TrackActivity.open(context as FragmentActivity, getDeviceBean()!!)
    }

    override fun onResume() {
        super.onResume()
        trackProvider.apply {
            // Added on every resume and removed only in onViewDetachedFromWindow.
            addTrackViewListener(this@TrackViewHolder)
        }
        updateTitle()
        updateGpsState()
        if (isTracking()) {
            animationView.visibility = View.VISIBLE
            animationView.playAnimation()
        } else {
            animationView.visibility = View.GONE
            animationView.pauseAnimation()
        }
        // The arrow is hidden while tracking, when the animation sits in its place.
        multiCardView.setIvGoVisible(!isTracking())
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        trackProvider.apply {
            removeTrackViewListener(this@TrackViewHolder)
        }
    }

    override fun onTrackStart() {
    }

    override fun onTrackFinish(success: Boolean) {
    }

    override fun onGPSEnableChanged(enable: Boolean) {
        this.gpsEnable = enable
        updateTitle()
        updateGpsState()
    }

    override fun onSpeedChanged(speedM: Float) {
    }

    override fun onDistanceChange(meters: Float) {
    }

    override fun onDurationChanged(timeInSeconds: Int) {
    }

    override fun onNotificationClick() {
    }

    private fun updateTitle() {
        val text = if (isTracking()) {
            if (gpsEnable) {
                context.getString(R.string.track_recording)
            } else {
                context.getString(R.string.gps_weak_tips)
            }
        } else {
            // title comes from the base class and is restored once tracking stops.
            title
        }
        multiCardView.setTitle(text)
    }

    private fun updateGpsState() {
        // Dims to 0.3 only when tracking with GPS off. Both the arrow and the animation are dimmed
        // so they stay consistent.
        val alpha = if (isTracking() && !gpsEnable) 0.3f else 1.0f
        multiCardView.ivGo.alpha = alpha
        animationView.alpha = alpha
    }
}
