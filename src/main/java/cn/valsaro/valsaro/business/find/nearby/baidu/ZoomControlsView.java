/*
 * Shows a zoom-in and zoom-out button pair that drives a Baidu map and keeps each button's enabled
 * state and background in step with the map's zoom level. setBaiduMap or setMapView attaches the
 * map: each reads the zoom limits and current zoom, refreshes the buttons and registers the status
 * listener. A click animates the map one level up or down from its live status. The listener feeds
 * the zoom from status changes back into updateZoomButtons, so zooms made by gestures also update
 * the buttons.
 */
package cn.valsaro.valsaro.business.find.nearby.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.valsaro.valsaro.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

public class ZoomControlsView extends LinearLayout implements View.OnClickListener {

    private Button zoomInButton;
    private Button zoomOutButton;

    /**
     * The limits stay 0 until a map is attached, so any earlier updateZoomButtons call compares
     * against 0.
     */
    private float maxZoom;
    private float minZoom;
    private float currentZoom;
    private BaiduMap map;

    private MapStatus mapStatus;

    /**
     * The start callbacks only log. The change and finish callbacks copy the map's zoom into
     * currentZoom and refresh the buttons.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // This logs the cached currentZoom, not the zoom of the incoming status.
            Log.d("ZoomControlsView", "status.zoom = " + currentZoom);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            currentZoom = mapStatus.zoom;
            Log.d("ZoomControlsView", "onMapStatusChange = " + currentZoom);
            updateZoomButtons(currentZoom);
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            currentZoom = mapStatus.zoom;
            Log.d("ZoomControlsView", "onMapStatusChangeFinish = " + currentZoom);
            updateZoomButtons(currentZoom);
        }
    };

    /**
     * Only this constructor inflates and wires the buttons.
     */
    public ZoomControlsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    public ZoomControlsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        // The button layout is inflated without a parent and then added as this view's child.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.zoom_controls_in_out, null);
        zoomInButton = (Button) layout.findViewById(R.id.btn_zoom_in);
        zoomOutButton = (Button) layout.findViewById(R.id.btn_zoom_out);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        addView(layout);

    }

    /**
     * Each button is judged on its own. For example, with limits 3 and 21, zoom 21 disables
     * zoom-in and keeps zoom-out enabled, while zoom 3 does the reverse.
     */
    public void updateZoomButtons(float zoom) {
        if (zoom >= maxZoom) {
            this.zoomInButton.setEnabled(false);
            this.zoomInButton.setBackgroundResource(R.drawable.zoomin_disable);
        } else {
            this.zoomInButton.setEnabled(true);
            this.zoomInButton.setBackgroundResource(R.drawable.zoom_selector_in);
        }
        if (zoom <= minZoom) {
            this.zoomOutButton.setEnabled(false);
            this.zoomOutButton.setBackgroundResource(R.drawable.zoomout_disable);
        } else {
            this.zoomOutButton.setEnabled(true);
            this.zoomOutButton.setBackgroundResource(R.drawable.zoom_selector_out);
        }
    }


    @Override
    public void onClick(View view) {
        // A map must be attached before any click. The live status is read so that the step starts
        // from the map's actual zoom, not the cached one.
        mapStatus = map.getMapStatus();
        switch (view.getId()) {
            case R.id.btn_zoom_in:
                currentZoom = mapStatus.zoom + 1;
                map.animateMapStatus(MapStatusUpdateFactory.zoomTo(currentZoom));
                break;
            case R.id.btn_zoom_out:
                currentZoom = mapStatus.zoom - 1;
                map.animateMapStatus(MapStatusUpdateFactory.zoomTo(currentZoom));
                break;
        }
        // The buttons are refreshed at once from the target zoom. The listener later corrects them
        // with the zoom the map actually reaches.
        updateZoomButtons(currentZoom);
    }

    public void setBaiduMap(BaiduMap baiduMap) {
        this.map = baiduMap;
        maxZoom = map.getMaxZoomLevel();
        minZoom = map.getMinZoomLevel();
        currentZoom = map.getMapStatus().zoom;
        updateZoomButtons(currentZoom);
        map.setOnMapStatusChangeListener(mapStatusListener);
    }

    /**
     * This works like setBaiduMap but takes the map from a MapView.
     */
    public void setMapView(MapView mapView) {
        this.map = mapView.getMap();
        maxZoom = map.getMaxZoomLevel();
        minZoom = map.getMinZoomLevel();
        currentZoom = map.getMapStatus().zoom;
        updateZoomButtons(currentZoom);
        map.setOnMapStatusChangeListener(mapStatusListener);
    }
}
