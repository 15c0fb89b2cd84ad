/*
 * Implements every AMapNaviListener callback as a no-op, so a navigation event handler can extend
 * this class and override only the callbacks it uses. The class is abstract and must be
 * subclassed, although it declares no abstract members. No state is shared between callbacks.
 */
package cn.valsaro.library.amap.navi

import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPathSituationInfo
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo

abstract class SimpleNaviListener : AMapNaviListener {

    override fun onInitNaviSuccess() {}

    /**
     * This overload takes a single facility; its array form follows. A subclass must override the
     * form it expects to receive, because the other stays empty.
     */
    override fun OnUpdateTrafficFacility(trafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {}

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<AMapNaviTrafficFacilityInfo?>?) {}

    override fun hideModeCross() {}

    /**
     * Route success has two overloads: this one with the result object and the IntArray one
     * further down. onCalculateRouteFailure likewise has an Int form and a result-object form.
     */
    override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {}

    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation?) {}

    override fun onCalculateRouteFailure(errorInfo: Int) {}

    override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {}

    /**
     * This overload takes a code and a string; a single-String onGetNavigationText appears further
     * down, and both are empty.
     */
    override fun onGetNavigationText(i: Int, s: String?) {}

    override fun onArriveDestination() {}

    override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo?) {}

    /**
     * This overload takes per-lane arrays instead of a single AMapLaneInfo. Overriding one
     * showLaneInfo form leaves the other empty.
     */
    override fun showLaneInfo(laneInfos: Array<out AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {}

    override fun onInitNaviFailure() {}

    override fun updateIntervalCameraInfo(aMapNaviCameraInfo: AMapNaviCameraInfo?, aMapNaviCameraInfo2: AMapNaviCameraInfo?, i: Int) {}

    override fun onGetNavigationText(s: String?) {}

    override fun showModeCross(modelCross: AMapModelCross?) {}

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {}

    override fun onEndEmulatorNavi() {}

    override fun onReCalculateRouteForTrafficJam() {}

    override fun hideCross() {}

    override fun onServiceAreaUpdate(aMapServiceAreaInfos: Array<AMapServiceAreaInfo?>?) {}

    override fun onCalculateRouteSuccess(ints: IntArray?) {}

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {}

    override fun updateCameraInfo(aMapNaviCameraInfos: Array<AMapNaviCameraInfo?>?) {}

    override fun onStartNavi(i: Int) {}

    override fun notifyParallelRoad(i: Int) {}

    override fun onReCalculateRouteForYaw() {}

    /**
     * The hide callbacks (hideLaneInfo, hideCross, hideModeCross) are empty like their show
     * counterparts, so a subclass that draws on show should also override hide.
     */
    override fun hideLaneInfo() {}

    override fun onGpsSignalWeak(b: Boolean) {}

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {}

    override fun onPlayRing(i: Int) {}

    override fun onArrivedWayPoint(i: Int) {}

    override fun showCross(aMapNaviCross: AMapNaviCross?) {}

    override fun onCalculateRouteFailure(aMapCalcRouteResult: AMapCalcRouteResult?) {}

    override fun onUpdatePathSituation(aMapNaviPathSituationInfos: Array<AMapNaviPathSituationInfo?>?) {}

    override fun onGpsOpenStatus(b: Boolean) {}

    override fun onTrafficStatusUpdate() {}
}
