/*
 * Base screen for a nearby-users feature: it shows users near the device either as a list or a map
 * panel, toggled by the right title icon, with prev/next paging controls kept in sync for both.
 * checkLocationPermission starts the flow by showing a one-time tip or requesting location
 * permission, then calls loadData, which has an empty body in this class. requestNearbyList sends
 * latitude, longitude, country, city, page and vehicle type through NearbyPresenter. When country
 * or city is unknown, it reverse-geocodes first and calls itself again once both are filled.
 * Results come back in onNearbyLoaded, which replaces the adapter contents, and the shared paging
 * fields drive updatePagingView.
 */
package cn.valsaro.valsaro.business.find.nearby;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.dialog.OptionAdapter;
import cn.valsaro.libraries.dialog.OptionItem;
import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.log.LogUtil;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.libraries.util.DateUtils;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.find.nearby.mvp.NearbyPresenter;
import cn.valsaro.valsaro.business.find.nearby.mvp.NearbyView;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.GeocodeService;
import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean;
import cn.valsaro.valsaro.config2.LocationCache;
import cn.valsaro.valsaro.config2.UnitSettings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class NearbyBaseActivity extends BaseActivity implements XRecyclerView.LoadingListener, NearbyView {
    /**
     * Assigned to this in initView; dialogs, UnitSettings and LocationCache lookups all use it, so
     * it is null until initView runs.
     */
    private Context context;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.imgRight)
    ImageView mImgRight;
    @BindView(R.id.rvNearby)
    XRecyclerView mRecyclerView;
    @BindView(R.id.rlList)
    RelativeLayout mRlList;
    @BindView(R.id.rlMap)
    RelativeLayout mRlMap;

    //group layout
    @BindView(R.id.view_detail)
    LinearLayout mGroupLayout;
    @BindView(R.id.imgHead)
    CircleImageView mImgHead;
    @BindView(R.id.imgGender)
    ImageView mImgGender;
    @BindView(R.id.group_name)
    TextView mTvUsername;
    @BindView(R.id.group_time)
    TextView mTvUploadTime;
    @BindView(R.id.group_distance)
    TextView mTvDistance;
    @BindView(R.id.llListPage)
    LinearLayout mLlListPage;
    @BindView(R.id.tvListPre)
    TextView mTvListPre;
    @BindView(R.id.tvListNext)
    TextView mTvListNext;
    @BindView(R.id.tvCurrentPage)
    TextView mTvCurrentPage;
    @BindView(R.id.tvTotalPage)
    TextView mTvTotalPage;
    @BindView(R.id.llMapPage)
    LinearLayout mLlMapPage;
    @BindView(R.id.imgMapPre)
    ImageView mImgMapPre;
    @BindView(R.id.tvMapDis)
    TextView mTvMapDis;
    @BindView(R.id.imgMapNext)
    ImageView mImgMapNext;

    /**
     * Identity of the user last passed to showNearbyInfo; the view_detail click opens this user's
     * profile.
     */
    public String uid, username;

    /**
     * Only gates the debug log of the Play Services status string in checkGooglePlayServices.
     */
    public boolean debugEnabled = false;
    public float scaleFactor = 0.1f;

    public NearbyAdapter adapter;
    /**
     * baiduMode and googleMode are the codes showMapSwitchDialog compares against, while viewMode
     * is a separate value: 1 means the map panel is visible and 2 means the list is visible,
     * starting at 2.
     */
    public int baiduMode = 1;
    public int googleMode = 2;
    public int viewMode = 2;
    /**
     * Inputs of requestNearbyList; a null nationality or city makes it reverse-geocode the
     * coordinates instead of querying.
     */
    public double latitude;
    public double longitude;
    public String nationality;
    public String city;
    /**
     * Shown in the map pager as "min~maxkm"; with the empty defaults the text is just "~km".
     */
    String minDistance = "";
    String maxDistance = "";
    public NearbyPresenter presenter;
    /**
     * One-based page index; the first page also uploads the location before querying.
     */
    public int currentPage = 1;
    /**
     * Taken from the server in onNearbyLoaded; the pager rows are made visible only while this is
     * above 1.
     */
    public int totalPage = 1;
    private int permissionRequestCode = 3;

    private OptionAdapter optionDialog;
    AlertDialog dialog;
    /**
     * Incremented each time a geocode call completes and set to 100 after a successful parse.
     */
    private int requestCount = 0;

    @OnClick({R.id.imgLeft, R.id.imgRight, R.id.view_detail})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.imgRight:
                adapter.notifyDataSetChanged();
                if (viewMode == 1) {
                    setSkinImage(mImgRight, R.drawable.nb_nearby_map);
                    viewMode = 2;

                    mRlList.setVisibility(View.VISIBLE);
                    mRlMap.setVisibility(View.GONE);
                } else if (viewMode == 2) {
                    setSkinImage(mImgRight, R.drawable.nb_nearby_list);
                    viewMode = 1;

                    mRlList.setVisibility(View.GONE);
                    mRlMap.setVisibility(View.VISIBLE);
                }
                mGroupLayout.setVisibility(View.GONE);
                break;
            case R.id.view_detail:
                BaseApplication.appConfig.openUserInfo(uid, username);
                break;
        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(getString(R.string.find_menu_text_nearby));
        setSkinImage(mImgRight, R.drawable.nb_nearby_map);
        findViewById(R.id.imgTitleDown).setVisibility(View.VISIBLE);

        presenter = new NearbyPresenter(this);

        adapter = new NearbyAdapter(this, new ArrayList());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setRefreshEnable(true);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, Object data, int position) {
                // The cast holds because the adapter is only filled from NearbyBean.getData()
                // lists of NearbyInfoBean.
                NearbyBean.NearbyInfoBean userBean = (NearbyBean.NearbyInfoBean) data;
                BaseApplication.appConfig.openUserInfo(userBean.getUid(), userBean.getUsername());
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, Object data, int position) {
                return false;
            }
        });
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * Updates the list pager and the map pager together. For example, currentPage 1 with totalPage
     * 3 disables both prev controls, enables both next controls and shows "1" and "3". With
     * totalPage 1 both directions are disabled and the visibility of the pager rows is left as it
     * was.
     */
    public void updatePagingView() {
        String rangeInfo = minDistance + "~" + maxDistance + "km";
        mTvMapDis.setText(rangeInfo);

        //prev button
        if (currentPage > 1) {
            mTvListPre.setEnabled(true);
            mImgMapPre.setEnabled(true);
        } else {
            mTvListPre.setEnabled(false);
            mImgMapPre.setEnabled(false);
        }

        //next button
        if (totalPage > currentPage) {
            mTvListNext.setEnabled(true);
            mImgMapNext.setEnabled(true);
        } else {
            mTvListNext.setEnabled(false);
            mImgMapNext.setEnabled(false);
        }

        if (totalPage > 1) {
            mLlListPage.setVisibility(View.VISIBLE);
            mLlMapPage.setVisibility(View.VISIBLE);
            mTvCurrentPage.setText(String.valueOf(currentPage));
            mTvTotalPage.setText(String.valueOf(totalPage));
        }
    }

    public void loadData() {
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        mRecyclerView.loadMoreComplete();
    }


    /**
     * The acceptance flag is persisted in UnitSettings. onPermissionDenied clears it, so the tip
     * returns after a denial.
     */
    public void checkLocationPermission() {
        if (!UnitSettings.getInstance(context).isNearbyTipAccepted()) {
            showLocationTip();
        } else {
            requestLocationPermission();
        }
    }


    /**
     * Not cancelable, so the user must either accept, which persists the flag and requests
     * permission, or close the screen.
     */
    public void showLocationTip() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.nearby_tip)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnitSettings.getInstance(context).setNearbyTipAccepted(true);
                        requestLocationPermission();
                    }
                })
                .setNegativeButton(R.string.window_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * Any status other than SUCCESS shows a dialog offering a switch to NearbyBaiduActivity (which
     * also finishes this screen) or closing. The dialog does not block, so the method carries on
     * to the optional log.
     */
    public void checkGooglePlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int status = apiAvailability.isGooglePlayServicesAvailable(getApplicationContext());

        if (status != ConnectionResult.SUCCESS) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(getString(R.string.nearby_google_service))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switchActivity(NearbyBaiduActivity.class);
                        }
                    })
                    .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();

            alertDialog.show();
        }

        if (debugEnabled) {
            LogUtil.debug("nearby", apiAvailability.getErrorString(status));
        }
    }

    //request nearby list
    public void requestNearbyList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nationality", nationality);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("city", city);
        params.put("page", currentPage);
        params.put("vehicle_type", StringUtils.isEmpty(UnitSettings.getInstance(context).getVehicleName()) ? "-1" :
                BluetoothManager.getInstance().getVehicleType(UnitSettings.getInstance(context).getVehicleName()));

        if (nationality == null || city == null) {
            // Locale.US keeps the decimal point in %f whatever the device locale, so 31.2304 is
            // written as 31.230400 and never as 31,230400; language en asks for English component
            // names.
            String geocodeURL = String.format(Locale.US, "https://ditu.google.cn/maps/api/geocode/json?latlng=%f,%f&language=%s&sensor=true", latitude, longitude, "en");
            requestGeocode(geocodeURL);
        } else {
            // Uploading only when currentPage is 1 keeps paging forward from re-sending the
            // location.
            if (currentPage < 2)
                presenter.uploadLocation(params);

            presenter.requestNearby(params);
        }
    }

    /**
     * Stores uid and username for the detail-panel click, then fills the panel. Gender "2" shows
     * the female icon and "1" the male icon; null or any other value makes the icon INVISIBLE,
     * which keeps its layout space.
     */
    public void showNearbyInfo(NearbyBean.NearbyInfoBean info) {
        uid = info.getUid();
        username = info.getUsername();

        mGroupLayout.setVisibility(View.VISIBLE);
        mTvUploadTime.setText(DateUtils.formatTime(info.getTime(), "yyyy-MM-dd HH:mm:ss"));
        mTvDistance.setText(formatDistance(info.getDistance()));

        ImageLoader.getInstance().load(context,
                new ImageOptions.ImageOptionsBuilder()
                        .url(info.getAvatar())
                        .placeholder(R.drawable.nb_default_header)
                        .imageView(mImgHead)
                        .build());

        mTvUsername.setText(info.getUsername());
        String gender = info.getGender();
        if (gender != null && gender.equals("2")) {
            mImgGender.setImageResource(R.drawable.sex_female);
            mImgGender.setVisibility(View.VISIBLE);
        } else if (gender != null && gender.equals("1")) {
            mImgGender.setImageResource(R.drawable.sex_male);
            mImgGender.setVisibility(View.VISIBLE);
        } else {
            mImgGender.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNearbyLoaded(NearbyBean list) {
        //get list
        List<NearbyBean.NearbyInfoBean> nearbyInfoBeen = list.getData();

        totalPage = list.getTotalPage();

        //update adapter
        adapter.clear();
        adapter.addAll(nearbyInfoBeen);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause3() {

    }

    @Override
    public void onPermissionDenied() {
        UnitSettings.getInstance(context).setNearbyTipAccepted(false);
        finish();
    }

    public void requestLocationPermission() {
        // Below API 23 permissions are granted at install, so data loads directly; the same
        // happens when both fine and coarse location are already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !hasAllPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION})) {
            requestPermissions(permissionRequestCode,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION});
        } else {
            loadData();
        }
    }

    /**
     * onNext hands the response body to parseGeocode, onError falls back to cached country and
     * city, and onCompleted counts the call. The String onResult overload has an empty body and is
     * what the Object override forwards to.
     */
    public void requestGeocode(final String url) {
        GeocodeService geocodeService = RetrofitClient.getInstance().getRetrofit().create(GeocodeService.class);
        RetrofitClient.getInstance().subscribe(geocodeService.getGeocode(url), new ApiSubscriber() {
            public void onResult(String data) {
            }

            public void parseGeocode(String data) {
                JSONObject result;
                JSONArray addressArray;
                try {
                    // The body is passed through NetworkUtils.decode before JSON parsing.
                    data = NetworkUtils.decode(data);
                    result = new JSONObject(data);

                    //get status
                    String status = result.optString("status", null);
                    // Only a status of OK is parsed, and only the first result is read; an empty
                    // results array throws a JSONException, which is caught and printed.
                    if (status != null && status.equalsIgnoreCase("OK")) {
                        addressArray = result.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");

                        for (int i = 0; i < addressArray.length(); ++i) {
                            String name = addressArray.getJSONObject(i).optString("long_name");
                            String shortName = addressArray.getJSONObject(i).optString("short_name");
                            // optString on the types array yields its JSON text, for example
                            // ["locality","political"], so contains is a substring test. A
                            // "country" component supplies the short code, and a component whose
                            // text contains "locality" (including "sublocality") supplies the long
                            // name. A later match overwrites an earlier one, and each value is
                            // cached in LocationCache.
                            String rawType = addressArray.getJSONObject(i).optString("types");
                            if (rawType.contains("country")) {
                                NearbyBaseActivity.this.nationality = shortName;
                                LocationCache.getInstance(context).setCountry(shortName);
                            } else if (rawType.contains("locality")) {
                                NearbyBaseActivity.this.city = name;
                                LocationCache.getInstance(context).setCity(name);
                            }
                        }

                        // Both values must be present before retrying; since requestNearbyList
                        // geocodes again whenever one is null, this check keeps it from being
                        // re-entered without data.
                        if (NearbyBaseActivity.this.nationality != null && NearbyBaseActivity.this.city != null) {
                            requestNearbyList();
                            requestCount = 100;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(Object data) {
                onResult((String) data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Falls back to the values an earlier successful parse cached; if either is still
                // null, no nearby request is made.
                NearbyBaseActivity.this.nationality = LocationCache.getInstance(context).getCountry();
                NearbyBaseActivity.this.city = LocationCache.getInstance(context).getCity();
                if (NearbyBaseActivity.this.nationality != null && NearbyBaseActivity.this.city != null) {
                    requestNearbyList();
                }
            }

            @Override
            public void onNext(Object data) {
                parseGeocode((String) data);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                requestCount++;
            }
        });
    }

    /**
     * Below 1 the value is scaled by 1000 and suffixed "m", from 1 to 1000 it is printed as-is
     * with "m", and above 1000 it is divided by 1000 with "km". For example, 0.35 gives " 350.0m",
     * 5.2 gives " 5.2m" and 2500 gives " 2.5km", padded to a width of four.
     */
    public String formatDistance(double distance) {
        String rawValue;
        String unit;

        if (distance < 1) {
            rawValue = String.format("%4.1fm", distance * 1000);
        } else if (distance > 1000) {
            unit = "km";
            rawValue = String.format("%4.1f%s", distance / 1000, unit);
        } else {
            unit = "m";
            rawValue = String.format("%4.1f%s", distance, unit);
        }

        return rawValue;
    }

    /**
     * The first option reads as the baidu switch unless mode equals googleMode; the second clears
     * the location through the presenter. The dialog is kept in a field because each listener's
     * own parameter shadows it, and NearbyBaseActivity.this.dialog is what gets dismissed.
     */
    public void showMapSwitchDialog(final int mode) {
        List<OptionItem> values;

        optionDialog = new OptionAdapter(context);

        values = new ArrayList<>();
        int id = R.string.nearby_change_baidu;
        String item = getString(R.string.nearby_change_baidu);
        if (mode != baiduMode) {
            if (mode == googleMode) {
                id = R.string.nearby_change_google;
                item = getString(id);
            }
        }

        values.add(new OptionItem(item, ContextCompat.getColor(context, R.color.color_black_80)));
        values.add(new OptionItem(getString(R.string.nearby_clear), ContextCompat.getColor(context, R.color.color_black_80)));
        optionDialog.setItems(values);

        dialog = new AlertDialog.Builder(context)
                .setGravity(Gravity.CENTER)
                .setSingleChoiceItems(optionDialog, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (mode == baiduMode) {
                                    switchActivity(NearbyBaiduActivity.class);
                                } else if (mode == googleMode) {
                                    switchActivity(NearbyGoogleActivity.class);
                                } else {
                                    // For a mode matching neither code, choosing the first option
                                    // does nothing and leaves the dialog open.
                                    break;
                                }
                                NearbyBaseActivity.this.dialog.dismiss();
                                break;
                            case 1:
                                presenter.clearLocation();
                                NearbyBaseActivity.this.dialog.dismiss();
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NearbyBaseActivity.this.dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Starts the target screen and finishes this one, so it is closed rather than left beneath the
     * new screen.
     */
    private void switchActivity(Class activityClass) {
        openActivity(activityClass);
        finish();
    }

    private void openActivity(Class activityClass) {
        startActivity(new Intent(context, activityClass));
    }
}
