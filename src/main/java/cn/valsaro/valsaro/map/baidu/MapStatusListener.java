package cn.valsaro.valsaro.map.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Keeps the zoom buttons of a ZoomControlsView in step with the map once a status change (a pinch
 * or an animation) has finished.
 */
class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {

    private final ZoomControlsView view;

    MapStatusListener(ZoomControlsView view) {
        this.view = view;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        view.currentZoom = status.zoom;
        view.updateZoomButtons(status.zoom);
    }
}
