/*
 * Binds a road-book card. It derives a state of 0, 1 or 2 from location permission and the bean's
 * inMarkRange. That state picks the nearby text, the one visible status container and the click
 * target. The tab code from the adapter's eyyPage, if any, tags the click and exposure analytics
 * events.
 */
package cn.valsaro.moment.flow

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.formatDistance
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.RoadBookBean
import cn.valsaro.moment.databinding.LayoutRoadbookBinding
import cn.valsaro.moment.util.RNProviderHelper

/**
 * 路书处理holder
 */
class RoadBookHolder(binding: ViewDataBinding) : MomentsHolder(binding) {

    // 是否已经授权
    private val isLocationPermissionGranted = { context: Context ->
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    override fun bind(info: Info, tag: String?) {
        val roadBookBinding = mBinding as LayoutRoadbookBinding
        val bean = info as RoadBookBean
        val roadBook = bean.response

        // Stays empty when the adapter is not a MomentsAdapter or has no eyyPage; the click
        // listener captures it.
        var yyCode = ""
        val yyVp2 = (bindingAdapter as? MomentsAdapter)?.eyyPage
        if (yyVp2 != null) {
            yyCode = "${yyVp2.code}"
        }

        roadBookBinding.tvName.text = roadBookBinding.tvName.resources.getString(R.string.road_on_going, roadBook.title)

        // Permission is checked first, so without fine location the state is 0 whatever
        // inMarkRange holds. Any inMarkRange other than "1" or "2", including null, falls to state
        // 2.
        val state = when {
            // 未授权
            !isLocationPermissionGranted(roadBookBinding.tvName.context) -> 0
            // 不在区域内
            roadBook.inMarkRange == "2" -> 0
            // 在标记点范围内
            roadBook.inMarkRange == "1" -> 1
            // 在标记点附近
            else -> 2
        }

        roadBookBinding.tvNearby.text = when (state) {
            0 /* 无位置 未授权, 或不在区域内 */ -> {
                roadBookBinding.tvNearby.resources.getString(R.string.road_no_location)
            }
            1 /* 在标记点范围内 */ -> {
                roadBookBinding.tvNearby.resources.getString(R.string.road_within_area, roadBook.markPlaceName)
            }
            else /*  2 在标记点附近 */ -> {
                roadBookBinding.tvNearby.resources.getString(R.string.road_near_location, roadBook.markPlaceName)
            }
        }

        // When distance is null the text is left untouched, so a recycled view keeps the distance
        // from a previous bind.
        roadBookBinding.tvDistance.let {
            roadBook.distance?.let { distance ->
                it.text = formatDistance(distance.toInt(), it.context, false).toString()
            }
        }

        // Exactly one of the three status containers is visible for each state.
        roadBookBinding.clStatusNoL.isVisible = state == 0
        roadBookBinding.clStatusIn.isVisible = state == 1
        roadBookBinding.clStatusNearby.isVisible = state == 2

        // state and yyCode are captured at bind time. A click uses the state computed here and
        // does not re-check permission.
        roadBookBinding.root.setDebounceClickListener {
            AnalyticsClient.track(
                "circle_roadbook_click", mapOf(
                    "roadbook_tab" to yyCode,
                    "roadbook_id" to roadBook.id
                )
            )

            // State 0 only records the click. State 1 opens check-in with markPlaceId, and state 2
            // opens the detail page.
            when (state) {
                0 /* 未授权 */ -> {
                    // 不做处理
                }
                2 /* 标记地附近 在范围外 */ -> {
                    RNProviderHelper.openRouterBookDetail(roadBook.id)
                }
                else /* 标记地范围内 进行打卡操作 */ -> {
                    RNProviderHelper.openRouterBookDaKa(roadBook.id, roadBook.markPlaceId)
                }
            }
        }

        // Sent on every bind, so re-binding the same item while scrolling reports it again.
        AnalyticsClient.track(
            "circle_roadbook_exposure",
            mapOf(
                "link_tab" to yyCode,
                "roadbook_tab" to yyCode,
                "roadbook_id" to roadBook.id
            )
        )

    }
}
