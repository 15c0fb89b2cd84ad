/*
 * Base for the navigation info panels. It reads the panel's map-info JSON, turns row entries into
 * ViewInfo, and on each navigation update rewrites the shared NaviInfo's display fields into
 * styled spans: arrival time, remaining distance and time, next road name and step distance. Spans
 * are built only after a subclass's getView has set context, and they use the turn and distance
 * row styles the subclass stored there. Subclasses call this update first and then pass the same
 * NaviInfo to their row controllers.
 */
package cn.valsaro.mapcapture

import android.content.Context
import android.graphics.Color
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.app.formatDistance
import cn.valsaro.library.navi.NBTrafficStatus
import cn.valsaro.library.screencast.view.vc.NaviInfo
import cn.valsaro.library.screencast.view.vc.NaviInfoViewController
import cn.valsaro.screencast.Position
import cn.valsaro.screencast.ViewInfo
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.span.CustomSpan
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject

const val KEY_SUBVIEW = "subviewArrange"

abstract class IMapInfoViewController(info: JSONObject) : NaviInfoViewController {


    private val gson = Gson()

    protected val extra = info.getMapInfo()

    /**
     * Returns null when the map info lacks the key. Otherwise it parses that object with Gson and
     * gives it a new Position built from its height and width, with Float.MIN_VALUE for the other
     * two arguments.
     */
    fun viewInfo(type: String): ViewInfo? {
        return extra?.optJSONObject(type)?.let {
            gson.fromJson<ViewInfo>(it.toString(), ViewInfo::class.java).apply {
                position = Position(position.height, position.width, Float.MIN_VALUE, Float.MIN_VALUE)
            }
        }
    }

    /**
     * Inserted in front of the unit text of the arrival time and total distance; both are empty
     * unless a subclass overrides them.
     */
    open var arriveSpace = ""
    open var totalDistanceSpace = ""

    // 时间格式化
    protected val dateFormat = SimpleDateFormat("HH:mm")

    /**
     * Both fonts read context on first use, which happens inside the context block of
     * onNaviInfoUpdate, so context is set by then.
     */
    protected val typeFace by lazy { FontManager.getTypeface(context, context?.getString(R.string.font_mi_sans_bold)) }
    protected val typeFaceFz by lazy { FontManager.getTypeface(context, context?.getString(R.string.font_mi_sans)) }

    protected var context: Context? = null
    protected var turnViewInfo: ViewInfo? = null
    protected var distanceViewInfo: ViewInfo? = null
    protected var naviInfo: NaviInfo? = null

    open fun onTrafficProgressUpdate(progress: Int) {
    }

    open fun onTrafficStatusUpdate(status: List<NBTrafficStatus>?) {
    }

    /**
     * Before getView has set context, this only stores naviInfo and leaves its fields unchanged.
     */
    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        this.naviInfo = naviInfo
        context?.let { context ->
            val unitFontSize =
                distanceViewInfo?.ui_style?.unitFontSize?.toInt() ?: 20
            // Used for every unit suffix below. Color.parseColor throws if the configured string
            // cannot be parsed.
            val copyrightColor =
                distanceViewInfo?.ui_style?.unitFontColor?.let { Color.parseColor(it) } ?: context.resources.getColor(R.color.color_white_60)
            val resources = context.resources

            // 到达时间
            val calendar = Calendar.getInstance()
            // Arrival time is the current time plus the remaining seconds; at 14:20 with 5400 s
            // left it shows 15:50.
            calendar.add(Calendar.SECOND, naviInfo.pathRetainTime)
            val arriveTime = dateFormat.format(calendar.time)
            val pathArriveTimeShow = CustomSpan(context)
                .typeface( arriveTime, typeFace)
                .color(
                    "${arriveSpace}${ resources.getString(R.string.array_time_suffix)}",
                    copyrightColor
                )
                .size( unitFontSize)
                .typeface( typeFaceFz)
                .spannable
            naviInfo.pathArriveTimeShow = pathArriveTimeShow

            // 剩余距离
            val pathRetainDistance = naviInfo.pathRetainDistance
            var isLongKm = false // 公制 超过999999米 英制 换算后超过999 用“999+”展示
            val isMetric = UnitManager.getUnit() == Unit.METRIC
            if (isMetric) {
                // In metric, 1,200,000 m is over the limit and shows "999+", while 999,999 m shows
                // the formatted distance.
                isLongKm = pathRetainDistance > 999999
            } else {
                val kmCount = UnitManager.convertDistance(pathRetainDistance.toFloat() / 1000)
                isLongKm = kmCount > 999f
            }

            var pathRetainDistanceShow = CustomSpan(context)
            val distance = formatDistance(pathRetainDistance, context)
            pathRetainDistanceShow.typeface( if (isLongKm)  "999+" else distance.value.toString(), typeFace)
            pathRetainDistanceShow.color(
                "${totalDistanceSpace}${distance.unit}",
                copyrightColor
            )
            pathRetainDistanceShow.size( unitFontSize)
            pathRetainDistanceShow.typeface( typeFaceFz)

            naviInfo.pathRetainDistanceShow = pathRetainDistanceShow.spannable
            // 剩余时间
            var pathRetainTimeShow = CustomSpan(context)
            // The hour segment is added only when the hour count is positive, so a pair of (0, 40)
            // shows just the minutes.
            val pair =   formatTimeTime(context, naviInfo.pathRetainTime)
            val pathRetainTimeHour =  pair.first
            val pathRetainTimeMinute =  pair.second
            if (pathRetainTimeHour > 0) {
                pathRetainTimeShow
                        .typeface(  pathRetainTimeHour.toString(), typeFace)
                        .color(  context.getString(R.string.dash_navi_time_hour_short), copyrightColor)
                        .size( unitFontSize)
                        .typeface( typeFaceFz)
            }

            naviInfo.pathRetainTimeShow =
                pathRetainTimeShow.typeface(  pathRetainTimeMinute.toString(), typeFace)
                    .color( context.getString(R.string.dash_navi_time_minute_short), copyrightColor)
                    .size( unitFontSize)
                    .typeface( typeFaceFz)
                    .spannable

        // 下一路名
        val nextRoadNameColor = turnViewInfo?.ui_style
        ?.roadNameColor?.let { Color.parseColor(it) }
        // The next road name is re-wrapped in the regular font and coloured only when the turn row
        // defines roadNameColor.
        naviInfo.nextRoadName = CustomSpan(context).apply {
            typeface( naviInfo.nextRoadName?.toString(), typeFaceFz)
            nextRoadNameColor?.let { color(it) }
        }.spannable

        // 当前路段剩余距离单位字号
        val curStepRetainDistanceColorSize = turnViewInfo?.ui_style
            ?.unitFontSize?.toInt() ?: 20

        // 进入
        val entrance =
            if (showEnter()) " ${context.getString(R.string.enter)}" else ""

        // curStepRetainDistanceShow already holds the number text. The unit, plus the entrance
        // suffix when showEnter() is true, goes into the same span in the unit size, and the
        // separate unit field is then emptied.
        naviInfo.curStepRetainDistanceShow =
            CustomSpan(context).typeface( naviInfo.curStepRetainDistanceShow.toString(), typeFace)
                .size(
                    "${naviInfo.curStepRetainDistanceUnit}${entrance}",
                    curStepRetainDistanceColorSize
                )
                .typeface( typeFaceFz).spannable
        naviInfo.curStepRetainDistanceUnit = ""
    }
}

/**
 * Subclasses override this to drop the entrance word from the step distance.
 */
open fun showEnter() = true

}
