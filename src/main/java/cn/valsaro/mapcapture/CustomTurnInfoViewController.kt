/*
 * Wraps TurnInfoViewController to change how the current step's remaining distance is shown.
 * getView picks a unit font size from the style and scale, lets the wrapped controller build the
 * view, then stretches its distance text. onNaviInfoUpdate folds the unit into the distance text
 * as a sized span and blanks the unit field before passing the info on. getView should run first
 * so unitFontSize holds the scaled value; until then it stays 20.
 */
package cn.valsaro.mapcapture

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.library.screencast.view.R
import cn.valsaro.library.screencast.view.vc.NaviInfo
import cn.valsaro.library.screencast.view.vc.NaviInfoViewController
import cn.valsaro.library.screencast.view.vc.TurnInfoViewController
import cn.valsaro.screencast.ViewInfo
import cn.valsaro.tools.span.CustomSpan

class CustomTurnInfoViewController : NaviInfoViewController {
    private val turnInfoViewController = TurnInfoViewController()

    private var viewInfo: ViewInfo? = null
    private var unitFontSize = 20
    private var ctx: Context? = null

    override fun getView(context: Context, viewInfo: ViewInfo): View {

        var fontScale = 1f

        // The scale is this view's height relative to its origin's height; with no origin it stays
        // 1.
        viewInfo.origin?.let {
            fontScale = (viewInfo.position.height / it.position.height).toFloat()
        }

        when (viewInfo.style) {
            "2_4_1" -> {
                unitFontSize = (context.resources.getDimensionPixelSize(R.dimen.turn_info_distance_unit_size_241) * fontScale).toInt()
            }

            "d1x", "d1x_1" -> {
                // An explicit ui_style unit size wins; otherwise 20 is scaled, so a scale of 1.5
                // gives 30. Other styles keep the previous value.
                unitFontSize = viewInfo.ui_style?.unitFontSize?.toInt() ?: (20 * fontScale).toInt()
            }
        }

        this.viewInfo = viewInfo
        val view = turnInfoViewController.getView(context, viewInfo)
        // layout
        view.findViewById<TextView>(R.id.tvDistance)?.let {
            val lp = it.layoutParams
            if (lp is ConstraintLayout.LayoutParams) {
                // A width of 0 lets the constraints size the view, here stretching it to the
                // parent's end.
                lp.width = 0
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            it.layoutParams = lp
        }
        return view
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        naviInfo.curStepRetainDistanceShow =
            CustomSpan(ctx)
                .append(naviInfo.curStepRetainDistanceShow.toString())
                .size(naviInfo.curStepRetainDistanceUnit, unitFontSize).spannable

        // Blanked so that the unit appears only inside the span.
        naviInfo.curStepRetainDistanceUnit = ""
        turnInfoViewController.onNaviInfoUpdate(naviInfo)
    }
}
