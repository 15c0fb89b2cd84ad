/*
 * Gives every AMapNaviViewListener callback an empty body, so a subclass overrides only the events
 * it handles. Because the class is open and not abstract, it can also be instantiated as it is.
 */
package cn.valsaro.library.amap.navi

import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AmapPageType

/**
 * 不推荐继承 AMapNaviViewListener，而推荐继承这个类。
 */
open class SimpleAMapNaviViewListener : AMapNaviViewListener {

    override fun onNaviSetting() {}

    override fun onNaviViewLoaded() {}

    override fun onNaviCancel() {}

    /**
     * Returns true by default, the opposite of SimpleNaviViewListener, which returns false. A
     * subclass that needs the other value must override this method.
     */
    override fun onNaviBackClick(): Boolean = true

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
