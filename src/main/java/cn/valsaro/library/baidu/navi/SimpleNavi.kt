/*
 * Gives each IValsaroNavi method a do-nothing default, so a subclass overrides only what it
 * supports. Control calls and listener or view registration have no effect here.
 */
package cn.valsaro.library.baidu.navi

import android.graphics.drawable.Drawable
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NBNaviInfo
import cn.valsaro.library.navi.NaviListener

abstract class SimpleNavi : IValsaroNavi {

    override fun startNavi(naviType: Int) {
    }

    override fun pauseNavi() {
    }

    override fun stopNavi() {
    }

    override fun calculateRoute(startLocation: NBLocation?, endLocation: NBLocation, naviMode: Int) {
    }

    override fun selectRoute(index: Int) {
    }

    /**
     * Reports zero route length until a subclass supplies a real value.
     */
    override fun getNaviRouteLength(): Float {
        return 0f
    }

    override fun setVoiceMode(mode: Int) {
    }

    override fun addNaviListener(listener: NaviListener) {
    }

    override fun removeNaviListener(listener: NaviListener) {
    }

    override fun addNaviView(naviView: IValsaroNaviView) {
    }

    override fun removeNaviView(naviView: IValsaroNaviView) {
    }

    /**
     * Icon lookups return null, so callers must cope with having no turn, lane or intersection
     * icon.
     */
    override fun getTurnIcon(naviInfo: NBNaviInfo): Drawable? {
        return null
    }

    override fun getLaneIcons(naviInfo: NBNaviInfo): List<Drawable>? {
        return null
    }

    override fun getIntersectionIcon(naviInfo: NBNaviInfo): Drawable? {
        return null
    }

    /**
     * Always reports not navigating, even after startNavi, because startNavi does nothing here.
     */
    override fun isNavigating(): Boolean {
        return false
    }

    override fun release() {
    }
}
