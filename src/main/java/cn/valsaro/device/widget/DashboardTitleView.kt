/*
 * Shows a dashboard title bar with a back button and the current hour's weather. When weather
 * warnings exist, a warning view alternates with the weather every ten seconds. The constructor
 * inflates the layout and sets a placeholder when location permission is missing; setWeather then
 * fills in the weather and starts the alternation loop. The loop is a Runnable that reposts itself
 * on this view, and the badge's visibility decides which half is shown next.
 */
package cn.valsaro.device.widget

import android.Manifest
import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDashTitleBinding
import cn.valsaro.device.weather.WeatherBean
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.valsaro.lib.imageloder.ImageLoader
import java.util.Calendar

class DashboardTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var mBinding: LayoutDashTitleBinding
    /**
     * Interval in milliseconds between switches of the weather and warning display.
     */
    private val duration = 10_000L
    /**
     * Kept so that a new loop can cancel the previous one before posting.
     */
    private var loopCallback: Runnable? = null
    /**
     * Null until the first warning phase creates it; its visibility tells the loop which phase
     * comes next.
     */
    private var warnBadge: BadgeDrawable? = null

    init {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_dash_title, this, false)
        addView(rootView)
        val binding = LayoutDashTitleBinding.bind(rootView)
        FontManager.setTypeface(binding.tvClock, context.getString(R.string.font_din_bold))
        binding.back.setOnClickListener { view ->
            Tracker.onClick(view)
            // Back only finishes the host when the view's context is an Activity; otherwise the
            // click is only tracked.
            if (context is Activity) {
                context.finish()
            }
        }
        // INVISIBLE keeps the weather area's space until setWeather finds an entry for the current
        // hour.
        binding.weatherLayout.visibility = View.INVISIBLE
        binding.tvClock.visibility = View.GONE

        // Must be assigned before the permission check below, because tvInfo, ivIcon and
        // weatherLayout all read mBinding.
        mBinding = binding
        // Without location permission the weather cannot be loaded, so show a placeholder
        if (!NbPermission.isGrant(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            tvInfo.text = "--"
            ivIcon.visibility = View.GONE
            weatherLayout.setOnClickListener { view ->
                Tracker.onClick(view)
                ToastUtils.showToast(context, R.string.need_location_permission)
            }
        }
    }

    val weatherLayout: View
        get() = mBinding.weatherLayout

    val weatherWarn: View
        get() = mBinding.weatherWarn

    val tvWarn: TextView
        get() = mBinding.tvWarn

    private val tvInfo: TextView
        get() = weatherLayout.findViewById(R.id.tvInfo)

    private val ivIcon: ImageView
        get() = weatherLayout.findViewById(R.id.ivWeather)

    fun setWeather(weather: WeatherBean) {
        val context = context
        // Skips all updates once the host Activity is destroyed, so no views are changed and no
        // images are loaded for it.
        if (context is Activity && context.isDestroyed) {
            return
        }
        val warns = weather.warnList
        val times = weather.timeList
        // Pick the forecast entry for the current hour
        times?.firstOrNull {
            // Matches on the hour of day only, so an entry stamped 14:00 matches at any 14:xx.
            // With no match, the weather area keeps its current state.
            it.currentDate().get(Calendar.HOUR_OF_DAY) == Calendar.getInstance()
                .get(Calendar.HOUR_OF_DAY)
        }?.let {
            weatherLayout.visibility = View.VISIBLE
            ivIcon.visibility = View.VISIBLE
            // Replaces the permission toast set in the constructor, so a tap on the area, or a
            // warning tap forwarded to it, is only recorded.
            weatherLayout.setOnClickListener { view ->
                Tracker.onClick(view)
            }

            // For a temperature of 25 the text reads 25℃, with the ℃ part at 14sp in the content
            // text color.
            val spannable: Spannable =
                CustomSpan(getContext()).append(it.temperature).size("℃", DisplayUtils.sp2px(14f).toInt())
                    .color(ContextCompat.getColor(getContext(), R.color.colorTextContent)).spannable
            tvInfo.text = spannable
            val image = weatherLayout.findViewById<ImageView>(R.id.ivWeather)
            val url = if (context.isDarkMode()) it.iconDark else it.icon
            ImageLoader.with(getContext())
                .load(url)
                .into(image)
        }
        // Only the first warning's type is shown as text, while the count of all warnings goes to
        // the badge; with no warnings the loop is not started here.
        if (warns?.isNotEmpty() == true) {
            tvWarn.text = warns[0].weatherType
            loopSwitchWeatherAndWarn(warns.size)
        }
    }

    private fun loopSwitchWeatherAndWarn(warnSize: Int) {
        // Cancels any loop left from an earlier setWeather call, so only one runs at a time.
        removeCallbacks(loopCallback)
        loopCallback = object : Runnable {
            override fun run() {
                // Reposts first, so the loop keeps running every duration whichever branch is
                // taken.
                postDelayed(this, duration)
                // On the first run there is no badge yet, so the weather is hidden and the warning
                // shown; the next run reverses this. Switching starts 10 s after setWeather and
                // repeats every 10 s.
                val visible = warnBadge?.isVisible == true
                if (visible) {
                    weatherLayout.visibility = View.VISIBLE
                    hideWarn()
                } else {
                    weatherLayout.visibility = View.INVISIBLE
                    showWarn(warnSize)
                }
            }
        }
        postDelayed(loopCallback, duration)
    }

    private fun showWarn(size: Int) {
        if (warnBadge == null) {
            // Created and attached to this view once; later phases only toggle its visibility.
            warnBadge = BadgeDrawable.create(context).apply {
                badgeGravity = BadgeDrawable.TOP_END
                number = size
                horizontalOffset = DisplayUtils.dp2px(15f).toInt()
                verticalOffset = DisplayUtils.dp2px(15f).toInt()
                backgroundColor = ContextCompat.getColor(context, R.color.color_warn)
                isVisible = true
                BadgeUtils.attachBadgeDrawable(this, this@DashboardTitleView)
            }
        }
        warnBadge?.isVisible = true
        weatherWarn.visibility = View.VISIBLE
        // A tap on the warning is forwarded to the weather area, so it runs whatever listener that
        // area has at the time.
        weatherWarn.setOnClickListener { view ->
            Tracker.onClick(view)
            weatherLayout.performClick()
        }
    }

    private fun hideWarn() {
        warnBadge?.isVisible = false
        weatherWarn.visibility = View.INVISIBLE
    }
}
