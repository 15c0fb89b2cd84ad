/*
 * Builds a navigation info panel from a JSON layout and refreshes it on each navigation update.
 * getView makes a vertical column that holds the distance and turn views. Below them it adds a
 * frame in which a lane-plus-cross container and a standalone cross container overlap. Each child
 * is scaled by this view's height relative to its origin's. onNaviInfoUpdate forwards the data to
 * every child controller and switches container visibility and backgrounds, so the views and
 * rounded drawables it touches exist only after getView has run.
 */
package cn.valsaro.mapcapture

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.valsaro.commonres.widget.RoundCornerConstraintLayout
import cn.valsaro.commonres.widget.RoundCornerLinearLayout
import cn.valsaro.library.screencast.view.NaviScreenCastLayoutInflater
import cn.valsaro.library.screencast.view.vc.CrossImageViewController
import cn.valsaro.library.screencast.view.vc.DistanceInfoViewController
import cn.valsaro.library.screencast.view.vc.LanesViewController
import cn.valsaro.library.screencast.view.vc.NaviInfo
import cn.valsaro.library.screencast.view.vc.TurnInfoViewController
import cn.valsaro.screencast.ViewInfo
import cn.valsaro.screencast.updateLayoutParams

import com.google.gson.Gson
import com.google.gson.JsonArray

import org.json.JSONObject

/**
 * Two CrossImageViewController instances show the same cross image in two places: one under the
 * lanes in the combined container, one in the standalone container.
 */
