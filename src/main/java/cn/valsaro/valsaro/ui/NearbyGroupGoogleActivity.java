/*
 * Shows other app users near the device's location, both as map markers and as a paged list, and
 * opens a user's profile from either view. Once the map is ready and a location is known,
 * loadNearbyPage runs. On the first call it asks Google's geocoding service for the device's
 * country and city, and parseAddress then calls requestNearbyGroup; later calls reuse the cached
 * country. Each successful response replaces all markers and list rows with one page of results.
 * The page number and total pages are shared between the paging buttons and the request. Location,
 * preference and Play Services checks decide when a search may start.
 */
package cn.valsaro.valsaro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsaro.http.HttpClient;
import cn.valsaro.http.RequestParams;
import cn.valsaro.http.ResponseHandler;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.util.DateUtil;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.adapter.NearbyListAdapter;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.valsaro.preference.PreferenceHelper;
import cn.valsaro.valsaro.map.google.ZoomControlsView;
import cn.valsaro.widget.ActionSheetDialog;
import cn.valsaro.widget.LoadingDialog;
import cn.valsaro.widget.MessageDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyGroupGoogleActivity extends FragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, GoogleMap.OnMyLocationChangeListener,
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback {

	/**
	 * Current result page, counted from 1; it is sent as "p" and only moved by the paging buttons
	 * within 1..totalPages.
	 */
	private int page = 1;
	private ImageView titleArrow, rightButton, myLocationButton, genderImage;
	private TextView titleView, distanceView, nameView, timeView, pageText,
			listPreView, listNextView, mapPreView, mapNextView;
	/**
	 * 1 means the map layout is visible and 2 means the list layout is visible; the right button
	 * toggles between them.
	 */
	private int viewMode = 1;
	private RelativeLayout mapLayout, listLayout;
	private LinearLayout detailLayout, listPageLayout, mapPageLayout;
	private ListView listView;
	private NearbyListAdapter adapter;
	private Context context;
	private CircleImageView headImage;
	private String uid, portraitUrl, username, gender, distance, time;
	/**
	 * Fixed at false, so the debug log and location toast below never run unless this is changed.
	 */
	private boolean debugMode = false;
	private Location location = null;
	private GoogleMap googleMap;
	/**
	 * True until the first location fix is used to centre the camera. Both onMapReady and
	 * onMyLocationChange clear it, so centring on the first fix happens once.
	 */
	private boolean firstLocation = true;
	private ZoomControlsView zoomControls;
	private int totalPages;
	/**
	 * Short country code from geocoding. Null means not resolved yet, which makes loadAddress
	 * geocode before searching; once set, later page loads skip geocoding.
	 */
	String country;
	/**
	 * Stays empty if the geocode result has no locality component, and is then sent as an empty
	 * city.
	 */
	private String city = "";
	com.google.android.gms.maps.model.c selectedMarker;
	BitmapDescriptor myLocationIcon, markerIcon;
	/**
	 * Cleared by loadNearbyPage so that a later first location fix does not start a second search
	 * for the same spot.
	 */
	private boolean centerOnLocation = true;
	HttpClient httpClient;
	private ResponseHandler responseCallback;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_nearby_group_google);
		setTranslucentStatusBar();
		context = this;
		initViews();
		
		//check if google play service is not available, show dialog.
		int iCount = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
		// Any result other than SUCCESS means Google Play services cannot be used as installed, so
		// the user is asked how to continue. The button handlers receive this activity and the
		// dialog.
		if (iCount != ConnectionResult.SUCCESS )
		{
			MessageDialog dialog = new MessageDialog(this);
			dialog.builder();
			dialog.setMessage(this.getString(R.string.map_nearby_google_service)
					+  this.getString(R.string.map_nearby_change_baidu_tip));
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setGravity(Gravity.CENTER);
			dialog.setPositiveButton(getString(R.string.sure), new GoogleServiceSureListener(this, dialog));
			dialog.setNegativeButton(getString(R.string.cancel), new GoogleServiceCancelListener(this, dialog));
			dialog.show();
		}
		if (debugMode) {
			Log.d("robin", GooglePlayServicesUtil.getErrorString(iCount));
		}
	}
	
	/**
	 * Binds views and click handlers and starts the asynchronous map load. It also records in
	 * preferences and in BaseApp that the nearby screen has been opened.
	 */
	private void initViews() {
		findViewById(R.id.imgBack).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.found_nearby_group_title);
		titleView.setOnClickListener(this);
		TextView textBlueView = (TextView) findViewById(R.id.tvBlueTitle);
		BaseApp.setTitleStyle(textBlueView);
		titleArrow = (ImageView) findViewById(R.id.imgTitleDown);
		titleArrow.setVisibility(View.VISIBLE);
		titleArrow.setOnClickListener(this);
		rightButton = (ImageView)findViewById(R.id.imgRight);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setImageResource(R.drawable.nearby_list);

		// The map arrives later through onMapReady, so googleMap stays null until then and nothing
		// here may use it.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		
		listLayout = (RelativeLayout)findViewById(R.id.rlList);
		mapLayout = (RelativeLayout)findViewById(R.id.rlMap);

		listView = (ListView)findViewById(R.id.lvNearby);
		adapter = new NearbyListAdapter(this, BaseApp.imageOptions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		zoomControls = (ZoomControlsView) findViewById(R.id.zcv_zoom);

		myLocationButton = (ImageView) findViewById(R.id.imgMyLocation);
		myLocationButton.setOnClickListener(this);

		detailLayout = (LinearLayout) findViewById(R.id.view_detail);
		detailLayout.setOnClickListener(this);

		distanceView = (TextView) findViewById(R.id.group_distance);
		timeView = (TextView) findViewById(R.id.group_time);
		headImage = (CircleImageView) findViewById(R.id.imgHead);
		genderImage = (ImageView) findViewById(R.id.imgGender);
		nameView = (TextView) findViewById(R.id.group_name);
		
		listPageLayout = (LinearLayout)findViewById(R.id.llListPage);
		listPreView = (TextView)findViewById(R.id.tvListPre);
		listPreView.setOnClickListener(this);
		listNextView = (TextView)findViewById(R.id.tvListNext);
		listNextView.setOnClickListener(this);
		mapPageLayout = (LinearLayout) findViewById(R.id.llMapPage);
		mapPreView = (TextView) findViewById(R.id.tvMapPre);
		mapPreView.setOnClickListener(this);
		mapNextView = (TextView) findViewById(R.id.tvMapNext);
		mapNextView.setOnClickListener(this);
		pageText = (TextView)findViewById(R.id.tvCurrentPage);
		PreferenceHelper preference = new PreferenceHelper(this,
				"preference_nearby", Context.MODE_PRIVATE);
		preference.putBoolean("preference_nearby_frist", false);
		BaseApp.nearbyFirstLaunch = false;
	}
	
	/**
	 * Stores the map and loads the two marker icons. It registers for location updates and turns
	 * on the device location layer. If a location is already known, it moves there at zoom 16 and
	 * clears firstLocation, so the first onMyLocationChange does not repeat the move.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_marker);
		myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearby_group_location);
		googleMap.setOnMyLocationChangeListener(this);
		enableMyLocation();
		location = googleMap.getMyLocation();
		if (location != null)
		{
			//move map camera to my location
			firstLocation = false;
			LatLng latLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			googleMap.a(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
		}
		googleMap.setOnMyLocationButtonClickListener(this);
		googleMap.getUiSettings().a(false);
		googleMap.a(true);
		zoomControls.setGoogleMap(googleMap);
		
		//show pref location dialog, 
        if (!BaseApp.locationPref){
			// Without the saved location preference the user is asked first, and no search starts
			// here. With it, the search runs at once, though only if a location was already
			// available.
			showMapTipDialog();
		}
		else{
			//start search nearby group
			loadNearbyPage();
		}
        
        googleMap.a(new NearbyMapListener(this));
	}
	
	public void showMapTipDialog(){
		MessageDialog dialog = new MessageDialog(context);
		dialog.builder();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.map_nearby_tip));
		dialog.setGravity(Gravity.CENTER);
		dialog.setPositiveButton(getString(R.string.sure),
				new MapTipSureListener(this, dialog));
		dialog.setNegativeButton(getString(R.string.cancel), new MapTipCancelListener(this));
		dialog.show();
	}
	
	/**
	 * Does nothing while no location is known; the first fix in onMyLocationChange calls it again
	 * when the location preference is on.
	 */
	public void loadNearbyPage()
	{
		if (location != null)
		{
			centerOnLocation = false;
			loadAddress(location.getLongitude(), location.getLatitude());
		}
	}
	
	/**
	 * Pans to the current location without changing the zoom level; a null location leaves the
	 * camera where it is.
	 */
	private void moveToMyLocation() {
		
		if(location!= null){
			LatLng latLng = null;
			latLng = new LatLng(location.getLatitude(), location.getLongitude());
			if(debugMode)
				BaseApp.getInstance().showToast("Mine:Latitude = " + location.getLatitude() + "\nLongitude = " + location.getLongitude());
			googleMap.a(CameraUpdateFactory.newLatLng(latLng));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.tvMapPre:
		case R.id.tvListPre:
			// On page 1 the previous buttons do nothing. Before any successful response totalPages
			// is 0, so the next buttons do nothing either.
			if (page > 1){
				page--;
				loadNearbyPage();
			}
			break;
		case R.id.tvMapNext:
		case R.id.tvListNext:
			if (page < totalPages){
				page ++;
				loadNearbyPage();
			}
			break;
		case R.id.view_detail:
			openUserDetail();
			break;
		case R.id.imgRight:
			// The right button's icon always shows the mode it will switch to: the list icon while
			// the map is shown, the map icon while the list is shown. The detail panel is hidden
			// on every switch so it never stays over the other view.
			adapter.notifyDataSetChanged();
			//switch list and map view
			if(viewMode == 1)
			{
				rightButton.setImageResource(R.drawable.nearby_map);
				viewMode = 2;
				listLayout.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.GONE);
			}
			else if (viewMode == 2)
			{
				rightButton.setImageResource(R.drawable.nearby_list);
				viewMode = 1;
				listLayout.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
			}
			detailLayout.setVisibility(View.GONE);
			break;
		case R.id.tvTitle:
		case R.id.imgTitleDown:
			ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
			sheetDialog.builder();
			sheetDialog.setGravity(Gravity.CENTER);
			sheetDialog.setCancelable(true);
			sheetDialog.setCanceledOnTouchOutside(true);
			sheetDialog.addSheetItem(getString(R.string.map_nearby_change_baidu), ActionSheetDialog.ColorType.GRAY,
					new ChangeToBaiduListener(this));
			sheetDialog.addSheetItem(getString(R.string.map_nearby_clear), ActionSheetDialog.ColorType.YELLOW,
					new NearbyClearListener(this));
			sheetDialog.setSelectedItem(-1);
			sheetDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the profile of the user last shown in the detail panel; these fields are filled by
	 * showUserInfo and stay null until it has run.
	 */
	public void openUserDetail() {
		Bundle bundle = new Bundle();
		bundle.putString("UID", uid);
		bundle.putString("PORTRAIT", portraitUrl);
		bundle.putString("USERNAME", username);
		bundle.putString("GENDER", gender);
		Intent intent = new Intent(context, RankUserInfoActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each list item is the Bundle built in handleNearbyResponse, so it already holds the keys
		// the profile screen reads.
		Bundle bundle = (Bundle)parent.getAdapter().getItem(position);
		Intent intent = new Intent(context, RankUserInfoActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Without a network it does nothing. With a known country it goes straight to the search.
	 * Otherwise it geocodes first and the search starts from parseAddress.
	 */
	public void loadAddress(double longitude, double latitude) {

		if (NetworkUtils.isNetworkAvailable(
				getApplicationContext())) {
			
			if (country != null)
				requestNearbyGroup();
			else{
				// Locale.US keeps the decimal point in the coordinates whatever the device locale
				// is. For example, latitude 31.2 and longitude 121.5 give
				// latlng=31.200000,121.500000; note that the call passes longitude first and the
				// URL wants latitude first.
				String url = String
						.format(Locale.US,
								"http://ditu.google.cn/maps/api/geocode/json?latlng=%f,%f&language=%s&sensor=true",
								latitude, longitude, "en");
				if (httpClient == null) {
					httpClient = new HttpClient();
				}
				GeocodeResponseHandler handler = new GeocodeResponseHandler(this);
				
				// get address by geocode
				httpClient.request(url, handler);
				BaseApp.getInstance().onRequestSent();
			}
		}
	}
	
	//read the country code and the city from the geocode result
	private void parseAddress(String addressInfo){
		// Only the first result's address_components are read, and only when status is OK. A JSON
		// error is printed and ends parsing without a search.
		JSONObject json;
		try {
			json = new JSONObject(NetworkUtils.extractJson(addressInfo));
			String status = json.optString(
					"status", null);
			if (status != null
					&& status.equalsIgnoreCase("OK")) {
				JSONArray results = json.getJSONArray("results")
						.getJSONObject(0)
						.getJSONArray("address_components");
				for (int i = 0; i < results.length(); i++) {
					String longName = results.getJSONObject(i)
							.optString("long_name");
					String shortName = results.getJSONObject(i)
							.optString("short_name");
					// "types" is a JSON array, and optString returns its text form, such as
					// ["country","political"], so the contains checks match substrings of that
					// text.
					String type = results.getJSONObject(i)
							.optString("types");
					if (type.contains("country"))
						country = shortName;
					else if (type.contains("locality"))
						city = longName;
				}
				// The search starts only after a country code was found; a response without one
				// leaves country null, and the next page load geocodes again.
				if (country != null)
					requestNearbyGroup();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the search request from the user's account, the cached country and city, the current
	 * location and page. It replaces httpClient and responseCallback on every call. It requires
	 * location to be set, which loadNearbyPage checks before this is reached.
	 */
	public void requestNearbyGroup() {
		if (!NetworkUtils.isNetworkAvailable(
				context)) {
			BaseApp.getInstance().showToast(R.string.network_not_availble);
		} else {
			String uid = BaseApp.getInstance().getUid();
			// No request is sent without a signed-in uid; the loading dialog is shown only when a
			// request went out.
			if (uid != null) {
				httpClient = new HttpClient();
				responseCallback = new NearbyGroupResponseHandler(this);
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", BaseApp.getInstance().getUid());
				requestParams.put("mac", BaseApp.getInstance().getMac());
				requestParams.put("username", BaseApp.getInstance().getUsername());
				requestParams.put(
						"sex",
						BaseApp.getInstance().getSex());
				requestParams.put(
						"nationality",
						country);
				requestParams.put(
						"city",
						city);
				requestParams.put("latitude",
						Double.valueOf(location.getLatitude()));
				requestParams.put("longitude",
						Double.valueOf(location.getLongitude()));
				requestParams.put("language", BaseApp.getLanguage());
				// The server pages the results; the total page count comes back as "page" in the
				// response.
				requestParams.put("p", page);
				httpClient.request(ApiUrls.NEARBY_GROUP_URL,
						requestParams, responseCallback);

				// One dialog instance is reused; dismissing it first avoids showing it twice when
				// a page is requested while the previous request is still loading.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(context);
				}
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog
						.show(getString(R.string.register_info_getting_identify_code), false, true,
								new LoadingCancelListener(this));
			}
		}
	}
	
	/**
	 * Sends only uid, mac and language, and its reply goes to a UserInfoResponseHandler for this
	 * activity.
	 */
	public void requestUserInfo() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			BaseApp.getInstance().showToast(R.string.network_not_availble);
		} else {
			String uid = BaseApp.getInstance().getUid();
			if (uid != null) {
				httpClient = new HttpClient();
				responseCallback = new UserInfoResponseHandler(this);
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", uid);
				requestParams.put("mac", BaseApp.getInstance().getMac());
				requestParams.put("language", BaseApp.getLanguage());
				httpClient.request(ApiUrls.NEARBY_USER_INFO_URL,
						requestParams, responseCallback);
			}
		}
	}

	/**
	 * Parses a search response. It shows the server's "desc" text for every code, and a missing
	 * "desc" throws before anything else changes. Code 1 rebuilds markers, list rows and paging
	 * controls; codes 1001 to 1004 also ask the user to sign in.
	 */
	final void handleNearbyResponse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		
		int resultCode = json.optInt("code");
		String description = json.getString("desc");
		
		BaseApp.getInstance().showToast(description);
		
		switch (resultCode) {
		case 1:
			googleMap.d();
			adapter.clear();
			adapter.notifyDataSetChanged();
			
			JSONArray dataArray = json.getJSONArray("data");
			// The total page count is stored before the loop so the paging controls below use this
			// response's value.
			totalPages = json.getInt("page");
			Log.d("robin", "totalpage = " + totalPages);
			
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject data = (JSONObject) dataArray.get(i);
				
				// "distance" is formatted with formatDistance, and "lasttime" is parsed as a long
				// and formatted by DateUtil with the pattern shown. A non-numeric value throws
				// NumberFormatException out of this method.
				String distance = formatDistance(Double.valueOf(data
						.getString("distance")));
				String time = DateUtil.formatTime(Long.valueOf(data
						.getString("lasttime")), "yyyy-MM-dd HH:mm:ss");
				String ingroupUid = data.getString("uid");
				String gender = data.getString("sex");
				// An empty sex becomes "0", which showUserInfo treats as neither "1" nor "2" and
				// so hides the gender icon.
				if (gender == null || gender.equals("")) {
					gender = "0";
				}
				
				//set data into adapter
				Bundle bundle = new Bundle();
				bundle.putString("UID", ingroupUid);
				bundle.putString("TIME", time);
				bundle.putString("USERNAME", data.getString("username"));
				bundle.putString("GENDER", gender);
				// The portrait URL is built from the user's uid between the configured prefix and
				// suffix, not read from the response.
				bundle.putString("PORTRAIT", ApiUrls.PORTRAIT_URL_PREFIX
						+ ingroupUid + ApiUrls.PORTRAIT_URL_SUFFIX);
				bundle.putString("DISTANCE", distance);
				adapter.add(bundle);
				
				double ingroupLongitude = Double.valueOf(data
						.getString("longitude"));
				double ingroupLatitude = Double.valueOf(data
						.getString("latitude"));
				
				//pack the user info into the marker text
				String extra = String.format("%s;%s;%s;%s;%s", ingroupUid,
						distance, time, data.getString("username"),
						gender);
				// The extra text packs uid, distance, time, username and gender, separated by
				// semicolons in that order; anything that splits it must use the same order.
				MarkerOptions markerOptions = new MarkerOptions().icon(markerIcon)
						.position(new LatLng(ingroupLatitude, ingroupLongitude)).a(extra);
						
				googleMap.addMarker(markerOptions);
			}
			
			//enable next or previous button
			if (page > 1){
				// For example, page 2 of 3 enables both previous and next buttons and shows "2/3";
				// page 1 of 1 disables both and leaves the page bar as it was.
				listPreView.setEnabled(true);
				mapPreView.setEnabled(true);
			}
			else{
				listPreView.setEnabled(false);
				mapPreView.setEnabled(false);
			}
			if (totalPages > page){
				listNextView.setEnabled(true);
				mapNextView.setEnabled(true);
			}
			else{
				listNextView.setEnabled(false);
				mapNextView.setEnabled(false);
			}
			if (totalPages > 1){
				listPageLayout.setVisibility(View.VISIBLE);
				mapPageLayout.setVisibility(View.VISIBLE);
				pageText.setText(String.valueOf(page) + "/" + String.valueOf(totalPages));
			}
			break;
		// These codes show a sign-in message after the server's own description and leave the
		// existing markers and list untouched.
		case 1001:
		case 1002:
		case 1003:
		case 1004:
			BaseApp.getInstance().showToast(getString(R.string.network_error_need_sign_in));
			break;
		default:
			break;
		}
	}

	/**
	 * Has an effect only after onMapReady has set googleMap.
	 */
	private void enableMyLocation() {
		if (googleMap != null) {
			googleMap.b(true);
		}
	}
	
	@Override
	public void onMyLocationChange(Location newLocation) {
		
		// Every non-null fix replaces the stored location, which the next search and the My
		// Location button use. The search and the zoom-16 move happen only on the first fix.
		if (newLocation != null) {
			location = newLocation;
			if(firstLocation)
			{
				firstLocation = false;
				//if open location preference, search first page group, and move my location to center
				if (BaseApp.locationPref && centerOnLocation)
				{
					loadNearbyPage();
				}
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				googleMap.a(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
			}
		}
	}

	private void showUserInfo(Bundle extra) {
		// Fills the detail panel and the fields that openUserDetail later sends. Gender "2" shows
		// the girl icon, "1" the boy icon, and any other value or null hides the icon.
		detailLayout.setVisibility(View.VISIBLE);
		uid = extra.getString("UID");
		time = extra.getString("TIME"); 
		timeView.setText(time);
		distance = extra.getString("DISTANCE"); 
		distanceView.setText(distance);
		portraitUrl = extra.getString("PORTRAIT");
		ImageLoader.getInstance().displayImage(
				portraitUrl, headImage, BaseApp.imageOptions);
		username = extra.getString("USERNAME");
		nameView.setText(username);
		gender = extra.getString("GENDER");
		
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
	
	/** Called when the user clicks the My Location button */
	@Override
	public boolean onMyLocationButtonClick() {
		// Reads the map's current location again, pans to it and searches for the page currently
		// selected; with no location known, all three steps do nothing.
		location = googleMap.getMyLocation();
		moveToMyLocation();
		loadNearbyPage();
		// Returning true tells the map the click was handled, so the map does not run its own
		// camera move on top of moveToMyLocation.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//Set translucent status bar on KitKat
	@SuppressLint("InlinedApi")
	private void setTranslucentStatusBar() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older devices keep the
		// default status bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/**
	 * Writes the choice to the "preference_nearby" store and to BaseApp.locationPref, which
	 * onMapReady and onMyLocationChange read; the two must be kept in step.
	 */
	private void saveLocationPref(boolean locationPref) {
		PreferenceHelper preference = new PreferenceHelper(this,
				"preference_nearby", Context.MODE_PRIVATE);
		preference.putBoolean("preference_nearby_location",
				locationPref);
		BaseApp.locationPref = locationPref;
	}
	
	//format a distance in meters with a fitting unit
	private String formatDistance(double distance) {
		// Values below 1 are multiplied by 1000 with unit "mm", and values above 1000 are divided
		// by 1000 with unit "km". For example, 2500 gives 2.5 km and 350 stays 350 m.
		String unit = "m";
		if (distance < 1) {
			distance = distance * 1000f;unit = "mm";
		} else if (distance > 1000) {
			distance = distance / 1000f;unit = "km";
		}
		// The width-4, one-decimal pattern pads short numbers, so 2.5 km becomes " 2.5km" and 350
		// m becomes "350.0m".
		return String.format("%4.1f%s", distance, unit);
	}
	
}
