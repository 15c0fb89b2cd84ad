package cn.valsaro.library.map.base

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import cn.valsaro.library.map.location.NBLocationManager
import cn.valsaro.library.map.navi.NBMapNaviRouteView
import cn.valsaro.library.map.navi.NBMapNaviView
import cn.valsaro.library.map.track.NBMapTrackView
import cn.valsaro.library.map.track.NBTrackResultView
import cn.valsaro.library.map.view.IValsaroMapView
import cn.valsaro.library.map.view.IValsaroNavi
import cn.valsaro.library.map.view.IValsaroNaviView
import cn.valsaro.library.poisearch.NBMapPoiManager

/**
 * Keys passed as the type argument of getApprovalNumber; implementations must match these exact
 * strings.
 */
const val APPROVAL_NUMBER_NORMAL = "approval_number_normal" // 普通地图审图号
const val APPROVAL_NUMBER_SATELLITE = "approval_number_satellite" // 卫星地图审图号
const val APPROVAL_NUMBER_TERRAIN = "approval_number_terrain" // 地形地图审图号
/**
 * Only getApprovalNumber and getDeviceId have default bodies; every other member must be
 * implemented. extra is nullable for the navi views but required for mapView, trackView and
 * trackResultView.
 */
const val APPROVAL_NUMBER_ALL = "approval_number_all" // 全部审图号

/**
 * 地图客户端接口
 *
 */
interface NBMapClient {
    /**
     * 获取平台导航客户端
     */
    @Deprecated("请使用导航 SDK")
    suspend fun getNaviClient(context: Context?, extra: Bundle?): IValsaroNavi

    /**
     * 初始化SDK
     *
     * @param context
     */
    fun init(context: Context)

    /**
     * 路线规划地图展示类（非导航）
     *
     * @param activity
     * @param boundViewId
     * @param extra
     * @return
     */
    fun naviRouteView(activity: FragmentActivity, boundViewId: Int, extra: Bundle?): NBMapNaviRouteView

    /**
     * 仪表盘地图展示类（导航）
     *
     * @param activity
     * @param boundViewId
     * @param extra
     * @return
     */
    fun dashNaviView(activity: FragmentActivity, boundViewId: Int, extra: Bundle?): NBMapNaviView

    /**
     * 导航地图展示类（普通导航）
     *
     * @param activity
     * @param boundViewId
     * @param extra
     */
    fun naviView(activity: FragmentActivity, boundViewId: Int, extra: Bundle?): NBMapNaviView

    /**
     * 获取地图展示类
     *
     * @param fragment
     * @param boundViewId
     * @param extra
     */
    fun mapView(fragment: Fragment, boundViewId: Int, extra: Bundle): NBMapView

    /**
     * 获取地图展示类
     *
     * @param activity
     * @param boundViewId
     * @param extra
     */
    fun mapView(activity: FragmentActivity, boundViewId: Int, extra: Bundle): NBMapView

    /**
     * 获取地图展示类
     *
     * @param context
     */
    @Deprecated("请使用导航 SDK")
    fun naviView(context: Context): IValsaroNaviView

    /**
     * 获取地图展示类（非 fragment 展示）
     *
     * @param context
     */
    fun mapView(context: Context): IValsaroMapView

    /**
     * 获取轨迹地图展示类
     *
     * @param fragment
     * @param boundViewId
     */
    fun trackView(fragment: Fragment, boundViewId: Int, extra: Bundle): NBMapTrackView

    /**
     * 获取轨迹地图展示类
     *
     * @param activity
     * @param boundViewId
     */
    fun trackView(activity: FragmentActivity, boundViewId: Int, extra: Bundle): NBMapTrackView

    /**
     * 获取轨迹结果展示类
     *
     * @param activity
     * @param boundViewId
     * @param extra
     */
    fun trackResultView(activity: FragmentActivity, boundViewId: Int, extra: Bundle): NBTrackResultView

    /**
     * 获取Poi搜索客户端
     *
     * @param activity
     * @return
     */
    fun poiSearch(activity: FragmentActivity): NBMapPoiManager


    /**
     * 获取定位客户端
     *
     * @return
     */
    val locationManager: NBLocationManager

    /**
     * 获取轨迹定位客户端
     *
     * @return
     */
    val trackLocationManager: NBLocationManager

    /**
     * 获取审图号
     */
    fun getApprovalNumber(ctx: Context, type: String): Array<String> {
        // The default empty array lets clients without approval numbers skip overriding; callers
        // must handle no entries.
        return emptyArray()
    }

    /**
     * 获取设备 ID
     */
    fun getDeviceId(ctx: Context): String? {
        // The default null means no device ID; callers must handle null.
        return null
    }

    /**
     * 更新隐私协议状态
     */
    fun updatePrivacyAgree()
}
