/*
 * Builds screencast views by looking up a controller for each ViewInfo type, then forwards
 * navigation updates to those controllers. inflate records each controller it uses, so
 * onNaviInfoUpdate reaches only controllers of views inflated so far; a type with no controller,
 * or a controller that returns no view, gets a plain TextView. The companion holds shared
 * settings: the drawing order, copied to ScreenCastLayoutInflater whenever set, and a typeface
 * applied to view trees through changeDefaultFont.
 */
package cn.valsaro.library.screencast.view

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.widget.TextView

import cn.valsaro.library.screencast.view.vc.CrossImageViewController
import cn.valsaro.library.screencast.view.vc.DistanceInfoViewController
import cn.valsaro.library.screencast.view.vc.LanesViewController
import cn.valsaro.library.screencast.view.vc.NaviInfo
import cn.valsaro.library.screencast.view.vc.NaviInfoViewController
import cn.valsaro.library.screencast.view.vc.TurnInfoViewController
import cn.valsaro.screencast.ScreenCastLayoutInflater
import cn.valsaro.screencast.ViewInfo

const val TYPE_ROADLINE = "roadLine"
const val TYPE_CROSSIMAGE = "crossImage"
const val TYPE_TURNINFO = "turnInfo"

class NaviScreenCastLayoutInflater : ScreenCastLayoutInflater {

    companion object {
        /**
         * 显示view的层级顺序
         */
        var viewTypeZOrders: List<String>? = null
            set(value) {
                // Assigning here also updates ScreenCastLayoutInflater; the companion init uses
                // this setter with baseMap listed first and turnInfo last.
                field = value
                ScreenCastLayoutInflater.viewTypeZOrders = value
            }

        /**
         * 车道线显示时隐藏下一路口距离信息
         */
        var hideDistanceInfoWhenLanesShow: Boolean = true
        /** 整体字体 */
        private var typeface: Typeface? = null
        fun getTypeface(): Typeface? = typeface
        fun setTypeface(typeface: Typeface?) {
            this.typeface = typeface
        }

        /**
         * Does nothing while no typeface is set, since changeDefaultFont returns early on null.
         */
        fun setTypeface(view: View) {
            changeDefaultFont(view, typeface)
        }

        init {
            viewTypeZOrders = listOf(
                    "baseMap",
                    "distanceInfo",
                    TYPE_CROSSIMAGE,
                    TYPE_ROADLINE,
                    TYPE_TURNINFO
            )
        }
    }

    private val viewControllers = ArrayList<NaviInfoViewController>()
    /** 导航信息界面展示控制 key类型，值控制器 */
    private val naviInfoVCMap = mutableMapOf<String, NaviInfoViewController>(
            TYPE_TURNINFO to TurnInfoViewController(),
            "distanceInfo" to DistanceInfoViewController(),
            TYPE_ROADLINE to LanesViewController(),
            TYPE_CROSSIMAGE to CrossImageViewController()
    )

    /**
     * 自定义View控制器
     * @param type 类型，从[ViewInfo.type]获取
     */
    fun putViewController(type: String, controller: NaviInfoViewController) {
        // Replaces any controller for the same type, defaults included; only later inflate calls
        // use it.
        naviInfoVCMap[type] = controller
    }

    override fun inflate(context: Context, viewInfo: ViewInfo): View {
        Log.d("ScreenCastLayoutInflate", "inflate: ${viewInfo.type}")
        val vc = naviInfoVCMap[viewInfo.type]
        if(vc != null) {
            // The controller is recorded even when getView returns null; inflating one type twice
            // adds the same instance twice, so it then gets each update twice.
            viewControllers.add(vc)
            vc.getView(context, viewInfo)?.also { return it }
        }
        // 其他的暂时使用默认View展示，例如BaseMap
        return TextView(context)
    }

    fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        viewControllers.forEach { it.onNaviInfoUpdate(naviInfo) }
    }
}
