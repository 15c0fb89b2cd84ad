/*
 * Provides a LinearLayout of zoom-in and zoom-out buttons for a GoogleMap. Each click targets one
 * level above or below the camera position's b value and sends the result through
 * CameraUpdateFactory.a to the map's a method. setGoogleMap must run before any click, and it sets
 * up the shared state. It caches maxZoom from b() and fixes minZoom at 2. It passes false to the
 * object returned by f(), hands cameraChangeListener to the map, and syncs the buttons. Only the
 * two-argument constructor inflates the buttons.
 */
package cn.valsaro.valsaro.map.google;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.valsaro.valsaro.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

public class ZoomControlsView extends LinearLayout implements View.OnClickListener {
	private Button zoomInButton;
	private Button zoomOutButton;
	private float maxZoom;
	private float minZoom;
	float currentZoom;
	private GoogleMap googleMap;
	private CameraPosition cameraPosition;
	/**
	 * Created with a reference to this view and passed to the map inside setGoogleMap.
	 */
	GoogleMap.a_2 cameraChangeListener = new ScaleShowListener(this);

	public ZoomControlsView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.initViews();
	}

	public ZoomControlsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initViews() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.zoom_controls_in_out, null);
		this.zoomInButton = (Button) view.findViewById(R.id.btn_zoom_in);
		this.zoomOutButton = (Button) view.findViewById(R.id.btn_zoom_out);
		this.zoomInButton.setOnClickListener(this);
		this.zoomOutButton.setOnClickListener(this);
		addView(view);
	}

	@Override
	public void onClick(View view) {
		// The camera position is read fresh on each click, so a b value of 10 gives a target of 11
		// or 9.
		cameraPosition = googleMap.getCameraPosition();
		switch (view.getId()) {
		case R.id.btn_zoom_in:
			currentZoom = cameraPosition.b + 1;
			googleMap.a(CameraUpdateFactory.a(currentZoom));
			break;
		case R.id.btn_zoom_out:
			currentZoom = cameraPosition.b - 1;
			googleMap.a(CameraUpdateFactory.a(currentZoom));
			break;
		}
		updateZoomButtons(currentZoom);
	}

	public void setGoogleMap(GoogleMap googleMap){
		this.googleMap = googleMap;
		maxZoom = this.googleMap.b();
		minZoom = this.googleMap.c();
		// the map's own minimum is overridden with a fixed lower bound
		minZoom = 2;
		this.googleMap.f().a(false);
		this.googleMap.a(cameraChangeListener);
		// Seeds currentZoom from the camera position so the first button update uses the map's
		// actual state.
		currentZoom = this.googleMap.getCameraPosition().b;
		updateZoomButtons(currentZoom);
	}

	/**
	 * With minZoom fixed at 2, a click from 3 targets 2 and disables zoom-out. A target of 2 or
	 * less also shows the disabled drawable.
	 */
	public void updateZoomButtons(float zoom) {
		if(zoom >= this.maxZoom) {
			zoomInButton.setEnabled(false);
			zoomInButton.setBackgroundResource(R.drawable.zoomin_disable);
		} else {
			zoomInButton.setEnabled(true);
			zoomInButton.setBackgroundResource(R.drawable.zoom_selector_in);
		}
		if(zoom <= this.minZoom) {
			zoomOutButton.setEnabled(false);
			zoomOutButton.setBackgroundResource(R.drawable.zoomout_disable);
		} else {
			zoomOutButton.setEnabled(true);
			zoomOutButton.setBackgroundResource(R.drawable.zoom_selector_out);
		}
	}

}
