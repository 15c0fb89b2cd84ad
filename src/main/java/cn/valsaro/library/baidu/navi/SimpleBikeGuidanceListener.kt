/*
 * Implements every bike route guidance callback as an empty method, so a subclass overrides only
 * the events it handles and the rest are ignored. Each callback accepts null arguments and does
 * nothing with them.
 */
package cn.valsaro.library.baidu.navi

import android.graphics.drawable.Drawable
import com.baidu.mapapi.bikenavi.adapter.IBRouteGuidanceListener
import com.baidu.mapapi.bikenavi.model.BikeRouteDetailInfo
import com.baidu.mapapi.bikenavi.model.IBRouteIconInfo
import com.baidu.mapapi.walknavi.model.RouteGuideKind

open class SimpleBikeGuidanceListener : IBRouteGuidanceListener {
    override fun onRouteGuideKind(p0: RouteGuideKind?) {
    }

    override fun onRoadGuideTextUpdate(p0: CharSequence?, p1: CharSequence?) {
    }

    override fun onRemainDistanceUpdate(p0: CharSequence?) {
    }

    override fun onRemainTimeUpdate(p0: CharSequence?) {
    }

    override fun onGpsStatusChange(p0: CharSequence?, p1: Drawable?) {
    }

    override fun onRouteFarAway(p0: CharSequence?, p1: Drawable?) {
    }

    override fun onRoutePlanYawing(p0: CharSequence?, p1: Drawable?) {
    }

    override fun onReRouteComplete() {
    }

    /**
     * Arrival at the destination triggers nothing here unless a subclass overrides it.
     */
    override fun onArriveDest() {
    }

    override fun onVibrate() {
    }

    /**
     * Route detail info, null or not, is dropped unless a subclass overrides this.
     */
    override fun onGetRouteDetailInfo(p0: BikeRouteDetailInfo?) {
    }

    override fun onNaviLocationUpdate() {
    }

    override fun onRouteGuideIconInfoUpdate(p0: IBRouteIconInfo?) {
    }

    override fun onRouteGuideIconUpdate(p0: Drawable?) {
    }

}
