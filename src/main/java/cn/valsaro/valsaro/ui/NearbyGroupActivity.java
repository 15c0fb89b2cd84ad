/*
 * Shows other users who uploaded their position to the Baidu radar service near the device, both
 * as clustered map markers and as a paged list. A LocationClient callback keeps the latitude and
 * longitude fields current; while an upload is pending, the next fix calls uploadLocation, and a
 * successful upload reaches onGetUploadState, which resets paging and calls requestNearbySearch
 * for page zero. onGetNearbyInfoList turns each result into one Bundle that feeds both the cluster
 * manager and the list adapter, then sets the paging controls from the returned page index and
 * count. radarManager is assigned only in uploadLocation, so every search path runs after at least
 * one upload.
 */
package cn.valsaro.valsaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.util.DateUtil;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.adapter.NearbyListAdapter;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.valsaro.data.PreferenceHelper;
import cn.valsaro.valsaro.map.LocationHelper;
import cn.valsaro.valsaro.map.baidu.ZoomControlsView;
import cn.valsaro.valsaro.map.baidu.clusterutil.clustering.ClusterItem;
import cn.valsaro.valsaro.map.baidu.clusterutil.clustering.ClusterManager;

import com.a.a.b.d;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.baidu.mapapi.radar.RadarNearbyResult;
import com.baidu.mapapi.radar.RadarNearbySearchOption;
import com.baidu.mapapi.radar.RadarNearbySearchSortType;
import com.baidu.mapapi.radar.RadarSearchError;
import com.baidu.mapapi.radar.RadarSearchListener;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import cn.valsaro.widget.ActionSheetDialog;
import cn.valsaro.widget.MessageDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NearbyGroupActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadarSearchListener {
    /**
     * Receives fixes from the LocationClient, requested every 1000 ms in initLocationClient, and
     * stores radius, latitude and longitude for uploads and for distance math. Fixes that are
     * null, or that arrive when mapView is null, are dropped without touching any field.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null)
                return;
            // Builds the data drawn by the map's my-location layer from this fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(direction).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            accuracy = location.getRadius();
            baiduMap.setMyLocationData(locData);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // pendingUpload is set in initViews once the user has agreed to share location.
            // Clearing it before uploading means only one fix triggers an upload, not every fix
            // that arrives each second.
            if (pendingUpload) {
                pendingUpload = false;
                uploadLocation();
            }
            // firstLocation starts true in the constructor, so the camera centres on the user only
            // once and later fixes leave the user free to pan.
            if (firstLocation) {
                firstLocation = false;
                MapStatusUpdate update = MapStatusUpdateFactory
                        .newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                baiduMap.animateMapStatus(update);
            }
        }
    }

    /**
     * Cluster entry that pairs a radar result's position with the Bundle built in
     * onGetNearbyInfoList; the same Bundle object is also added to the list adapter, so the map
     * and the list carry identical keys.
     */
    public class NearbyItem implements ClusterItem {
        private final LatLng pt;
        private final Bundle data;

        public NearbyItem(LatLng pt, Bundle data) {
            this.pt = pt;
            this.data = data;
        }

        @Override
        public LatLng getPosition() {
            return pt;
        }

        @Override
        public BitmapDescriptor getIcon() {
            // Creates a new descriptor on each call instead of reusing the markerIcon field.
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.nearby_group_marker);
        }

        @Override
        public Bundle getExtraInfo() {
            return data;
        }
    }

    private TextView timeView;
    private CircleImageView headImage;
    private ImageView genderImage;
    private String uid;
    private String portrait;
    private String username;
    private String gender;
    private String time;
    private String distance;
    private LinearLayout mapPage;
    private TextView mapPrevButton;
    private TextView mapNextButton;
    private TextView listPrevButton;
    private TextView listNextButton;
    private TextView pageText;
    private ImageView titleArrow;
    private ImageView rightButton;
    private TextView titleText;
    private RelativeLayout mapLayout;
    private RelativeLayout listLayoutRelative;
    private ListView listView;
    private NearbyListAdapter adapter;
    private Context context;
    BaiduMap baiduMap;
    private ZoomControlsView zoomControls;
    private LocationClient locationClient;
    private LocationHelper locator;
    private BitmapDescriptor moreMarkerIcon;
    RadarSearchManager radarManager;
    private LinearLayout detailView;
    private ImageView myLocationButton;
    private String userId;
    private TextView nameText;
    private TextView distanceText;
    MapView mapView;
    /**
     * 1 means the map layout is shown and 2 means the list layout is shown; onClick toggles it
     * from the right title button.
     */
    private int viewMode = 1;
    BitmapDescriptor locationIcon;
    public MyLocationListener locationListener;
    ArrayList items;
    private ClusterManager clusterManager;
    /**
     * True until the first fix has centred the map.
     */
    private boolean firstLocation;
    /**
     * True while an upload should be made on the next fix.
     */
    private boolean pendingUpload;
    /**
     * Zero-based page asked of the radar search; changed only by the paging buttons and reset to 0
     * after each successful upload.
     */
    private int requestPage;
    /**
     * Page index and page count from the last successful result. Both are zeroed when a search
     * starts or fails, which blocks the next-page check in onClick until a reply arrives.
     */
    private int resultPageIndex;
    private int resultPageCount;
    /**
     * Set by a successful upload so the following search hides both paging bars.
     */
    private boolean resetPaging;
    Marker marker;
    BitmapDescriptor markerIcon;
    /**
     * Last fix values; the coordinates stay 0.0 until the first fix arrives.
     */
    float accuracy;
    double latitude;
    double longitude;
    int direction;
    MyLocationConfiguration.LocationMode locationMode;
    private LinearLayout listPage;

    /**
     * Sets the initial state before onCreate runs: search starts at page zero and the first fix
     * will centre the map.
     */
    public NearbyGroupActivity() {
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        items = new ArrayList();
        firstLocation = true;
        requestPage = 0;
        resultPageIndex = 0;
        resultPageCount = 0;
        resetPaging = false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_nearby_group);
        context = this;
        initViews();
    }

    @Override
    public void onStart() {
        // Enables the my-location layer and starts both location sources; the isStarted check
        // keeps a running client from being started again. onStop undoes each of these steps.
        baiduMap.setMyLocationEnabled(true);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        locator.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        baiduMap.setMyLocationEnabled(false);
        locationClient.stop();
        locator.stop();
        super.onStop();
    }

    /**
     * Order matters here: baiduMap must exist before the zoom controls and cluster manager are
     * attached, and the location client and locator must exist before onStart calls start on them.
     */
    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        titleText = ((TextView) findViewById(R.id.tvTitle));
        titleText.setText(R.string.found_nearby_group_title);
        titleText.setOnClickListener(this);
        BaseApp.applyBlueTitle(((TextView) findViewById(R.id.tvBlueTitle)));
        titleArrow = ((ImageView) findViewById(R.id.imgTitleDown));
        titleArrow.setVisibility(View.VISIBLE);
        titleArrow.setOnClickListener(this);
        rightButton = ((ImageView) findViewById(R.id.imgRight));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setImageResource(R.drawable.nearby_list);
        listLayoutRelative = (RelativeLayout) findViewById(R.id.rlList);
        mapLayout = (RelativeLayout) findViewById(R.id.rlMap);
        listView = (ListView) findViewById(R.id.lvNearby);
        adapter = new NearbyListAdapter(this, BaseApp.imageOptions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        // Clamps zoom to the range 3 to 20 and opens at level 15.
        baiduMap.setMaxAndMinZoomLevel(20f, 3f);
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15f);
        baiduMap.animateMapStatus(update);
        zoomControls = (ZoomControlsView) findViewById(R.id.zcv_zoom);
        zoomControls.setMapView(mapView);
        userId = BaseApp.getInstance().getUserId();
        markerIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_marker);
        locationIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_location);
        moreMarkerIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.nearby_group_marker_more);
        myLocationButton = (ImageView) findViewById(R.id.imgMyLocation);
        myLocationButton.setOnClickListener(this);
        detailView = (LinearLayout) findViewById(R.id.view_detail);
        detailView.setOnClickListener(this);
        distanceText = (TextView) findViewById(R.id.group_distance);
        timeView = (TextView) findViewById(R.id.group_time);
        headImage = (CircleImageView) findViewById(R.id.imgHead);
        genderImage = (ImageView) findViewById(R.id.imgGender);
        nameText = (TextView) findViewById(R.id.group_name);
        // Records that the nearby screen has been opened, both in the preference file and in the
        // static BaseApp flag.
        new PreferenceHelper(this, "preference_nearby", 0)
                .putBoolean("preference_nearby_frist", false);
        BaseApp.nearbyFirst = false;
        listPage = (LinearLayout) findViewById(R.id.llListPage);
        listPrevButton = (TextView) findViewById(R.id.tvListPre);
        listPrevButton.setOnClickListener(this);
        listNextButton = (TextView) findViewById(R.id.tvListNext);
        listNextButton.setOnClickListener(this);
        mapPage = (LinearLayout) findViewById(R.id.llMapPage);
        mapPrevButton = (TextView) findViewById(R.id.tvMapPre);
        mapPrevButton.setOnClickListener(this);
        mapNextButton = (TextView) findViewById(R.id.tvMapNext);
        mapNextButton.setOnClickListener(this);
        pageText = (TextView) findViewById(R.id.tvCurrentPage);
        initLocationClient();
        initLocator();
        // Until the user has agreed to share location, a prompt is shown first. Otherwise the
        // position is uploaded once the first fix arrives, and its success triggers the search.
        if (!BaseApp.nearbyLocationEnabled) {
            showTipDialog();
        } else {
            pendingUpload = true;
        }
        // The cluster manager becomes the map's status-change listener, so every camera change,
        // including the zoom nudge in onGetNearbyInfoList, reaches it.
        baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
        clusterManager = new ClusterManager(this, baiduMap);
        clusterManager.attachZoomControls(zoomControls);
        baiduMap.setOnMapStatusChangeListener(clusterManager);
    }

    /**
     * Consent prompt that cannot be dismissed by back or an outside touch, so the user must choose
     * one of the two buttons.
     */
    public void showTipDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.builder();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.map_nearby_tip));
        dialog.setGravity(Gravity.CENTER);
        dialog.setPositiveButton(getString(R.string.sure),
                new ConfirmClickListener(this, dialog));
        dialog.setNegativeButton(getString(R.string.cancel),
                new CancelClickListener(this));
        dialog.show();
    }

    /**
     * Gets the radar singleton, registers this activity for radar callbacks, sets the user ID and
     * uploads the current coordinates; the outcome arrives in onGetUploadState. The coordinates
     * are whatever the fields hold, 0.0 before any fix. Besides the first-fix path, the
     * my-location button calls this directly.
     */
    public void uploadLocation() {
        radarManager = RadarSearchManager.getInstance();
        radarManager.addNearbyInfoListener(this);
        radarManager.setUserID(userId);
        RadarUploadInfo info = new RadarUploadInfo();
        info.pt = new LatLng(latitude, longitude);
        // comments carry "time;username;gender"
        info.comments = (new StringBuilder())
                .append(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"))
                .append(";").append(BaseApp.getInstance().getUserName()).append(";")
                .append(BaseApp.getInstance().getGender()).toString();
        radarManager.uploadInfoRequest(info);
    }

    /**
     * Fills the detail card from a Bundle carrying the keys set in onGetNearbyInfoList and keeps
     * the values in fields so openUserDetail can pass them on.
     */
    private void showUserInfo(Bundle data) {
        detailView.setVisibility(View.VISIBLE);
        uid = data.getString("UID");
        time = data.getString("TIME");
        timeView.setText(time);
        distance = data.getString("DISTANCE");
        distanceText.setText(distance);
        portrait = data.getString("PORTRAIT");
        d.a().a(portrait, headImage,
                BaseApp.imageOptions);
        username = data.getString("USERNAME");
        nameText.setText(username);
        gender = data.getString("GENDER");
        // Gender "2" shows the girl icon and "1" the boy icon; null or any other value hides the
        // icon but keeps its space, because INVISIBLE still reserves layout room.
        if (gender != null && gender.equals("2")) {
            genderImage.setImageResource(R.drawable.sex_girl);
            genderImage.setVisibility(View.VISIBLE);
        } else if (gender != null && gender.equals("1")) {
            genderImage.setImageResource(R.drawable.sex_boy);
            genderImage.setVisibility(View.VISIBLE);
        } else {
            genderImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests GPS fixes in bd09ll coordinates, the system the Baidu map draws in, every 1000 ms,
     * delivered to MyLocationListener.
     */
    private void initLocationClient() {
        locationClient = new LocationClient(context);
        locationListener = new MyLocationListener();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
    }

    /**
     * Creates a second location source on the application context; its results go to a
     * LocationCallback bound to this activity.
     */
    private void initLocator() {
        locator = new LocationHelper(context.getApplicationContext());
        locator.setCallback(new LocationCallback(this));
    }

    @Override
    public void onGetNearbyInfoList(RadarNearbyResult result,
                                    RadarSearchError error) {
        // On success the adapter and clusters are emptied before refilling, so each page replaces
        // the previous one instead of adding to it.
        if (error == RadarSearchError.RADAR_NO_ERROR) {
            BaseApp.getInstance().showToast(getString(R.string.map_nearby_research_success));
            adapter.clear();
            adapter.notifyDataSetChanged();
            List temp = new ArrayList();
            clusterManager.clearItems();
            resultPageIndex = result.pageIndex;
            resultPageCount = result.pageNum;
            if (result.infoList.size() > 0) {
                for (int i = 0; i < result.infoList.size(); i++) {
                    String key = ((RadarNearbyInfo) result.infoList.get(i)).userID;
                    LatLng pt = ((RadarNearbyInfo) result.infoList.get(i)).pt;
                    String text = ((RadarNearbyInfo) result.infoList.get(i)).comments;
                    // The comments text is the "time;username;gender" string built in
                    // uploadLocation. The first part is the time, the last the gender, and the
                    // name is everything between them.
                    String strings[] = text == null ? new String[0] : text.split(";", -1);
                    if (strings.length < 3) {
                        continue;
                    }
                    // Distance in metres from the device's latest fix to the other user, which is
                    // not necessarily the centre the search used.
                    double distance = DistanceUtil.getDistance(new LatLng(
                            latitude, longitude), pt);
                    Bundle bundle = new Bundle();
                    bundle.putString("UID", key);
                    bundle.putString("TIME", formatUploadTime(strings[0]));
                    // Example: for "T;x;y;2" the split gives four parts, the name runs from after
                    // the first ';' to the last ';' and becomes "x;y", and the gender is "2", so a
                    // name containing ';' survives intact.
                    bundle.putString("USERNAME", text.substring(strings[0].length() + 1,
                            text.lastIndexOf(';')));
                    bundle.putString("GENDER", strings[strings.length - 1]);
                    bundle.putString("PORTRAIT",
                            ApiUrls.PORTRAIT_PREFIX + key
                                    + ApiUrls.PORTRAIT_SUFFIX);
                    bundle.putString("DISTANCE", formatDistance(distance));
                    temp.add(new NearbyItem(
                            ((RadarNearbyInfo) result.infoList.get(i)).pt,
                            bundle));
                    adapter.addItem(bundle);
                }
                clusterManager.addItems(temp);
                // Zooming in by 0.1 changes the map status, and that change reaches the cluster
                // manager registered as the map's status listener.
                float zoom = baiduMap.getMapStatus().zoom;
                MapStatusUpdate mapUpdate = MapStatusUpdateFactory
                        .zoomTo(zoom + 0.1f);
                baiduMap.animateMapStatus(mapUpdate);
                // Example: pageIndex 0 and pageNum 3 disable Previous, enable Next because 3 - 1 >
                // 0, and show "1/3". At pageIndex 2, Next is disabled because 2 is not below 2.
                if (resultPageIndex > 0) {
                    listPrevButton.setEnabled(true);
                    mapPrevButton.setEnabled(true);
                } else {
                    listPrevButton.setEnabled(false);
                    mapPrevButton.setEnabled(false);
                }
                if (resultPageCount - 1 > resultPageIndex) {
                    listNextButton.setEnabled(true);
                    mapNextButton.setEnabled(true);
                } else {
                    listNextButton.setEnabled(false);
                    mapNextButton.setEnabled(false);
                }
                // With one page, the bars keep the visibility that requestNearbySearch left them
                // in.
                if (resultPageCount > 1) {
                    listPage.setVisibility(View.VISIBLE);
                    mapPage.setVisibility(View.VISIBLE);
                    pageText.setText((new StringBuilder())
                            .append(String.valueOf(resultPageIndex + 1))
                            .append("/")
                            .append(String.valueOf(resultPageCount))
                            .toString());
                }
            }
        } else {
            // Zeroing the counts makes the Next check in onClick fail until a search succeeds.
            BaseApp.getInstance().showToast(getString(R.string.map_nearby_research_failed));
            resultPageIndex = 0;
            resultPageCount = 0;
        }
    }

    /**
     * A successful upload restarts results at page zero and flags resetPaging so the old paging
     * bars are hidden.
     */
    @Override
    public void onGetUploadState(RadarSearchError error) {
        if (error == RadarSearchError.RADAR_NO_ERROR) {
            requestPage = 0;
            resetPaging = true;
            requestNearbySearch(requestPage);
        } else {
            BaseApp.getInstance().showToast(getString(R.string.map_location_update_failed));
        }
    }

    /**
     * When clearing the uploaded info succeeds, consent is stored as false and the screen closes;
     * on failure the screen stays open.
     */
    @Override
    public void onGetClearInfoState(RadarSearchError error) {
        if (error == RadarSearchError.RADAR_NO_ERROR) {
            saveLocationPreference(false);
            finish();
        } else {
            BaseApp.getInstance().showToast("clear fails!");
        }
    }

    /**
     * Passes the row's whole Bundle, including TIME and DISTANCE, to RankUserInfoActivity;
     * openUserDetail passes fewer keys.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Bundle data = (Bundle) parent.getAdapter().getItem(position);
        Intent intent = new Intent(context, RankUserInfoActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * The search option reads the requestPage field, and every caller passes that same value.
     */
    private void requestNearbySearch(int page) {
        resultPageIndex = 0;
        resultPageCount = 0;
        Intent intent = new Intent();
        // Broadcasts the search centre; setPackage limits delivery to receivers in this app's own
        // package.
        intent.putExtra(
                "cn.valsaro.valsaro.ui.NearbyGroupActivity.EXTRA_LATITUDE",
                latitude);
        intent.putExtra(
                "cn.valsaro.valsaro.ui.NearbyGroupActivity.EXTRA_LONGITUDE",
                longitude);
        intent.setAction("cn.valsaro.valsaro.ui.NearbyGroupActivity.ACTION_LOCATION");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // Up to 50 results per page within 50000 metres, ordered from farthest to nearest.
        RadarNearbySearchOption searchOption = new RadarNearbySearchOption()
                .centerPt(new LatLng(latitude, longitude)).pageNum(requestPage)
                .pageCapacity(50).radius(50000)
                .sortType(RadarNearbySearchSortType.distance_from_far_to_near);
        radarManager.nearbyInfoRequest(searchOption);
        // Bars are hidden only on a search that follows a fresh upload. The list bar is GONE,
        // while the map bar is INVISIBLE and keeps its space.
        if (resetPaging) {
            listPage.setVisibility(View.GONE);
            mapPage.setVisibility(View.INVISIBLE);
            resetPaging = false;
        }
    }

    private void moveToLocation() {
        MapStatusUpdate update = MapStatusUpdateFactory
                .newLatLng(new LatLng(latitude, longitude));
        baiduMap.animateMapStatus(update);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTitle:
            case R.id.imgTitleDown:
                ActionSheetDialog actionSheet = new ActionSheetDialog(this);
                actionSheet.builder();
                actionSheet.setGravity(Gravity.CENTER);
                actionSheet.setCancelable(true);
                actionSheet.setCanceledOnTouchOutside(true);
                actionSheet.addSheetItem(getString(R.string.map_nearby_change_google),
                        ActionSheetDialog.ButtonColor.GRAY,
                        new ChangeGoogleListener(this));
                actionSheet.addSheetItem(getString(R.string.map_nearby_clear),
                        ActionSheetDialog.ButtonColor.YELLOW,
                        new ClearClickListener(this));
                actionSheet.setWidth(-1);
                actionSheet.show();
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgRight:
                // Toggles between map and list and swaps the right icon to show the other mode;
                // the detail card is hidden either way.
                adapter.notifyDataSetChanged();
                if (viewMode == 1) {
                    rightButton.setImageResource(R.drawable.nearby_map);
                    viewMode = 2;
                    listLayoutRelative.setVisibility(View.VISIBLE);
                    mapLayout.setVisibility(View.GONE);
                } else if (viewMode == 2) {
                    rightButton.setImageResource(R.drawable.nearby_list);
                    viewMode = 1;
                    listLayoutRelative.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.VISIBLE);
                }
                detailView.setVisibility(View.GONE);
                break;
            case R.id.view_detail:
                openUserDetail();
                break;
            case R.id.tvListNext:
            case R.id.tvMapNext:
                // Example: requestPage 0 with a result count of 3 moves to page 1. Because
                // requestNearbySearch zeroes the count, extra taps before the reply do nothing.
                if (requestPage < resultPageCount - 1) {
                    requestPage++;
                    requestNearbySearch(requestPage);
                }
                break;
            case R.id.tvListPre:
            case R.id.tvMapPre:
                // Unlike Next, this check ignores the result count, so it works while a search is
                // pending and stops only at page 0.
                if (requestPage >= 1) {
                    requestPage--;
                    requestNearbySearch(requestPage);
                }
                break;
            case R.id.imgMyLocation:
                // The new upload's success in onGetUploadState starts a fresh search from page
                // zero.
                if (detailView.isShown()) {
                    detailView.setVisibility(View.GONE);
                }
                uploadLocation();
                moveToLocation();
                break;
        }
    }

    /**
     * time is the minute count from DateUtil.minutesBetween for the uploaded timestamp. Below 1 it
     * reads as now; 45 gives "45" plus the minute and suffix strings; 150 gives 2 hours by integer
     * division. At 1440 minutes or more the raw timestamp text is returned unchanged.
     */
    public String formatUploadTime(String string) {
        String timeString = string;
        int time = DateUtil.minutesBetween(string,
                DateUtil.getFormat("yyyy-MM-dd HH:mm:ss"));
        if (time < 1) {
            timeString = getString(R.string.map_nearby_uploadtime_unit_now);
        } else if (time / 60 == 0) {
            timeString = (new StringBuilder()).append(time).append(getString(R.string.map_nearby_uploadtime_unit_minute)).append(getString(R.string.map_nearby_uploadtime_unit)).toString();
        } else if (time / 60 > 0 && time / 60 < 24) {
            timeString = (new StringBuilder()).append(time / 60).append(getString(R.string.map_nearby_uploadtime_unit_hour)).append(getString(R.string.map_nearby_uploadtime_unit)).toString();
        }
        return timeString;
    }

    /**
     * Below 1000 m the value is shown in whole metres, so 456.7 becomes "457"; otherwise it is
     * shown in kilometres with one decimal, so 12345 becomes "12.3". Both patterns follow
     * DecimalFormat's default half-even rounding.
     */
    public String formatDistance(double distance) {
        String distanceString;
        if (distance < 1000) {
            DecimalFormat decimalFormat = new DecimalFormat("#");
            distanceString = decimalFormat.format(distance) + getString(R.string.map_nearby_distance_unit);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            distanceString = decimalFormat.format(distance / 1000) + getString(R.string.unit_mileage_metric);
        }
        return distanceString;
    }

    /**
     * Uses the fields last set by showUserInfo, which are null if no card has been shown, and
     * sends only UID, PORTRAIT, USERNAME and GENDER.
     */
    public void openUserDetail() {
        Bundle data = new Bundle();
        data.putString("UID", uid);
        data.putString("PORTRAIT", portrait);
        data.putString("USERNAME", username);
        data.putString("GENDER", gender);
        Intent intent = new Intent(context, RankUserInfoActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Stops both location sources. The radar listener is detached and the manager destroyed only
     * if uploadLocation ever created it. Map overlays are cleared before the MapView is destroyed,
     * and baiduMap is null afterwards.
     */
    @Override
    public void onDestroy() {
        baiduMap.setMyLocationEnabled(false);
        locationClient.stop();
        locator.stop();
        if (radarManager != null) {
            radarManager.removeNearbyInfoListener(this);
            radarManager.destroy();
            radarManager = null;
        }
        baiduMap.clear();
        mapView.onDestroy();
        baiduMap = null;
        super.onDestroy();
    }

    /**
     * Forwards the activity's resume and pause to the MapView.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Saves the consent flag and mirrors it in the static BaseApp.nearbyLocationEnabled, which
     * initViews reads to choose between the prompt and an automatic upload.
     */
    private void saveLocationPreference(boolean tag) {
        new PreferenceHelper(this, "preference_nearby", 0).putBoolean("preference_nearby_location", tag);
        BaseApp.nearbyLocationEnabled = tag;
    }
}
