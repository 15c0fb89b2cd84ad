package cn.valsaro.library.navi

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.valsaro.library.map.view.IValsaroMapView
import cn.valsaro.library.map.view.MapViewType

/**
 * The navigation map as a view: the current navigation manager's navi view fills it, and the
 * host's lifecycle reaches that map through ValsaroBaseMapView. mapViewType tells the main map
 * from a sub map such as the one cast to the vehicle. Throws if no navigation manager is set.
 */
class ValsaroNaviView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val mapViewType: MapViewType = MapViewType.main
) : ValsaroBaseMapView(context, attrs) {

    var naviView: IValsaroNaviView = NBNaviApi.naviManager!!.naviView(context)
        private set

    override val map: IValsaroMapView
        get() = naviView

    init {
        // The navi map fills this view.
        addView(naviView.getMapView(), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Builds the map again from the current navigation manager, after the engine was changed. */
    fun reInit() {
        removeView(naviView.getMapView())
        naviView = NBNaviApi.naviManager!!.naviView(context)
        addView(naviView.getMapView(), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
