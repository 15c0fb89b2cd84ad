/*
 * Shows nearby users as paged markers on a Google map. The map arrives through onMapReady, which
 * loads the icons, installs the listeners and asks for location permission. A location fix, a
 * paging click or the my-location button calls loadData. The list then comes back in
 * onNearbyLoaded, which draws one marker per user and packs that user's fields into the marker
 * title. The click listener later unpacks the title to swap in a lock icon and show the user's
 * info. Paging state (currentPage, totalPage, scaleFactor) belongs to the base class; this class
 * keeps each page's markers in markerGroups so a page's markers can be removed when it is left.
 */
package cn.valsaro.valsaro.business.find.nearby;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.log.LogUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.find.nearby.google.ZoomControlsView;
import cn.valsaro.valsaro.settings.UnitSettings;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean.NearbyInfoBean;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives map-ready, location-change and my-location-button callbacks from the Google map SDK.
 */
public class NearbyGoogleActivity extends NearbyBaseActivity
        implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationChangeListener,
        OnMapReadyCallback {

    @BindView(R.id.zcv_zoom)
    ZoomControlsView mZoomControl;

    /**
     * Null until onMapReady runs. requestLocationPermission2 and the marker adding in
     * onNearbyLoaded check for null; the other map calls assume the map is ready.
     */
    private GoogleMap map;

    /**
     * Last known position. It is set from the map on ready, on each location change and when the
     * my-location button is pressed.
     */
    private Location myLocation = null;

    /**
     * Cleared once a position is known, either in onMapReady or on the first onMyLocationChange.
     * Only that first fix triggers the automatic load and the zoom-15 recentre.
     */
    private boolean firstLocation = true;

    /**
     * Together with the nearby setting, decides whether the first location fix loads data by
     * itself.
     */
    private boolean autoLoad = true;

    /**
     * Each vehicle type has a normal icon and a lock icon; the lock icon marks the selected
     * marker. All icons are null until onMapReady fills them.
     */
    private BitmapDescriptor defaultIcon;
    private BitmapDescriptor lockIcon;
    private BitmapDescriptor nineIcon;
    private BitmapDescriptor nineLockIcon;
    private BitmapDescriptor oneIcon;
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

    /**
     * Marker currently shown with its lock icon. Paging sets it to null, so no icon is restored on
     * a marker whose page has been dropped.
     */
    private Marker selectedMarker;
    private Context context32;
    /**
     * Vehicle type read from field 5 of the clicked marker's title, or -1 when the title does not
     * split into 7 fields.
     */
    private int clickedVehicleType;
    /**
     * Type of selectedMarker, kept so its normal icon can be restored when another marker is
     * clicked.
     */
    private int previousVehicleType;
    /**
     * Markers added by the latest onNearbyLoaded. A new list is created on each load, so the list
     * already stored in markerGroups is not changed.
     */
    List<Marker> markers;

    // 每一页的标记都存放在markerGroups中，翻页时将前一页的标记删除
    List<List<Marker>> markerGroups;

    /**
     * Must run after map is assigned, because it registers on the map itself.
     */
    private void setupMarkerClickListener() {
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                String title = marker.getTitle();
                if (title != null) {
                    // The limit of -1 keeps trailing empty strings, so a title with an empty
                    // avatar still gives 7 parts: "u1;120.0;1500;Ann;F;32;" splits to info[6] =
                    // "".
                    String info[] = title.split(";", -1);
                    if (info.length == 7 && info[6] != null) {
                        // Integer.parseInt throws NumberFormatException if field 5 is not an
                        // integer.
                        clickedVehicleType = Integer.parseInt(info[5]);
                    } else {
                        clickedVehicleType = -1;
                    }

                    //结束上一个选中Marker
                    if (selectedMarker != null && !selectedMarker.equals(marker)) {
                        // Puts back the previous marker's normal icon, using the same type-to-icon
                        // mapping as onNearbyLoaded. Clicking the already selected marker skips
                        // this step.
                        switch (previousVehicleType) {
                            case 32:
                                //nano
                                selectedMarker.setIcon(nanoIcon);
                                break;
                            case 42:
                                //mk3
                                selectedMarker.setIcon(mk3Icon);
                                break;
                            case 52:
                                //scooter2
                                selectedMarker.setIcon(scooter2Icon);
                                break;
                            case 1:
                                //9
                                selectedMarker.setIcon(nineIcon);
                                break;
                            case 2:
                            case 4:
                                //one
                                selectedMarker.setIcon(oneIcon);
                                break;
                            case 5:
                                //scooter
                                selectedMarker.setIcon(scooterIcon);
                                break;
                            case 3:
                                //mini
                                selectedMarker.setIcon(miniIcon);
                                break;
                            case 6:
                                //plus
                                selectedMarker.setIcon(plusIcon);
                                break;
                            default:
                                selectedMarker.setIcon(defaultIcon);
                                break;
                        }
                    }
                    // Recorded before selectedMarker changes, so the next click knows which normal
                    // icon belongs to the marker it replaces.
                    previousVehicleType = clickedVehicleType;
                    //结束上一个选中Marker
                    selectedMarker = marker;

                    //开始这个选中Marker
                    switch (clickedVehicleType) {
                        case 32:
                            //nano
                            marker.setIcon(nanoLockIcon);
                            break;
                        case 42:
                            //mk3
                            marker.setIcon(mk3LockIcon);
                            break;
                        case 52:
                            //scooter2
                            marker.setIcon(scooter2LockIcon);
                            break;
                        case 1:
                            marker.setIcon(nineLockIcon);
                            break;
                        case 2:
                        case 4:
                            //one
                            marker.setIcon(oneLockIcon);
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
                        default:
                            marker.setIcon(lockIcon);
                            break;
                    }

                    //弹出这个marker的人信息
                    if (info.length == 7) {
                        NearbyInfoBean nearbyInfo = new NearbyInfoBean();
                        nearbyInfo.setUid(info[0]);
                        nearbyInfo.setDistance(Double.parseDouble(info[1]));
                        nearbyInfo.setTime(Long.parseLong(info[2]));
                        nearbyInfo.setUsername(info[3]);
                        nearbyInfo.setGender(info[4]);
                        nearbyInfo.setVehicleType(Integer.parseInt(info[5]));
                        nearbyInfo.setAvatar(info[6]);
                        showNearbyInfo(nearbyInfo);
                    }
                }
                // We return true to indicate that we have consumed the event and that we do not
                // wish for the default behavior to occur (which is for the camera to move such
                // that the
                // marker is centered and for the marker's info window to open, if it has one).
                return true;
            }
        });
    }

    /**
     * 获取定位权限
     */
    private void requestLocationPermission2() {
        // Does nothing if the map is not ready yet.
        if (map != null) {
            // Asks for both permissions only when neither is granted. If either one is granted,
            // the my-location layer is turned on.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            } else {
                map.setMyLocationEnabled(true);
            }
        }
    }

    //移动到我的定位
    private void moveCameraToMyLocation() {
        // Before any fix this does nothing. The move keeps the current zoom, unlike the first-fix
        // recentre at zoom 15.
        if (myLocation != null) {
            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            if (debugEnabled) {
                LogUtil.debug("dev", "Mine:" + "Latitude = " + myLocation.getLatitude() + "\n" + "Longitude = " + myLocation.getLongitude());
            }
            map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    //以下Bar均有的方法
    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title_arrow;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    //以下Activity独有
    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby_google;
    }

    @Override
    public void onNearbyLoaded(NearbyBean nearbyBean) {
        super.onNearbyLoaded(nearbyBean);

        List<NearbyInfoBean> nearbyList = nearbyBean.getData();

        // A new list for this page; markerGroups may keep a reference to it below.
        markers = new ArrayList<>();

        for (int i = 0; i < nearbyList.size(); i++) {
            NearbyInfoBean nearbyInfoBean = nearbyList.get(i);
            Double lng = nearbyInfoBean.getLongitude();
            Double lat = nearbyInfoBean.getLatitude();
            // The click listener splits this on ';' and reads fields by index, so the order here
            // must match the indices used there.
            String title = nearbyInfoBean.getUid() + ";"
                    + nearbyInfoBean.getDistance() + ";"
                    + nearbyInfoBean.getTime() + ";"
                    + nearbyInfoBean.getUsername() + ";"
                    + nearbyInfoBean.getGender() + ";"
                    + nearbyInfoBean.getVehicleType() + ";"
                    + nearbyInfoBean.getAvatar();
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(title);
            BitmapDescriptor icon;
            // Types 2 and 4 share oneIcon, and any unknown type gets defaultIcon, matching the
            // click listener's mapping.
            switch (nearbyInfoBean.getVehicleType()) {
                case 1://9号
                    icon = nineIcon;
                    break;
                case 2://一代
                    icon = oneIcon;
                    break;
                case 3://mini
                    icon = miniIcon;
                    break;
                case 4://一代S
                    icon = oneIcon;
                    break;
                case 5://Scooter
                    icon = scooterIcon;
                    break;
                case 6://Plus
                    icon = plusIcon;
                    break;
                case 32://nano
                    icon = nanoIcon;
                    break;
                case 42://mk3
                    icon = mk3Icon;
                    break;
                case 52://scooter2
                    icon = scooter2Icon;
                    break;
                default:
                    icon = defaultIcon;
            }

            // Markers are drawn only when replacing the current group, when there are no groups,
            // or when moving forward (Next sets scaleFactor to -0.1). Trace: the first load has no
            // groups, so it draws and stores group 0. Next goes to page 2 with scaleFactor < 0, so
            // it draws and the code below adds group 1. Prev goes to page 1 with scaleFactor 0.1;
            // 1 differs from size 2, so nothing is drawn, and the else below removes group 1,
            // leaving page 1's markers on the map.
            if (currentPage == markerGroups.size() || markerGroups.size() == 0 || scaleFactor < 0) {
                markerOptions.icon(icon);
                if (map != null) {
                    markers.add(map.addMarker(markerOptions));
                }
            }

            // minDistance is always "0". maxDistance comes from the last item, in metres shown as
            // km: 2350 gives " 2.4". A single-item page takes both branches for its only item.
            if (i == 0) {
                minDistance = "0";
            }
            if (i == nearbyList.size() - 1) {
                maxDistance = String.format("%4.1f", nearbyInfoBean.getDistance() / 1000.0);
            }
        }

        // This branch is reached when a page reloads while it is the last group, for example after
        // onResume or the first location fix. The old markers of that group are removed and
        // replaced with the new ones.
        if (currentPage == markerGroups.size()) {
            //下一页
            List<Marker> markerLis = markerGroups.get(currentPage - 1);
            if (markerLis != null && markerLis.size() > 0) {
                for (int j = 0; j < markerLis.size(); j++) {
                    markerLis.get(j).remove();
                }
            }
            markerGroups.remove(currentPage - 1);
            markerGroups.add(markers);
        } else if (markerGroups.size() == 0 || scaleFactor < 0) {
            markerGroups.add(markers);
        } else {
            // Backward step: drops the group of the page just left. Nothing new was drawn above,
            // so the earlier page's markers stay.
            List<Marker> markerLis = markerGroups.get(currentPage);
            if (markerLis != null && markerLis.size() > 0) {
                for (int j = 0; j < markerLis.size(); j++) {
                    markerLis.get(j).remove();
                }
            }
            markerGroups.remove(currentPage);
        }

        updatePagingView();
    }

    @Override
    public void initView() {
        super.initView();
        // Kept for the UnitSettings lookup inside the location callback.
        context32 = this;
        markers = new ArrayList<>();

        markerGroups = new ArrayList<>();

        // Get the SupportMapFragment and register for the callback
        // when the map is ready for use.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
        // onMapReady runs later, asynchronously; until then map and every icon stay null.
        mapFragment.getMapAsync(this);

        checkGooglePlayServices();
    }

    @Override
    public void loadData() {
        // The result comes back through onNearbyLoaded.
        requestNearbyList();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    @OnClick({R.id.tvTitle, R.id.imgTitleDown, R.id.imgMyLocation, R.id.tvListPre, R.id.tvListNext,
            R.id.tvDistance, R.id.tvDistance2, R.id.tvOnline,
            R.id.imgMapPre, R.id.imgMapNext})
    @Override
    public void onClick(View v) {
        // The base handler runs first for every bound view; the cases below then decide whether to
        // reload.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgTitleDown:
            case R.id.tvTitle:
                // Opens the map switch dialog and returns without loading.
                showMapSwitchDialog(baiduMode);
                return;
            //Google Map
            case R.id.imgMyLocation:
                // Hides the group layout, then falls through to loadData.
                if (mGroupLayout.isShown()) {
                    mGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tvListPre:
            case R.id.imgMapPre:
                // Keeps currentPage within 1..totalPage. For example, with totalPage 3, Next on
                // page 3 returns without loading.
                if (currentPage <= 1) {
                    return;
                }
                currentPage--;
                selectedMarker = null;
                // The sign of scaleFactor tells onNearbyLoaded the direction: positive means back,
                // negative means forward.
                scaleFactor = 0.1f;
                break;
            case R.id.tvListNext:
            case R.id.imgMapNext:
                if (currentPage + 1 > totalPage) {
                    return;
                }
                currentPage++;
                selectedMarker = null;
                scaleFactor = -0.1f;
                break;
            default:
                return;
        }
        loadData();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Assigned first, because every later step and callback reads the field.
        map = googleMap;

        defaultIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_marker);
        lockIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_lock);
        nineIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_nine);
        nineLockIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_nine_lock);
        oneIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_one);
        oneLockIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_one_lock);
        miniIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_mini);
        miniLockIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_mini_lock);
        scooterIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_scooter);
        scooterLockIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_scooter_lock);
        plusIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_plus);
        plusLockIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_plus_lock);
        scooter2Icon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_scooter2);
        scooter2LockIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_scooter2_lock);
        nanoIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_nano);
        nanoLockIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_nano_lock);
        mk3Icon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_mk3);
        mk3LockIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_mk3_lock);

        map.setOnMyLocationButtonClickListener(this);

        // Turns on the my-location layer when permission is already held; otherwise it asks for
        // the permissions.
        requestLocationPermission2();

        // Can be null before the first fix. In that case firstLocation stays true and
        // onMyLocationChange does the first recentre and load.
        myLocation = map.getMyLocation();
        if (myLocation != null) {
            firstLocation = false;
            LatLng latLng = new LatLng(myLocation.getLatitude(),
                    myLocation.getLongitude());
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
        }
        map.setOnMyLocationChangeListener(this);
        //不使用googleMap 自带的缩放控件
        UiSettings uiSettings = map.getUiSettings();
        // The SDK's zoom buttons are off; ZoomControlsView drives the same map instead.
        uiSettings.setZoomControlsEnabled(false);
        map.setBuildingsEnabled(true);
        mZoomControl.setGoogleMap(map);

        setupMarkerClickListener();

        requestLocationPermission();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Resets to page 1 and removes every marker and group, so the next onNearbyLoaded takes
        // the empty-groups branch. Returning true stops the default camera move;
        // moveCameraToMyLocation does the move instead.
        myLocation = map.getMyLocation();
        currentPage = 1;
        for (List<Marker> group : markerGroups) {
            for (Marker m : group) {
                m.remove();
            }
        }
        markerGroups.clear();
        markers.clear();
        moveCameraToMyLocation();
        loadData();
        return true;
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Null updates are ignored and the last position is kept.
        if (location != null) {

            myLocation = location;
            if (firstLocation) {
                firstLocation = false;

                // The automatic first load needs both the nearby setting and autoLoad. The camera
                // recentres whether or not a load starts.
                if (UnitSettings.getInstance(context32).isNearbyEnabled()) {
                    if (autoLoad) {//自动加载
                        currentPage = 1;
                        loadData();
                    }
                }
                LatLng latLng = new LatLng(myLocation.getLatitude(),
                        myLocation.getLongitude());
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current page without resetting currentPage when the app config flags that a
        // refresh is needed.
        if (BaseApplication.appConfig.isNearbyRefreshNeeded()) {
            loadData();
        }
    }

}
