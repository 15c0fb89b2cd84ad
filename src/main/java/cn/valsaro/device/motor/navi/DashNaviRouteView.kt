/*
 * Inflates one route row into itself and exposes properties whose setters write straight into the
 * bound text views, so mBinding has to be bound before any setter runs. The init block does this
 * during construction. Each setter updates the UI before storing its value, so reading a property
 * returns the last value assigned. setDistanceAndRoadsCount is a second way to fill the distance
 * text, and it does not go through the distance property.
 */
package cn.valsaro.device.motor.navi

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import cn.valsaro.commonlibs.app.formatDistance
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutAmapNaviRouteBinding
import cn.valsaro.mapcapture.formatTimeTime

/**
 * 高德车机导航路线item
 */
class DashNaviRouteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in initView during construction, and read by every setter below.
     */
    lateinit var mBinding: LayoutAmapNaviRouteBinding

    var index: Int =-1

    /**
     * The default values here fill the backing fields without calling the setters, so no view is
     * touched before init binds the layout.
     */
    var routeSelected: Boolean = false
        set(value) {
            if (value) {
                mBinding.tvTitle.setTextColor(getColor(R.color.color_blue))
                mBinding.tvTime.setTextColor(getColor(R.color.color_blue))
                mBinding.tvDistance.setTextColor(getColor(R.color.color_blue))
                mBinding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            } else {
                mBinding.tvTitle.setTextColor(getColor(R.color.color_primary_60))
                mBinding.tvTime.setTextColor(getColor(R.color.color_primary))
                mBinding.tvDistance.setTextColor(getColor(R.color.color_primary))
                mBinding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            field = value
        }

    var title: CharSequence = ""
        set(value) {
            mBinding.tvTitle.text = value
            field = value
        }

    var time: Int = 0
        set(value) {
            // The hour part is left out when it is zero, so an hour of 0 and a minute of 25 show
            // only the minute text.
            val (hour, minute) = formatTimeTime(context, value)
            val hourStr = if (hour > 0) {
                "$hour${context.getString(R.string.dash_navi_time_hour)}"
            } else ""
            mBinding.tvTime.text = "$hourStr$minute${context.getString(R.string.dash_navi_time_minute)}"
            field = value
        }


    var distance: Int = 0
        set(value) {
            // Integer division truncates, so 2500 gives 2 km and 850 gives 850 m. Both texts end
            // with a comma.
            val km = value / 1000
            mBinding.tvDistance.text = if (km > 0) {
                "$km${context.getString(R.string.dash_navi_distance_km)},"
            } else {
                "$value${context.getString(R.string.dash_navi_distance_m)},"
            }
            field = value
        }

    var singleMode: Boolean = false
        set(value) {
            // Hides the title and centers the time and distance texts.
            if (value) {
                mBinding.tvTitle.visibility = View.GONE
                mBinding.tvTime.gravity = Gravity.CENTER_HORIZONTAL
                mBinding.tvDistance.gravity = Gravity.CENTER_HORIZONTAL
            }
            field = value
        }

    init {
        initView()
    }
    val root:View
    get() = mBinding.root

    private fun initView() {
        // The layout is inflated with attachToRoot set to false and then added by hand, so the
        // returned view is the layout's own root, which bind needs and which root later returns.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_amap_navi_route, this, false)
        addView(view)
        mBinding = LayoutAmapNaviRouteBinding.bind(view)
    }

    private fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
    /**
     * This writes tvDistance directly and leaves the distance field unchanged, so a later distance
     * assignment replaces this text.
     */
    fun setDistanceAndRoadsCount(distance: Int, roadCount: Int) {
        val distanceStr = formatDistance(distance, context).toString()
        // A count of zero or less adds no suffix, so the text is only the formatted distance.
        val roadCountStr = if (roadCount > 0) context.getString(R.string.dash_navi_road_count, roadCount) else null
        mBinding.tvDistance.text = if (!roadCountStr.isNullOrEmpty()) {
            "$distanceStr $roadCountStr"
        } else distanceStr
    }

}
