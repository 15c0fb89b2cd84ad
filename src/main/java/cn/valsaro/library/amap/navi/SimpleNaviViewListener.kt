/*
 * Provides the same empty-bodied AMapNaviViewListener adapter as SimpleAMapNaviViewListener. This
 * class is abstract, so it must be subclassed even though none of its members are abstract.
 */
package cn.valsaro.library.amap.navi

import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AmapPageType

/**
 * 不推荐继承 AMapNaviViewListener，而推荐继承这个类。
 */
abstract class SimpleNaviViewListener : AMapNaviViewListener {

    override fun onNaviSetting() {}

    override fun onNaviViewLoaded() {}

    override fun onNaviCancel() {}

    /**
     * Returns false by default. Apart from the class being abstract, this return value is the only
     * difference from SimpleAMapNaviViewListener, which returns true.
     */
    override fun onNaviBackClick(): Boolean = false

    override fun onNaviMapMode(i: Int) {}

    override fun onNaviTurnClick() {}

    override fun onNextRoadClick() {}

    override fun onScanViewButtonClick() {}

    override fun onLockMap(b: Boolean) {}

    override fun onNaviViewShowMode(i: Int) {}

    override fun onAMapNaviViewExit() {}

    override fun onViewTypeChanged(amapPageType: AmapPageType?) {}

    override fun onMapTypeChanged(i: Int) {}

    override fun onEagleChanged(flag: Boolean) {}

    override fun onStrategyChanged(i: Int) {}

    override fun onBroadcastModeChanged(i: Int) {}

    override fun onListenToVoiceDuringCallChanged(flag: Boolean) {}

    override fun onScaleAutoChanged(flag: Boolean) {}

    override fun onControlMusicVolumeModeChanged(i: Int) {}

    override fun onDayAndNightModeChanged(i: Int) {}

    override fun onStopSpeaking() {}

}
