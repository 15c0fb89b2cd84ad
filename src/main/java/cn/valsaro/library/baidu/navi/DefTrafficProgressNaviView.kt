/*
 * Builds a traffic progress bar view and keeps it in step with route-distance and road-condition
 * updates. createProgressBarView creates the bar, stores it and styles it from optional colors and
 * sizes. updateRoadCondition and updateDistance share the status list and the last distances, so
 * whichever arrives later redraws the bar with both. Redraws are posted to the bar's message
 * queue, and each public method swallows exceptions through runCatching.
 */
package cn.valsaro.library.baidu.navi

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.DrawableRes
import cn.valsaro.library.map.dp2px
import cn.valsaro.library.navi.NBTrafficBar
import cn.valsaro.library.navi.NBTrafficProgressBar
import cn.valsaro.library.navi.NBTrafficStatus
import java.util.ArrayList

class DefTrafficProgressNaviView(val context: Context) : TrafficProgressNaviView {

    private var trafficProgressBar: NBTrafficProgressBar? = null
    /**
     * Starts with one entry of status 1, so the bar has a segment to draw and updateDistance
     * passes its empty check before any road conditions arrive.
     */
    private var trafficStatus: MutableList<NBTrafficStatus> = ArrayList<NBTrafficStatus>().apply {
        add(NBTrafficStatus().apply { status = 1 })
    }
    /**
     * Both distances stay null until updateDistance first runs, which tells updateRoadCondition
     * whether there is anything to replay.
     */
    private var traveledDistance: Int? = null
    private var totalDistance: Int? = null

    override fun updateRoadCondition(conditions: List<NBTrafficStatus>) {
        runCatching {
            // The list is refilled in place; an empty conditions list leaves it empty, which makes
            // later updateDistance calls skip the redraw.
            this.trafficStatus.clear()
            this.trafficStatus.addAll(conditions)

            // Redraws only when both distances are known, e.g. after updateDistance(5000, 1200) a
            // new conditions list redraws with 5000 total and 1200 traveled.
            totalDistance?.let { total ->
                traveledDistance?.let { traveled ->
                    updateDistance(total, traveled)
                }
            }
        }
    }

    override fun updateDistance(totalDistance: Int, traveledDistance: Int) {
        runCatching {
            // Distances are stored before the empty check, so a later updateRoadCondition can
            // still replay them.
            this.totalDistance = totalDistance
            this.traveledDistance = traveledDistance
            if (trafficStatus.isEmpty()) {
                // runCatching is inline, so this return leaves updateDistance itself.
                return
            }
            // Nothing happens when no bar has been created yet, and the posted lambda reads
            // trafficStatus when it runs, not when it is posted.
            trafficProgressBar?.post {
                trafficProgressBar?.update(totalDistance, traveledDistance, trafficStatus)
            }
        }
    }

    override fun createProgressBarView(
            unknownColor: Int?,
            smoothColor: Int?,
            slowColor: Int?,
            jamColor: Int?,
            veryJamColor: Int?,
            backgroundColor: Int?,
            throughBgColor: Int?,
            colorBarMargin: Int?,
            carHeight: Int?,
            padding: Int?,
            @DrawableRes icon: Int?
    ): View {
        val progressBar = NBTrafficProgressBar(context)
        // Each call replaces the stored bar, so later updates reach only the most recently created
        // view.
        trafficProgressBar = progressBar
        // Draws an initial state of 0 traveled out of 100 with the current statuses.
        progressBar.update(100, 0, trafficStatus)
        unknownColor?.let { color ->
            progressBar.setUnknownTrafficColor(color)
        }
        smoothColor?.let { color ->
            progressBar.setSmoothTrafficColor(color)
        }
        slowColor?.let { color ->
            progressBar.setSlowTrafficColor(color)
        }
        jamColor?.let { color ->
            progressBar.setJamTrafficColor(color)
        }
        veryJamColor?.let { color ->
            progressBar.setVeryJamTrafficColor(color)
        }

        icon?.let {
            progressBar.findViewById<ImageView>(R.id.navi_sdk_apiTmcBarCar)?.setImageResource(icon)
        }

        // The rounded background, the padding margins, the through color and the car height are
        // all applied only when backgroundColor is given.
        backgroundColor?.let { bgColor ->
            val drawable = ShapeDrawable()
            // The same radius fills all eight corner values, giving four equal round corners with
            // no inner cutout.
            val radius = dp2px(14f)
            drawable.shape = RoundRectShape(
                    floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
                    null,
                    null
            )
            drawable.paint.color = bgColor

            val container = progressBar.findViewById<View>(R.id.navi_sdk_tmc_bar_container)
            container?.let {
                it.background = drawable
                padding?.let { padding ->
                    val layoutParams = container.layoutParams
                    // Margins change only when the container's params support them; reassigning
                    // layoutParams requests a new layout.
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        layoutParams.setMargins(padding, padding, padding, padding)
                    }
                    container.layoutParams = layoutParams
                }
            }

            val throughColor = progressBar.findViewById<View>(R.id.navi_sdk_apiTmcBarView)
            // The through color and car height apply only when this view is an NBTrafficBar;
            // otherwise both are skipped.
            if (throughColor is NBTrafficBar) {
                throughBgColor?.let {
                    throughColor.setThroughBgColor(it)
                }
                carHeight?.let {
                    throughColor.setCarHeight(it)
                }
            }
        }

        // Without an explicit margin, use a fifth of the bar width once it has been laid out
        colorBarMargin?.let { margin ->
            setBarMargin(progressBar, margin)
        } ?: progressBar.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            // Runs once, because the listener removes itself first; e.g. a bar 500 px wide gets
            // 100 px on each side, and returning true lets this frame draw.
            override fun onPreDraw(): Boolean {
                progressBar.viewTreeObserver.removeOnPreDrawListener(this)
                val margin = progressBar.width / 5
                setBarMargin(progressBar, margin)
                return true
            }
        })

        return progressBar
    }

    /**
     * Applies one margin to all four sides of the color bar, doing nothing if the view is absent
     * or its params are not margin params.
     */
    private fun setBarMargin(progressBar: NBTrafficProgressBar, margin: Int) {
        progressBar.findViewById<View>(R.id.navi_sdk_apiTmcBarView)?.let { trafficBar ->
            val layoutParams = trafficBar.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.setMargins(margin, margin, margin, margin)
            }
            trafficBar.layoutParams = layoutParams
        }
    }

}
