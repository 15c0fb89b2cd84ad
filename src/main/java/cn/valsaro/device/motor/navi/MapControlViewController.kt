/*
 * Connects the four card buttons of the map-control layout (traffic, view orientation, zoom in,
 * zoom out) to the main map and an optional mini map. Each toggle starts from the value read from
 * NaviSpManager and keeps its current state in a local variable that its click listener captures.
 * A click writes the new value into mainNaviViewOptions and subNaviViewOptions, re-applies them to
 * the maps, saves the value back and records a click event. The zoom buttons act on the maps
 * directly, then copy the main map's resulting level into both option objects and NaviSpManager.
 * The owner sets the option objects and miniMap after construction; until then, toggles only
 * change the button and the saved setting.
 */
package cn.valsaro.device.motor.navi

import android.content.Context
import android.widget.Toast
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutNaviCardButtonBinding
import cn.valsaro.device.databinding.LayoutNaviMapControlBinding
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NaviViewOptions
import cn.valsaro.tools.util.DisplayUtils

/**
 * 地图操作控制部分：路况、视角、缩放
 */
class MapControlViewController(
    val viewBinding: LayoutNaviMapControlBinding,
    val mainMap: IValsaroNaviView
) {
    /**
     * Taken from the layout's root view and used for strings, colors and toasts.
     */
    private val context: Context = viewBinding.root.context
    /**
     * Options object for the main map. Toggles change it in place and send it again.
     * onUiModeChanged reads carup and trafficLine from it, treating null as false.
     */
    var mainNaviViewOptions: NaviViewOptions? = null
    /**
     * Second map that follows every toggle and zoom step; null means only the main map is driven.
     */
    var miniMap: IValsaroNaviView? = null
    /**
     * Options for miniMap only; if miniMap is null while this is set, its fields still change but
     * nothing is applied.
     */
    var subNaviViewOptions: NaviViewOptions? = null

    init {
        viewBinding.trafficLayout.run {
            // Forces a 24dp square icon before the first image is set.
            val layoutParams = ivIcon.layoutParams
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            layoutParams.width = DisplayUtils.dp2px(24)
            layoutParams.height = layoutParams.width
            ivIcon.layoutParams = layoutParams

            // Read only once; after this the captured variable, not the options object, decides
            // what the next click toggles to.
            var isTrafficOn = NaviSpManager.showTrafficLine()
            tvText.text = tvText.context.getString(R.string.traffic_condition)
            updateTrafficIcon(this, isTrafficOn)
            // Order per click: button icon, maps, saved setting, analytics.
            root.setOnClickListener {
                isTrafficOn = !isTrafficOn
                updateTrafficIcon(this, isTrafficOn)
                updateTrafficMap(isTrafficOn)
                NaviSpManager.setShowTrafficLine(isTrafficOn)
                root.trackButtonClick(if (isTrafficOn) "路况开" else "路况关")
            }
        }

        viewBinding.visualLayout.run {
            val layoutParams = ivIcon.layoutParams
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            layoutParams.width = DisplayUtils.dp2px(24)
            layoutParams.height = layoutParams.width
            ivIcon.layoutParams = layoutParams

            var isCarUp = NaviSpManager.isNaviVisualCarup()
            updateVisualIcon(this, isCarUp)
            root.setOnClickListener {
                isCarUp = !isCarUp
                updateVisualIcon(this, isCarUp)
                updateVisualMap(isCarUp)
                // Saved as an int: 0 for car-up, 1 for north-up; naviViewOptions reads it back
                // through isNaviVisualCarup.
                NaviSpManager.setNaviVisual(if (isCarUp) 0 else 1)
                root.trackButtonClick(if (isCarUp) "车头方向" else "正北方向")
            }
        }

        // Shared by both zoom buttons, so a press on either one replaces the other's message.
        var toast: Toast? = null // 缩放失败提示 toast
        viewBinding.zoomIn.run {
            ivIcon.setImageResource(R.mipmap.ic_zoom_in)
            root.setOnClickListener {
                // False means the main map was already at its maximum; only this result decides
                // the warning, and miniMap's result is ignored.
                val isNotMax = mainMap.zoomIn()
                // 只有一个 toast，取消旧的改为显示最新的
                toast?.cancel()
                if (!isNotMax) {
                    toast = context.showToast(R.string.alert_max_zoom_level)
                }
                miniMap?.zoomIn()
                // Must run after both zoom calls so it reads the level the main map has reached.
                updateZoomLevel()
                root.trackButtonClick("放大")
            }
        }

        viewBinding.zoomOut.run {
            ivIcon.setImageResource(R.mipmap.ic_zoom_out)
            root.setOnClickListener {
                val isNotMin = mainMap.zoomOut()
                // 只有一个 toast，取消旧的改为显示最新的
                toast?.cancel()
                if (!isNotMin) {
                    toast = context.showToast(R.string.alert_mini_zoom_level)
                }
                miniMap?.zoomOut()
                updateZoomLevel()
                root.trackButtonClick("缩小")
            }
        }
    }

    private fun updateTrafficIcon(binding: LayoutNaviCardButtonBinding, isChecked: Boolean) {
        binding.ivIcon.setImageResource(getTrafficIcon(isChecked))
    }

    private fun updateVisualIcon(binding: LayoutNaviCardButtonBinding, isChecked: Boolean) {
        binding.ivIcon.setImageResource(getVisualIcon(isChecked))
        binding.tvText.text = context.getString(if (isChecked) R.string.car_up else R.string.north_up)
    }

    private fun updateTrafficMap(isTrafficOn: Boolean) {
        mainNaviViewOptions?.run {
            trafficLine = isTrafficOn
            mainMap.updateNaviViewOptions(this)
        }
        subNaviViewOptions?.run {
            trafficLine = isTrafficOn
            miniMap?.updateNaviViewOptions(this)
        }
    }

    private fun updateVisualMap(isCarUp: Boolean) {
        mainNaviViewOptions?.run {
            carup = isCarUp
            mainMap.updateNaviViewOptions(this)
        }
        subNaviViewOptions?.run {
            carup = isCarUp
            miniMap?.updateNaviViewOptions(this)
        }
    }

    private fun updateZoomLevel() {
        // toInt drops the fraction, e.g. 17.6 is stored as 17. The maps are not updated here; the
        // options only record the level, so the next toggle re-applies them with the current zoom.
        val zoomLevel = mainMap.getZoomLevel().toInt()
        mainNaviViewOptions?.run {
            zoom = zoomLevel
        }
        subNaviViewOptions?.run {
            zoom = zoomLevel
        }
        // Saved so naviViewOptions can restore this level on the next start.
        NaviSpManager.setZoomLevel(zoomLevel)
    }

    private fun getVisualIcon(isCarUp: Boolean): Int {
        return if (isCarUp) R.mipmap.ic_car_up else R.mipmap.ic_north_up
    }

    private fun getTrafficIcon(isTrafficOn: Boolean): Int {
        return if (isTrafficOn) R.mipmap.ic_traffic_on else R.mipmap.ic_traffic_off
    }

    /**
     * Sets colors and images again so they are resolved under the new UI mode; the toggle icons
     * follow the main options, so a null options object shows the north-up and traffic-off icons.
     */
    fun onUiModeChanged() {
        viewBinding.visualLayout.run {
            root.setCardBackgroundColor(context.getColor(R.color.color_card_bg))
            tvText.setTextColor(context.getColor(R.color.colorTextTitle))
            ivIcon.setImageResource(getVisualIcon(mainNaviViewOptions?.carup ?: false))
        }
        viewBinding.trafficLayout.run {
            root.setCardBackgroundColor(context.getColor(R.color.color_card_bg))
            tvText.setTextColor(context.getColor(R.color.colorTextTitle))
            ivIcon.setImageResource(getTrafficIcon(mainNaviViewOptions?.trafficLine ?: false))
        }
        viewBinding.zoomIn.run {
            root.setCardBackgroundColor(context.getColor(R.color.color_card_bg))
            ivIcon.setImageResource(R.mipmap.ic_zoom_in)
        }
        viewBinding.zoomOut.run {
            root.setCardBackgroundColor(context.getColor(R.color.color_card_bg))
            ivIcon.setImageResource(R.mipmap.ic_zoom_out)
        }
    }
}
