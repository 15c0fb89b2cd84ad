/*
 * Shows a zoom-in and zoom-out button pair for a Google map and replaces the map's built-in zoom
 * controls. setGoogleMap stores the map and the zoom limits, hides the native controls, registers
 * the camera listener and refreshes the buttons. A click animates the camera one level from its
 * current position. Every camera change writes the new zoom into currentZoom and refreshes the
 * buttons.
 */
package cn.valsaro.valsaro.business.find.nearby.google;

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
    private float currentZoom;
    private GoogleMap map;
    private CameraPosition cameraPosition;

    /**
     * Every camera change, from a click or a gesture, passes through this listener.
     */
    GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            currentZoom = cameraPosition.zoom;
            updateZoomButtons(currentZoom);
        }
    };

    /**
     * Only this constructor inflates the buttons and sets their click listeners.
     */
    public ZoomControlsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    public ZoomControlsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.zoom_controls_in_out, null);
        zoomInButton = (Button) layout.findViewById(R.id.btn_zoom_in);
        zoomOutButton = (Button) layout.findViewById(R.id.btn_zoom_out);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        addView(layout);

    }

    /**
     * For example, with limits 2 and 21, a zoom of 2.0 disables zoom-out and a zoom of 21.0
     * disables zoom-in.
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
        // setGoogleMap must run before any click. The step is based on the live camera zoom.
        cameraPosition = map.getCameraPosition();
        switch (view.getId()) {
            case R.id.btn_zoom_in:
                currentZoom = cameraPosition.zoom + 1;
                map.animateCamera(CameraUpdateFactory.zoomTo(currentZoom));
                break;
            case R.id.btn_zoom_out:
                currentZoom = cameraPosition.zoom - 1;
                map.animateCamera(CameraUpdateFactory.zoomTo(currentZoom));
                break;
        }
        // The buttons reflect the target zoom at once, before the animation ends.
        updateZoomButtons(currentZoom);
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.map = googleMap;
        maxZoom = map.getMaxZoomLevel();
        minZoom = map.getMinZoomLevel();
        // The lower limit is fixed at 2, which replaces the value read on the line above.
        minZoom = 2;
        // The map's own zoom controls are hidden so only these buttons show.
        map.getUiSettings().setZoomControlsEnabled(false);
        //监听地图变化
        map.setOnCameraChangeListener(cameraChangeListener);
        // The zoom is read after the listener is registered.
        currentZoom = map.getCameraPosition().zoom;
        updateZoomButtons(currentZoom);
    }
}
