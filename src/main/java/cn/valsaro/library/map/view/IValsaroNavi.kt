package cn.valsaro.library.map.view

import android.graphics.drawable.Drawable
import cn.valsaro.library.map.location.NBLocation

/**
 * startNavi takes NAVI_TYPE_GPS or NAVI_TYPE_EMULATOR.
 */
interface IValsaroNavi {

    fun addNaviView(naviView: IValsaroNaviView)

    /**
     * calculate route
     */
    fun calculateRoute(startLocation: NBLocation, endLocation: NBLocation, pathCount: Int)

    /**
     * start navigation
     */
    fun startNavi(naviType: Int)

    fun addNaviListener(naviListener: NaviListener)

    fun removeNaviListener(naviListener: NaviListener)

    fun setVoiceMode(index: Int)

    fun selectRoute(index: Int)

    /**
     * get turn icon of navigation info, you should return an icon of the arrow which point to the next maneuver direction
     */
    fun getTurnIcon(naviInfo: NBNaviInfo): Drawable?

    /**
     * get custom turn icon of navigation info, you can return a custom icon which will display on your navigation
     * use [getTurnIcon] default.
     */
    fun getCustomTurnIcon(naviInfo: NBNaviInfo): Drawable? {
        // Unless overridden, the custom icon is the same as the standard turn icon.
        return getTurnIcon(naviInfo)
    }

    /**
     * get intersection icon of navigation info
     */
    fun getIntersectionIcon(naviInfo: NBNaviInfo): Drawable?

    /**
     * get lane icons of navigation info, return a serials of icons
     */
    fun getLaneIcons(naviInfo: NBNaviInfo): List<Drawable>?

    /**
     * stop navigation
     */
    fun stopNavi()

    /**
     * get length of route
     */
    fun getNaviRouteLength(): Float

    /**
     * pause navigation
     */
    fun pauseNavi()

    /**
     * 释放导航
     */
    fun release()

    /**
     * 是否正在导航
     */
    fun isNavigating(): Boolean
}
