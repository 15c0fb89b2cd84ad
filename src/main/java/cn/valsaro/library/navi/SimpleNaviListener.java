package cn.valsaro.library.navi;

import java.util.List;

import cn.valsaro.library.map.navi.NBNaviPath;

/**
 * Empty bodies for every NaviListener callback, so listeners override only the events they need.
 */
public class SimpleNaviListener implements NaviListener {

    @Override
    public void onStartNavi() {
    }

    @Override
    public void onReCalculateRoute() {
    }

    @Override
    public void onCalculateRouteSuccess(List<NBNaviPath> paths) {
    }

    @Override
    public void onCalculateRouteFailure(Integer errorCode, String msg) {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onGpsSignalWeak(boolean weak) {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onNaviInfoUpdate(NBNaviInfo naviInfo) {
    }

    @Override
    public void onTrafficStatusUpdate(List<? extends NBTrafficStatus> status) {
    }

    @Override
    public void onTrafficProgressUpdate(int progress) {
    }
}
