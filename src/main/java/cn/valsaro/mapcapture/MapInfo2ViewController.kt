/*
 * Builds the panel as a vertical LinearLayout with the distanceInfo row before the turnInfo row,
 * each scaled by the panel's size relative to its origin. Each row's ViewInfo is stored so the
 * base class styles its spans from the scaled values. On each navigation update, the base class
 * first rewrites the NaviInfo, and then both row controllers receive it.
 */
package cn.valsaro.mapcapture

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import cn.valsaro.library.screencast.view.vc.DistanceInfoViewController
import cn.valsaro.library.screencast.view.vc.NaviInfo
import cn.valsaro.library.screencast.view.vc.TurnInfoViewController
import cn.valsaro.screencast.ViewInfo
import cn.valsaro.screencast.updateLayoutParams

import org.json.JSONObject

private const val TAG = "MapInfo2ViewController"

/**
 * The map info panel of the "f43" layout: the distance row above the turn row, each
 * scaled like the panel, with no lane or cross image rows.
 */
internal class MapInfo2ViewController(info: JSONObject) : IMapInfoViewController(info) {
    private val turnInfoViewController = TurnInfoViewController()
    private val distanceInfoViewController = DistanceInfoViewController()

    override fun getView(context: Context, viewInfo: ViewInfo): View {
        this.context = context
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // Scale is the panel height over the origin height, so 240 over 120 gives 2; without an
        // origin it is 1.
        val scale = viewInfo.origin?.let { (viewInfo.position.height / it.position.height).toFloat() } ?: 1f
        // If a row fails, the error is logged and the container is returned with the rows added
        // before it.
        runCatching {
            listOf("distanceInfo", "turnInfo").forEach { type ->
                viewInfo(type)?.scale(scale)?.also { info ->
                    val view = if (type == "turnInfo") {
                        turnViewInfo = info
                        turnInfoViewController.getView(context, info)
                    } else {
                        distanceViewInfo = info
                        distanceInfoViewController.getView(context, info)
                    }
                    // Each row's layout params come from its own scaled ViewInfo.
                    view.updateLayoutParams(info)
                    container.addView(view)
                }
            }
        }.onFailure {
            Log.e(TAG, "getView: ", it)
        }
        return container
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        // The base update runs first so the rows get the styled spans.
        super.onNaviInfoUpdate(naviInfo)
        turnInfoViewController.onNaviInfoUpdate(naviInfo)
        distanceInfoViewController.onNaviInfoUpdate(naviInfo)
    }
}
