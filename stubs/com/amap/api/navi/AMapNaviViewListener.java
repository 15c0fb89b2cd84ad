// Stand-in for com.amap.api.navi.AMapNaviViewListener of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    public void onNaviSetting();
    public void onNaviCancel();
    public boolean onNaviBackClick();
    public void onNaviMapMode(int p0);
    public void onNaviTurnClick();
    public void onNextRoadClick();
    public void onScanViewButtonClick();
    public void onLockMap(boolean p0);
    public void onNaviViewLoaded();
    public void onMapTypeChanged(int p0);
    public void onNaviViewShowMode(int p0);
    public void onAMapNaviViewExit();
    public void onViewTypeChanged(com.amap.api.navi.AmapPageType p0);
    public void onEagleChanged(boolean p0);
    public void onStrategyChanged(int p0);
    public void onBroadcastModeChanged(int p0);
    public void onListenToVoiceDuringCallChanged(boolean p0);
    public void onScaleAutoChanged(boolean p0);
    public void onControlMusicVolumeModeChanged(int p0);
    public void onDayAndNightModeChanged(int p0);
    public void onStopSpeaking();
}