internal class MapInfoViewController(info: JSONObject) : IMapInfoViewController(info) {
    private val turnInfoViewController = TurnInfoViewController()
    private val crossImageViewController = CrossImageViewController()
    private val singleCrossImageViewController = CrossImageViewController()
    private val distanceInfoViewController = DistanceInfoViewController()
    private val lanesViewController = LanesViewController(Color.BLACK, false)
    private val gson = Gson()
    private var turnInfoView: View? = null
    private var laneAndCrossViewContainer: RoundCornerLinearLayout? = null
    private var singleCrossViewContainer: RoundCornerConstraintLayout? = null
    private var crossImageView: View? = null
    /**
     * Background colors and drawables that onNaviInfoUpdate swaps in; the rounded ones stay null
     * unless the layout's ui_style has a cornerRadius.
     */
    private val turnInfoBgColor = Color.parseColor("#2C2C2C")
    private var laneBgColor = Color.parseColor("#2D67FF")
    private var turnInfoRectDrawable = ColorDrawable(turnInfoBgColor)
    private var turnInfoRoundBottomBackground: Drawable? = null
    private var laneRoundBottomBackground: Drawable? = null
    private var lanesView: View? = null
    /**
     * Any failure while building is caught and printed, so the caller always gets the root
     * FrameLayout, possibly only partly filled.
     */
    override fun getView(context: Context, viewInfo: ViewInfo): View {
        val rootView = FrameLayout(context)
        runCatching {
            this@MapInfoViewController.context = context
            NaviScreenCastLayoutInflater.hideDistanceInfoWhenLanesShow = false
            // Each child ViewInfo is scaled by this factor; a view height of 200 against an origin
            // height of 400 gives 0.5, and with no origin the sizes are used as is.
            val scale = viewInfo.origin?.let {
                //找父容器的缩放比例
                (viewInfo.position.height / it.position.height).toFloat()
            } ?: 1f
            val linearLayoutContainer = RoundCornerLinearLayout(context)
            linearLayoutContainer.orientation = LinearLayout.VERTICAL
            laneAndCrossViewContainer = RoundCornerLinearLayout(context)
            laneAndCrossViewContainer!!.orientation = LinearLayout.VERTICAL
            singleCrossViewContainer = RoundCornerConstraintLayout(context)
            rootView.addView(
                linearLayoutContainer,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            // Views added this way stack in the vertical column in the order added: distance, then
            // turn, then the lane/cross frame added further down.
            fun addToLayout(view: View, info: ViewInfo) {
                view.updateLayoutParams(info)
                linearLayoutContainer.addView(view)
            }
            fun setSubviewGone(view: View, id: Int) {
                val subView = view.findViewById<View>(id)
                subView.visibility = View.GONE
            }
            viewInfo("distanceInfo")?.scale(scale)?.also { info ->
                distanceViewInfo = info
                val view = distanceInfoViewController.getView(context, info)
                // subviewArrange lists which of the three text fields stay visible; a missing or
                // unreadable array falls back to all three, while [1, 3] keeps arrival time and
                // duration and hides distance.
                val array: JsonArray? = if (distanceViewInfo?.uiStyle?.has("subviewArrange") == true) {
                    runCatching { distanceViewInfo?.uiStyle?.getAsJsonArray("subviewArrange") }.getOrNull()
                } else {
                    null
                }
                val List = array?.map { it.asInt } ?: listOf(1, 2, 3)
                if (!List.contains(1)) {//到达时间
                    setSubviewGone(view, R.id.tvArvTime)
                }
                if (!List.contains(2)) {//距离
                    setSubviewGone(view, R.id.tvDistance)
                }
                if (!List.contains(3)) {//时长
                    setSubviewGone(view, R.id.tvDuration)
                }
                addToLayout(view, info)
            }

            viewInfo("turnInfo")?.scale(scale)?.also { info ->
                turnViewInfo = info
                turnInfoView = turnInfoViewController.getView(context, info)
                addToLayout(turnInfoView!!, info)
            }

            // Both containers are placed in one frame and overlap, so the visibility set in
            // onNaviInfoUpdate decides which one is seen.
            val frameLayout = FrameLayout(context)
            frameLayout.addView(
                laneAndCrossViewContainer!!,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            frameLayout.addView(
                singleCrossViewContainer!!,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            linearLayoutContainer.addView(
                frameLayout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            viewInfo("roadLine")?.scale(scale)?.also { info ->
                val laneView = lanesViewController.getView(context, info)
                // This color replaces the default lane color before the cornerRadius block below
                // builds the rounded lane background, so that background picks it up.
                info.ui_style?.backgroundColor?.also {
                    laneBgColor = Color.parseColor(it)
                }
                laneView.updateLayoutParams(info)
                lanesView = laneView
                laneAndCrossViewContainer?.addView(laneView)
            }

            viewInfo("crossImage")?.scale(scale)?.also { info ->
                crossImageView = crossImageViewController.getView(context, info).apply {
                    updateLayoutParams(info)
                    laneAndCrossViewContainer?.addView(this)
                }
                singleCrossImageViewController.getView(context, info).apply {
                    updateLayoutParams(info)
                    singleCrossViewContainer?.addView(this)
                }
            }

            // The outer column rounds all corners, the inner containers only the bottom two;
            // RoundRectShape takes x/y radius pairs from top-left clockwise, so the four leading
            // zeros leave the top corners square.
            viewInfo.ui_style?.cornerRadius?.apply {
                linearLayoutContainer.setRound(this)
                laneAndCrossViewContainer?.setRound(0f, 0f, this, this)
                singleCrossViewContainer?.setRound(0f, 0f, this, this)
                val array = floatArrayOf(0f, 0f, 0f, 0f, this, this, this, this)
                turnInfoRoundBottomBackground = ShapeDrawable().apply {
                    shape = RoundRectShape(array, null, null)
                    paint.color = turnInfoBgColor
                }
                laneRoundBottomBackground = ShapeDrawable().apply {
                    shape = RoundRectShape(array, null, null)
                    paint.color = laneBgColor
                }

            }


        }.onFailure {
            it.printStackTrace()
        }
        return rootView
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        super.onNaviInfoUpdate(naviInfo)
        turnInfoViewController.onNaviInfoUpdate(naviInfo)
        distanceInfoViewController.onNaviInfoUpdate(naviInfo)

        // A null or empty lanesIcon counts as no lanes.
        val hasLanes = !naviInfo.lanesIcon.isNullOrEmpty()
        @Suppress("KotlinConstantConditions") val hasCrossImage = naviInfo.crossImage != null
        // No lanes hides the combined container and shows the standalone cross only when a cross
        // image exists. Lanes plus a cross shows the combined container with a flat lane color.
        // Lanes alone shows the combined container and gives the lane view the bottom-rounded
        // background, leaving the standalone container's visibility unchanged.
        if (!hasLanes) {
            //没有路口 不显示lane 和cross
            laneAndCrossViewContainer?.visibility = View.INVISIBLE
            singleCrossViewContainer?.visibility =
                if (!hasCrossImage) View.INVISIBLE else View.VISIBLE
        } else if (hasCrossImage) {
            lanesView?.setBackgroundColor(laneBgColor)
            //同时显示
            laneAndCrossViewContainer?.visibility = View.VISIBLE
            singleCrossViewContainer?.visibility = View.INVISIBLE
        } else {
            //只有一个lane
            laneAndCrossViewContainer?.visibility = View.VISIBLE
            lanesView?.background = laneRoundBottomBackground
        }

        crossImageViewController.onNaviInfoUpdate(naviInfo)
        singleCrossImageViewController.onNaviInfoUpdate(naviInfo)
        lanesViewController.onNaviInfoUpdate(naviInfo)

        // The turn view gets rounded bottom corners only when there are neither lanes nor a cross
        // image and a corner radius was configured; otherwise it falls back to the plain
        // rectangle.
        if (!hasLanes && !hasCrossImage && turnInfoRoundBottomBackground != null) {
            turnInfoView?.background = turnInfoRoundBottomBackground
        } else {
            turnInfoView?.background = turnInfoRectDrawable

        }
    }

}
