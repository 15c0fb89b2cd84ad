/*
 * Shows nearby vehicles as markers on a Baidu map, tracks the user's position and compass heading,
 * and pages through results one group of markers per page. initView loads every marker icon, sets
 * up the map and creates the location client, orientation tracker and marker click listener;
 * onStart then starts location and orientation updates, so initView must have run first. The first
 * location fix centres the map and triggers loadData, whose results arrive in onNearbyLoaded,
 * where markers are added or removed per page and the zoom shifts by scaleFactor. The location
 * receiver and orientation listener share heading, accuracy, latitude and longitude, so each can
 * rebuild the "my location" dot with the other's latest values.
 */
package cn.valsaro.valsaro.business.find.nearby;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.find.nearby.baidu.ZoomControlsView;
import cn.valsaro.valsaro.config.UnitSettings;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class NearbyBaiduActivity extends NearbyBaseActivity {

    private LocationClient locationClient;

    private OrientationTracker orientationTracker;

    /**
     * Passed to every MyLocationConfiguration built on an orientation change; nothing here changes
     * it from NORMAL.
     */
    private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;

    /**
     * Latest compass heading, truncated to whole degrees from the tracker's float, and reused by
     * each location fix as the dot's direction.
     */
    private int heading;

    /**
     * Radius of the latest fix, kept so orientation changes can rebuild the location data without
     * a new fix.
     */
    private float accuracy;

    /**
     * Cleared on the first fix so centring the map and the first data load happen once per
     * activity instance.
     */
    private boolean firstLocation = true;

    private Context hostContext;

    private BaiduMap baiduMap;

    /**
     * Type of the most recently clicked marker; when a clicked marker has no "info" entry, this
     * keeps the previous click's value.
     */
    private int vehicleType;

    /**
     * Type of the marker now shown as selected, used to pick the plain icon it gets back when
     * another marker is clicked.
     */
    private int selectedVehicleType;

    /**
     * Markers built by the latest onNearbyLoaded call; replaced by a new list on each load.
     */
    List<Marker> markers;

    /**
     * One list per loaded page, so index i holds page i+1's markers, letting a page's markers be
     * removed when the user pages back.
     */
    List<List<Marker>> markerGroups;
    private Marker selectedMarker;

    /**
     * Each vehicle type has a plain icon and a "lock" icon; the lock variant marks the selected
     * marker and the default pair covers unknown types.
     */
    private BitmapDescriptor defaultIcon;
    private BitmapDescriptor groupLockIcon;
    private BitmapDescriptor oneIcon;
    private BitmapDescriptor nineIcon;
    private BitmapDescriptor nineLockIcon;
    private BitmapDescriptor oneLockIcon;
    private BitmapDescriptor miniIcon;
    private BitmapDescriptor miniLockIcon;
    private BitmapDescriptor scooterIcon;
    private BitmapDescriptor scooterLockIcon;
    private BitmapDescriptor plusIcon;
    private BitmapDescriptor plusLockIcon;
    private BitmapDescriptor scooter2Icon;
    private BitmapDescriptor scooter2LockIcon;
    private BitmapDescriptor nanoIcon;
    private BitmapDescriptor nanoLockIcon;
    private BitmapDescriptor mk3Icon;
    private BitmapDescriptor mk3LockIcon;
    public LocationReceiver locationListener;

    @BindView(R.id.bmapView)
    MapView mMapView;

    @BindView(R.id.zcv_zoom)
    ZoomControlsView mZoomControl;

    /**
     * Requests a GPS-enabled fix in bd09ll coordinates every 1000 ms, i.e. about once a second;
     * nothing starts until onStart.
     */
    private void initLocationClient() {
        locationClient = new LocationClient(hostContext);
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption clientOpt = new LocationClientOption();
        clientOpt.setOpenGps(true);
        clientOpt.setCoorType("bd09ll");
        clientOpt.setScanSpan(1000);
        locationClient.setLocOption(clientOpt);
    }

    /**
     * Each orientation change rebuilds the location dot from the stored accuracy and position plus
     * the new heading, and reapplies a configuration with direction display enabled.
     */
    private void initOrientationTracker() {
        orientationTracker = new OrientationTracker(hostContext.getApplicationContext());
        orientationTracker.setOrientationListener(new OrientationTracker.OrientationListener() {
            @Override
            public void onOrientationChanged(float orientation) {
                heading = (int) orientation;
                MyLocationData locData = new MyLocationData.Builder().accuracy(accuracy)
                        .direction(heading).latitude(latitude)
                        .longitude(longitude).build();
                baiduMap.setMyLocationData(locData);
                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.nb_nearby_gps_locked);
                MyLocationConfiguration config = new MyLocationConfiguration(
                        locationMode, true, mCurrentMarker);
                baiduMap.setMyLocationConfigeration(config);
            }
        });
    }

    /**
     * Clicking a marker restores the previously selected marker's plain icon, then gives the
     * clicked marker its lock icon, brings it to the top and shows its details. Type codes 2 and 4
     * share the "one" icons. Returning true consumes every click, including one on a marker
     * without extra info, which changes nothing.
     */
    private void initMarkerClickListener() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                NearbyBean.NearbyInfoBean nearbyInfoBean = null;
                if (null != bundle) {
                    nearbyInfoBean = (NearbyBean.NearbyInfoBean) bundle.getSerializable("info");
                    if (null != nearbyInfoBean) {
                        vehicleType = nearbyInfoBean.getVehicleType();
                    }
                    // Clicking the already selected marker skips the restore so it keeps its lock
                    // icon.
                    if (null != selectedMarker && selectedMarker != marker) {
                        switch (selectedVehicleType) {
                            case 1:
                                selectedMarker.setIcon(nineIcon);
                                break;
                            case 2:
                            case 4:
                                selectedMarker.setIcon(oneIcon);
                                break;
                            case 32:
                                selectedMarker.setIcon(nanoIcon);
                                break;
                            case 3:
                                selectedMarker.setIcon(miniIcon);
                                break;
                            case 5:
                                selectedMarker.setIcon(scooterIcon);
                                break;
                            case 6:
                                selectedMarker.setIcon(plusIcon);
                                break;
                            case 52:
                                selectedMarker.setIcon(scooter2Icon);
                                break;
                            case 42:
                                selectedMarker.setIcon(mk3Icon);
                                break;
                            default:
                                selectedMarker.setIcon(defaultIcon);
                                break;
                        }
                    }
                    // Updated before the icon switch so the next click knows which marker and type
                    // to restore.
                    selectedMarker = marker;
                    selectedVehicleType = vehicleType;
                    marker.setToTop();

                    switch (vehicleType) {
                        case 1:
                            marker.setIcon(nineLockIcon);
                            break;
                        case 2:
                        case 4:
                            marker.setIcon(oneLockIcon);
                            break;
                        case 32:
                            marker.setIcon(nanoLockIcon);
                            break;
                        case 3:
                            marker.setIcon(miniLockIcon);
                            break;
                        case 5:
                            marker.setIcon(scooterLockIcon);
                            break;
                        case 6:
                            marker.setIcon(plusLockIcon);
                            break;
                        case 52:
                            marker.setIcon(scooter2LockIcon);
                            break;
                        case 42:
                            marker.setIcon(mk3LockIcon);
                            break;
                        default:
                            marker.setIcon(groupLockIcon);
                            break;
                    }

                    mMapView.refreshDrawableState();
                    showNearbyInfo(nearbyInfoBean);
                }
                return true;
            }
        });

    }

    /**
     * Uses the last stored fix, so before any fix arrives it centres on whatever latitude and
     * longitude hold.
     */
    private void moveToMyLocation() {
        LatLng myLocLatLng = new LatLng(latitude, longitude);
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(myLocLatLng);
        baiduMap.animateMapStatus(status);
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title_arrow;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * Builds one marker per item and reconciles markerGroups with currentPage. Example: three
     * pages loaded and the user presses Prev to page 2, so currentPage is 2 and scaleFactor is
     * 0.1. No markers are added, the group at index 2 (page 3) is removed, leaving two groups, and
     * the map zooms in by 0.1. Pressing Next then makes currentPage 3 with scaleFactor -0.1, so
     * markers are added and appended as the third group.
     */
    @Override
    public void onNearbyLoaded(NearbyBean nearbyBean) {
        super.onNearbyLoaded(nearbyBean);
        List<NearbyBean.NearbyInfoBean> nearbyList = nearbyBean.getData();

        markers = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();

        for (int i = 0; i < nearbyList.size(); i++) {
            NearbyBean.NearbyInfoBean nearbyInfoBean = nearbyList.get(i);
            Double nearbyLatitude = nearbyInfoBean.getLatitude();
            Double nearbyLongitude = nearbyInfoBean.getLongitude();
            LatLng point = new LatLng(nearbyLatitude, nearbyLongitude);

            Bundle bundle = new Bundle();
            bundle.putSerializable("info", nearbyInfoBean);
            MarkerOptions options = new MarkerOptions().position(new LatLng(nearbyLatitude, nearbyLongitude))
                    .extraInfo(bundle);
            int type = nearbyInfoBean.getVehicleType();
            BitmapDescriptor icon;
            switch (type) {
                case 1:
                    icon = nineIcon;
                    break;
                case 2:
                case 4:
                    icon = oneIcon;
                    break;
                case 32:
                    icon = nanoIcon;
                    break;
                case 3:
                    icon = miniIcon;
                    break;
                case 5:
                    icon = scooterIcon;
                    break;
                case 6:
                    icon = plusIcon;
                    break;
                case 52:
                    icon = scooter2Icon;
                    break;
                case 42:
                    icon = mk3Icon;
                    break;

                default:
                    icon = defaultIcon;
                    break;
            }

            options.icon(icon);

            // New markers go on the map only when reloading the last loaded page, loading the
            // first page into an empty list, or paging forward; paging back adds none.
            if ((currentPage == markerGroups.size() || markerGroups.size() == 0 || scaleFactor < 0) && null != baiduMap) {
                markers.add((Marker) baiduMap.addOverlay(options));
            }
            // A non-empty list always sets the minimum to "0"; an empty list leaves both distance
            // strings unchanged and adds no markers.
            if (0 == i) {
                minDistance = "0";
            }
            if (i == nearbyList.size() - 1) {
                // Set from the last item only, assuming the list is sorted by distance. The value
                // is divided by 1000 and formatted to width 4 with one decimal, so 2345 gives "
                // 2.3". A one-item list sets both from its only item, and the decimal separator
                // follows the default locale.
                maxDistance = String.format("%4.1f", nearbyInfoBean.getDistance() / 1000.0);
            }
        }

        // Reloading the last loaded page removes its old markers from the map and swaps in the new
        // list.
        if (currentPage == markerGroups.size()) {
            List<Marker> markerList = markerGroups.get(currentPage - 1);
            if (null != markerList && markerList.size() > 0) {
                for (int i = 0; i < markerList.size(); i++) {
                    markerList.get(i).remove();
                }
            }
            markerGroups.remove(currentPage - 1);
            markerGroups.add(markers);
        } else if (markerGroups.size() == 0 || scaleFactor < 0) {
            markerGroups.add(markers);
        } else {
            List<Marker> markerList = markerGroups.get(currentPage);
            if (null != markerList && markerList.size() > 0) {
                for (int i = 0; i < markerList.size(); i++) {
                    markerList.get(i).remove();
                }
            }
            markerGroups.remove(currentPage);
        }

        // Prev zooms in by 0.1 and Next zooms out by 0.1, since scaleFactor keeps whatever the
        // last page button set.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom + scaleFactor);
        baiduMap.animateMapStatus(statusUpdate);

        updatePagingView();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby_baidu;
    }

    @Override
    public void initView() {
        super.initView();
        hostContext = this;

        // Both lists must exist before the first onNearbyLoaded, which reads markerGroups.size().
        markers = new ArrayList<>();
        markerGroups = new ArrayList<>();

        defaultIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_marker);
        groupLockIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_lock);

        nineIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_nine);
        nineLockIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_nine_lock);

        oneIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_one);
        oneLockIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_one_lock);

        miniIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_mini);
        miniLockIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_mini_lock);

        scooterIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_scooter);
        scooterLockIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_scooter_lock);

        plusIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_plus);
        plusLockIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_plus_lock);

        scooter2Icon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_scooter2);
        scooter2LockIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_scooter2_lock);

        nanoIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_nano);
        nanoLockIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_nano_lock);

        mk3Icon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_mk3);
        mk3LockIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_mk3_lock);

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        baiduMap = mMapView.getMap();

        // The maximum is 20 and the minimum 3, and the starting zoom of 15 lies inside that range.
        baiduMap.setMaxAndMinZoomLevel(20,3);
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15);
        baiduMap.animateMapStatus(update);

        // The custom zoom control drives this MapView, since the built-in controls are hidden
        // above.
        mZoomControl.setMapView(mMapView);

        // Both helpers are only created here; onStart and onDestroy call into them, so they depend
        // on initView having run.
        initLocationClient();
        initOrientationTracker();

        // Once the map has loaded, two zoom animations are issued back to back, the second
        // targeting 15.1, so the map ends slightly past level 15.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15);
                baiduMap.animateMapStatus(update);

                update = MapStatusUpdateFactory.zoomTo(15.1f);
                baiduMap.animateMapStatus(update);
            }
        });
        // Registered after baiduMap is assigned, since the listener is attached to it.
        initMarkerClickListener();
    }

    @Override
    public void loadData() {
        // Each call requests the list for the current page; results come back through
        // onNearbyLoaded.
        requestNearbyList();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    @OnClick({2131296663, 2131297940, 2131296751, 2131296726, 2131297722, 2131297721, 2131296699, 2131296674,
            2131296673, 2131298019})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvTitle:
            case R.id.imgTitleDown:
                switchActivity(googleMode);
                break;
            // Pages are numbered from 1; at the first page this returns without reloading.
            case R.id.imgMapPre:
            case R.id.tvListPre:
                if (currentPage <= 1) {
                    return;
                }
                currentPage--;
                // Positive scaleFactor marks a backward step for onNearbyLoaded and zooms in by
                // 0.1.
                scaleFactor = 0.1f;
                loadData();
                break;
            case R.id.imgMapNext:
            case R.id.tvListNext:
                if (currentPage >= totalPage) {
                    return;
                }
                currentPage++;
                // Negative scaleFactor marks a forward step, so onNearbyLoaded adds and appends
                // the new markers, and zooms out by 0.1.
                scaleFactor = -0.1f;
                loadData();
                break;
            // Resets to page 1 by removing every marker from the map and emptying both lists, so
            // the next load sees zero groups and starts fresh, then recentres on the last fix.
            case R.id.imgMyLocation:
                if (mGroupLayout.isShown())
                    mGroupLayout.setVisibility(View.GONE);
                currentPage = 1;
                for (List<Marker> group : markerGroups) {
                    for (Marker groupMarker : group) {
                        groupMarker.remove();
                    }
                }
                markerGroups.clear();
                markers.clear();
                loadData();
                moveToMyLocation();
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Location updates and the orientation tracker stop before the map is cleared, so no late
        // callback writes into a cleared map.
        baiduMap.setMyLocationEnabled(false);
        locationClient.stop();
        orientationTracker.stop();
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }
        if (mMapView != null) {
            // The MapView is destroyed before super.onDestroy, mirroring its pause and resume
            // calls.
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // MapView needs the activity's pause and resume forwarded to it; these calls do that.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        // Uses baiduMap and locationClient, which exist only after initView; start() is skipped
        // when the client is already running.
        baiduMap.setMyLocationEnabled(true);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        orientationTracker.start();
        super.onStart();
    }

    /**
     * Receives fixes about once a second, updates the location dot, and stores accuracy and
     * position for the orientation listener and moveToMyLocation.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix or an already released map view ends the callback early.
            if (null == bdLocation) {
                return;
            }
            if (null == mMapView) {
                return;
            }
            // The dot combines this fix's radius and position with the latest heading from the
            // orientation tracker.
            MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                    .direction(heading).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            accuracy = bdLocation.getRadius();
            baiduMap.setMyLocationData(locData);
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();

            // Only the first fix centres the map. It then loads data if location use is enabled in
            // UnitSettings, otherwise it runs the permission check; later fixes only move the dot.
            if (firstLocation) {
                firstLocation = false;
                LatLng myLocLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(myLocLatLng);
                baiduMap.animateMapStatus(status);
                if (UnitSettings.getInstance(hostContext).isLocationEnabled()) {
                    loadData();
                } else {
                    checkLocationPermission();
                }
            }
        }
    }

}
