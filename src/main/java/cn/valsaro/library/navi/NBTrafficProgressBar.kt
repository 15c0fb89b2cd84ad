package cn.valsaro.library.navi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import cn.valsaro.library.navi.databinding.NaviTrafficbarBinding

/**
 * 交通进度条：路况条 [NBTrafficBar] 加上表示当前车辆位置的车标
 */
class NBTrafficProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = NaviTrafficbarBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.naviSdkApiTmcBarView.setCarView(binding.naviSdkApiTmcBarCar)
    }

    /**
     * totalDistance and traveledDistance in metres; the car is drawn at the remaining part of the
     * route, so with nothing travelled it stays at the bottom of the bar.
     */
    fun update(totalDistance: Int, traveledDistance: Int, status: List<NBTrafficStatus>) {
        val bar = binding.naviSdkApiTmcBarView
        bar.setData(status, totalDistance)
        bar.setCursorPos(totalDistance - traveledDistance)
        bar.invalidate()
    }

    fun setUnknownTrafficColor(color: Int) = binding.naviSdkApiTmcBarView.setUnknownTrafficColor(color)

    fun setSmoothTrafficColor(color: Int) = binding.naviSdkApiTmcBarView.setSmoothTrafficColor(color)

    fun setSlowTrafficColor(color: Int) = binding.naviSdkApiTmcBarView.setSlowTrafficColor(color)

    fun setJamTrafficColor(color: Int) = binding.naviSdkApiTmcBarView.setJamTrafficColor(color)

    fun setVeryJamTrafficColor(color: Int) = binding.naviSdkApiTmcBarView.setVeryJamTrafficColor(color)
}
