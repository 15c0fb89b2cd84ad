/*
 * Provides a LinearLayout of zoom-in and zoom-out buttons that move a Baidu map one zoom level per
 * click. Each button is greyed out when the target reaches the map's limit. A map must be attached
 * through setMapView or setBaiduMap before any click, because onClick reads the map's status. Both
 * setters cache the map's maximum and minimum zoom and sync the buttons with the current zoom.
 * Only the two-argument constructor inflates the buttons from zoom_controls_in_out.
 */
package cn.valsaro.valsaro.map.baidu;

import android.content.Context;
import android.util.AttributeSet;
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
	private float maxZoom;
	private float minZoom;
	/**
	 * Package-private; holds the map's zoom from attach time, then the target of the latest click.
	 */
	float currentZoom;
	private MapStatus mapStatus;
	private BaiduMap baiduMap;
	/**
	 * Created with a reference to this view; this class never hands it to the map.
	 */
	BaiduMap.OnMapStatusChangeListener mapStatusListener = new MapStatusListener(this);

	public ZoomControlsView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.initViews();
	}

	public ZoomControlsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initViews() {
		// The layout is inflated with no parent, so the XML root's layout params are ignored and
		// addView applies default ones.
		LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.zoom_controls_in_out, null);
		this.zoomInButton = view.findViewById(R.id.btn_zoom_in);
		this.zoomOutButton = view.findViewById(R.id.btn_zoom_out);
		this.zoomInButton.setOnClickListener(this);
		this.zoomOutButton.setOnClickListener(this);
		addView(view);
	}

	@Override
	public void onClick(View view) {
		// The status is read fresh on each click, so the step is relative to the map's real zoom,
		// gestures included. For example, 15.3 becomes a target of 16.3.
		mapStatus = baiduMap.getMapStatus();
		switch (view.getId()) {
		case R.id.btn_zoom_in:
			currentZoom = mapStatus.zoom + 1;
			baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(currentZoom));
			break;
		case R.id.btn_zoom_out:
			currentZoom = mapStatus.zoom - 1;
			baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(currentZoom));
			break;
		}
		// The buttons follow the requested target, not the end of the animation. For any other
		// view id, currentZoom keeps its previous value.
		updateZoomButtons(currentZoom);
	}

	public void setMapView(MapView mapView) {
		baiduMap = mapView.getMap();
		maxZoom = baiduMap.getMaxZoomLevel();
		minZoom = baiduMap.getMinZoomLevel();
		currentZoom = baiduMap.getMapStatus().zoom;
		updateZoomButtons(currentZoom);
	}

	public void setBaiduMap(BaiduMap baiduMap){
		this.baiduMap = baiduMap;
		maxZoom = this.baiduMap.getMaxZoomLevel();
		minZoom = this.baiduMap.getMinZoomLevel();
		currentZoom = this.baiduMap.getMapStatus().zoom;
		updateZoomButtons(currentZoom);
	}

	/**
	 * Both checks are inclusive. With maxZoom 21, a target of 21 or 21.5 disables zoom-in and
	 * swaps in its disabled drawable.
	 */
	public void updateZoomButtons(float zoom) {
		if(zoom >= maxZoom) {
			zoomInButton.setEnabled(false);
			zoomInButton.setBackgroundResource(R.drawable.zoomin_disable);
		} else {
			zoomInButton.setEnabled(true);
			zoomInButton.setBackgroundResource(R.drawable.zoom_selector_in);
		}
		if(zoom <= minZoom) {
			zoomOutButton.setEnabled(false);
			zoomOutButton.setBackgroundResource(R.drawable.zoomout_disable);
		} else {
			zoomOutButton.setEnabled(true);
			zoomOutButton.setBackgroundResource(R.drawable.zoom_selector_out);
		}
	}

}
