/*
 * Shows a compact navigation panel inside the shared navigation fragment. It inflates its own
 * layout, hands that layout's turn-tip image and traffic progress bar to the navigation view, and
 * rewrites its text fields on every navigation info update. Padding for the custom view area can
 * be requested before the view exists; it is kept in a Rect and applied once onViewCreated runs.
 * Each update formats the next-step distance, the remaining distance and time, and a clock-time
 * arrival into one spannable line. In non-GPS navigation it also drives the traffic bar against
 * the first remaining distance it saw.
 */
package cn.valsaro.library.amap.navi

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.valsaro.library.amap.CustomSpan
import cn.valsaro.library.amap.R

import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.model.AMapTrafficStatus
import com.amap.api.navi.model.NaviInfo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class AMapDashNaviFragment : AMapNaviFragment() {
    /**
     * Holds padding requested while no view existed; onViewCreated reads it back and applies it.
     */
    private var padding: Rect? = null

    private var textNextRoadName: TextView? = null
    private var textNextRoadDistance: TextView? = null
    private var tvRetainDistance: TextView? = null
    /**
     * Holds the remaining route distance from the first non-null update and serves as the bar's
     * total; this fragment never resets it.
     */
    private var totalDistance: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dash_navi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The navigation view gets this layout's own turn-tip and traffic views, and
        // onNaviInfoUpdate reaches them only through these two properties.
        mAMapNaviView?.lazyNextTurnTipView = view.findViewById(R.id.nextTurnTipView)
        mAMapNaviView?.lazyTrafficProgressBarView =
            view.findViewById(R.id.trafficProgressBar)
        textNextRoadName = view.findViewById(R.id.tvNextRoadName)
        textNextRoadDistance = view.findViewById(R.id.tvNextRoadDistance)
        tvRetainDistance = view.findViewById(R.id.tvRetainDistance)
        // Applies padding that setCustomViewPadding stored before the view was created; without a
        // stored Rect nothing changes.
        padding?.let {
            view.findViewById<View>(R.id.customView)?.let { customView ->
                customView.setPadding(it.left, it.top, it.right, it.bottom)
            }
        }
    }

    override fun setCustomViewPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // With no view there is nothing to pad yet, so the values wait in padding until
        // onViewCreated.
        if (view == null) {
            padding = Rect(left, top, right, bottom)
        } else {
            view?.findViewById<View>(R.id.customView)?.let { customView ->
                customView.setPadding(left, top, right, bottom)
            }
        }
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        super.onNaviInfoUpdate(naviInfo)
        if (naviInfo == null) return
        // A bitmap supplied by the SDK takes priority; otherwise the turn icon is chosen by its
        // type number.
        if (naviInfo.iconBitmap != null) {
            mAMapNaviView?.lazyNextTurnTipView?.setImageBitmap(naviInfo.iconBitmap)
        } else {
            mAMapNaviView?.lazyNextTurnTipView?.iconType = naviInfo.iconType
        }
        textNextRoadName?.text = naviInfo.nextRoadName
        textNextRoadDistance?.text = formatKM(naviInfo.curStepRetainDistance)

        // For example, pathRetainTime 3725 s gives hh = 1 and minutes 62 % 60 = 2, shown as
        // 1小时2分钟; under an hour only the minutes part appears.
        val hh = TimeUnit.SECONDS.toHours(naviInfo.pathRetainTime.toLong())
        val mintues = TimeUnit.SECONDS.toMinutes(naviInfo.pathRetainTime.toLong()) % 60

        var timeStr = ""
        if (hh > 0) {
            timeStr = "${hh}小时"
        }
        timeStr += "${mintues}分钟"

        // The arrival time is the current clock plus the remaining seconds, printed in 24-hour
        // HH:mm form.
        val cdt = Calendar.getInstance().apply {
            add(Calendar.SECOND, naviInfo.pathRetainTime)
        }
        val sdf = SimpleDateFormat("HH:mm")
        val arriveTime = sdf.format(cdt.time) + "到达"

        val span = CustomSpan(requireContext())
            .append(formatKM(naviInfo.pathRetainDistance)).append(" ")
            .append(timeStr).append(" ")
            .color(
                arriveTime,
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorContent
                )
            )
        tvRetainDistance?.text = span.spannable
        if (totalDistance == null) {
            totalDistance = naviInfo.pathRetainDistance
        }
        val aMapNavi = mAMapNavi
        // Navi type 0 is real GPS navigation; other modes get a plain progress bar
        if (aMapNavi == null || aMapNavi.naviType != 0) {
            // The bar gets a single status entry with status 1, and the remaining distance is
            // measured against the fixed total from the first update.
            mAMapNaviView?.lazyTrafficProgressBarView?.let { progressBar ->
                var status: AMapTrafficStatus = AMapTrafficStatus()
                status.status = 1
                val list: MutableList<AMapTrafficStatus> = ArrayList()
                list.add(status)
                progressBar.update(
                    totalDistance!!,
                    naviInfo.pathRetainDistance,
                    list
                )
            }
        }

    }

    /**
     * Values under 1000 print unchanged with 米. Larger values are rounded down before conversion:
     * 1234 becomes 1230 and prints 1.23公里, 12345 becomes 12300 and prints 12.3公里, and 123456
     * prints 123公里 by integer division.
     */
    private fun formatKM(distance: Int): String {
        return when {
            distance == 0 -> {
                "0米"
            }
            distance < 100 -> {
                "${distance}米"
            }
            distance in 100..999 -> {
                "${distance}米"
            }
            distance in 1000..9999 -> {
                "${((distance / 10) * 10).toDouble() / 1000}公里"
            }
            distance in 10000..99999 -> {
                "${((distance / 100) * 100).toDouble() / 1000}公里"
            }
            else -> {
                "${distance / 1000}公里"
            }
        }
    }

    override fun initOption(option: AMapNaviViewOptions) {
        super.initOption(option)
        // Turns off the SDK's built-in layout; this fragment's own views take its place.
        option.isLayoutVisible = false
    }
}
