/*
 * Process-wide application object that sets up shared services at startup and then acts as a
 * static hub for them. onCreate runs once: it publishes the instance, loads the saved unit and
 * account settings, and resolves a device identifier. It then creates the storage, connection,
 * push and image-loading objects and tags push by locale. Screens then reach it through
 * getInstance() and the static fields, and it saves changes through PreferenceHelper and
 * SecureStorage. It also wraps toasts, share dialogs and location updates, plus header layout
 * tweaks that depend on the platform level and status bar height read by initSdkVersion.
 */
package cn.valsaro.valsaro;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.valsaro.storage.SecureStorage;
import cn.valsaro.util.ConnectionManager;
import cn.valsaro.util.DensityUtil;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.valsaro.config.Constant;
import cn.valsaro.valsaro.sdk.SdkHelper;
import cn.valsaro.valsaro.model.AddressInfo;
import cn.valsaro.valsaro.model.DataStore;
import cn.valsaro.valsaro.preference.PreferenceHelper;
import cn.valsaro.widget.BadgeImageView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;

import com.baidu.mapapi.SDKInitializer;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class BaseApp extends Application {

    /**
     * Set at the start of onCreate, so getInstance() returns null before then. Later steps in
     * onCreate, such as the locale check that picks push tags, rely on it already being set.
     */
    static BaseApp instance = null;

    public static boolean flagB, flagF, flagG, flagH, flagI, flagJ, flagS, flagT, flagU, flagV;

    public static boolean flagY = false;

    /**
     * Stays at 19 until initSdkVersion stores the real platform level, so
     * adjustLayoutForOldAndroid changes nothing before that call.
     */
    public static int sdkVersion = 19;

    private static boolean privateFlagG = false;

    private static boolean privateFlagH = true;

    public AddressInfo addressInfo;

    public static String networkException, networkAnalysisFail;

    public static ConnectionManager connectionManager;

    public static SecureStorage secureStorage;

    public static SdkHelper sdkHelper;

    public static String language;

    /**
     * Status bar height in pixels and the visibility that applyStatusBarPadding applies. 60 and
     * VISIBLE hold until initSdkVersion replaces them, and the height stays at 60 if the platform
     * reports 0.
     */
    private static int statusBarHeight = 60, statusBarVisibility = View.VISIBLE;

    /**
     * Changed only when setExternalConnect gets a non-null pair whose name SdkHelper accepts;
     * otherwise the earlier values, null after onCreate, remain.
     */
    private String externalMac, externalName;

    /**
     * onCreate restores only the account fields from "preference_user". The profile fields
     * (gender, realName, email, birthday, signature, phone) start null on each launch and are
     * filled only by saveUserProfile and the setters.
     */
    private String userId, groupId, userPassword, username, gender, realName, email, birthday, signature, phone,
            lastConnectPassword, deviceId;

    public static int pendingValue;

    public static String pendingDeviceName;

    public static String pendingDeviceAddress;
    private Toast toast;
    /**
     * Raw display size in pixels, read once in onCreate, so the values reflect the orientation at
     * launch.
     */
    public static int screenWidth, screenHeight;

    private LocationManager locationManager;

    private LocationListener locationListener;

    public DataStore dataStore;

    private PreferenceHelper unitPrefs, userPrefs;

    /**
     * Holds only 0 or 1, as setUnitType enforces; onCreate loads it from "preference_unit" and
     * uses 0 when the key is absent.
     */
    public static int unitType;

    @Override
    public void onCreate() {
        super.onCreate();
        flagG = true;
        flagH = false;

        instance = this;
        sdkHelper = SdkHelper.getInstance(instance);
        // BLE availability is handed to the helper right after it is obtained, before anything
        // else in onCreate uses it.
        sdkHelper.setBleAvailable(hasBleFeature());

        initScreenSize();
        SDKInitializer.initialize(getApplicationContext());

        flagT = false;
        flagS = false;
        flagU = false;

        externalMac = null;
        externalName = null;

        // These resource strings are cached in static fields so code without a Context can read
        // them; they are null until onCreate runs.
        networkException = getResources().getString(R.string.network_exception);
        networkAnalysisFail = getResources().getString(R.string.network_analysis_fail);
        addressInfo = null;

        dinCondensedBold = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/din_condensed_bold.ttf");

        dinCondensedMedium = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dincond_medium.otf");

        dataStore = new DataStore();

        unitPrefs = new PreferenceHelper(getApplicationContext(), "preference_unit",
                Context.MODE_PRIVATE);
        unitType = unitPrefs.getInt("preference_unit_key", 0);

        userPrefs = new PreferenceHelper(this, "preference_user", MODE_PRIVATE);
        // Only the four account keys are read back here; a missing key gives null.
        userId = userPrefs.getString("preference_user_key_id", null);
        groupId = userPrefs.getString("preference_user_key_group_id", null);
        userPassword = userPrefs.getString("preference_user_key_userpassword", null);
        username = userPrefs.getString("preference_user_key_username", null);

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The telephony device ID is tried first; when it is null, the MAC address from the
        // current Wi-Fi connection info is used instead.
        deviceId = tm.getDeviceId();
        if (deviceId == null) {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            deviceId = wm.getConnectionInfo().getMacAddress();
        }

        com.a.a.b.e_2 config = com.a.a.b.e_2.a(this);
        com.a.a.b.d_2.a().a(config);

        imageOptions = new com.a.a.b.c_2.a_2().a(true).b(true).c(true).a(Bitmap.Config.RGB_565)
                .b();

        // init ConnectionManager
        connectionManager = new ConnectionManager(getApplicationContext());

        // Created before lastConnectPassword is read. setLastConnectPassword and
        // clearLastConnectPassword rely on this static instance being non-null.
        secureStorage = new SecureStorage(getApplicationContext());
        lastConnectPassword = secureStorage.getString("device_last_connect_password");

        // JPush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // The push tag follows the UI locale: "Zh" when isChinese() is true, and "En" for any
        // other language, Korean included. setJPushTags only queues a message on uiHandler, which
        // already exists because field initializers run before onCreate.
        if(getInstance().isChinese()){
            setJPushTags("Zh");
        }else{
            setJPushTags("En");
        }

        // The clipboard service is fetched once, and the static field keeps it for the life of the
        // process.
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        com.a.a.b.d_2.a().b();
        com.a.a.b.d_2.a().c();
    }

    public void setExternalConnect(String name, String mac) {
        // Both values are needed together. A null on either side, or a name rejected by
        // SdkHelper.isValidName, leaves the earlier pair in place rather than clearing it.
        if (name != null && mac != null && SdkHelper.isValidName(name)) {
            externalName = name;
            externalMac = mac;
        }
    }

    public String getExternalMac() {
        return externalMac;
    }

    public String getExternalName() {
        return externalName;
    }

    public static void setPrivateFlagH(boolean flag) {
        privateFlagH = flag;
    }

    public static boolean isPrivateFlagH() {
        return privateFlagH;
    }

    public static void setPrivateFlagG(boolean flag) {
        privateFlagG = flag;
    }

    public static boolean isPrivateFlagG() {
        return privateFlagG;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public boolean hasBleFeature() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean hasCameraFeature() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public void showToast(int resId, int duration) {
        // Every overload cancels the toast still on screen before showing the new one, so quick
        // calls replace messages instead of queuing them. All four overloads share the toast
        // field.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), resId, duration);
        toast.show();
    }

    public void showToast(String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), text, duration);
        toast.show();
    }

    public void showToast(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void initScreenSize() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unit) {
        // Only 0 and 1 are accepted, and an unchanged value is not written again. With unitType 0,
        // setUnitType(1) stores 1, while setUnitType(2) or a second setUnitType(1) does nothing.
        if (((unit == 1) || (unit == 0))
                && unitType != unit) {
            unitType = unit;
            // Normally set by onCreate; recreated here under the same file name if it is null.
            if (unitPrefs == null) {
                unitPrefs = new PreferenceHelper(getApplicationContext(), "preference_unit",
                        Context.MODE_PRIVATE);
            }
            unitPrefs.putInt("preference_unit_key", unitType);
        }
    }

    public void saveUserAccount(String id, String groupIdParam, String userPasswordParam, String usernameParam) {
        userId = id;
        userPassword = userPasswordParam;
        username = usernameParam;
        groupId = groupIdParam;
        // An id that is null or only whitespace, such as "  ", clears all four account fields.
        // Those nulls are then written over the stored values, replacing any saved account.
        if (userId == null || "".equals(userId.trim())) {
            userId = null;
            userPassword = null;
            username = null;
            groupId = null;
        }
        if (userPrefs == null) {
            userPrefs = new PreferenceHelper(getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        }
        userPrefs.putString("preference_user_key_id", userId);
        userPrefs.putString("preference_user_key_userpassword", userPassword);
        userPrefs.putString("preference_user_key_username", username);
        userPrefs.putString("preference_user_key_group_id", groupId);

    }

    /**
     * The parameter order differs from the field order: name comes first and goes to realName, and
     * email comes before phone. All six values are written to "preference_user", even when null.
     */
    public void saveUserProfile(String name, String userGender, String userBirthday,
                                String userSignature, String userEmail, String userPhone) {
        gender = userGender;
        realName = name;
        birthday = userBirthday;
        signature = userSignature;
        phone = userPhone;
        email = userEmail;
        if (userPrefs == null) {
            userPrefs = new PreferenceHelper(getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        }
        userPrefs.putString("preference_user_gender", gender);
        userPrefs.putString("preference_user_realname", realName);
        userPrefs.putString("preference_user_birthday", birthday);
        userPrefs.putString("preference_user_signature", signature);
        userPrefs.putString("preference_user_phone", phone);
        userPrefs.putString("preference_user_email", email);
    }

    public String getLastConnectPassword() {
        return lastConnectPassword;
    }

    public void setLastConnectPassword(String password) {
        lastConnectPassword = password;
        // Unlike the account fields, this password goes to SecureStorage under
        // "device_last_connect_password". It is also kept in memory, so getLastConnectPassword
        // needs no storage read.
        secureStorage.putString("device_last_connect_password", lastConnectPassword);
    }

    public void clearLastConnectPassword() {
        lastConnectPassword = null;
        secureStorage.remove("device_last_connect_password");
    }

    public String getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isUserGroup2Or27Or29() {
        return isGroup2Or27Or29(groupId);
    }

    /**
     * Compares the trimmed id with "2", "27" and "29": " 27 " matches, while "270" and null do
     * not. Group "2" returns true here and also in isGroup2.
     */
    public boolean isGroup2Or27Or29(String groupId) {
        if (groupId != null
                && ("27".equals(groupId.trim()) || "29".equals(groupId.trim()) || "2".equals(groupId.trim()))) {
            return true;
        }
        return false;
    }

    public boolean isUserGroup28() {
        return isGroup28(groupId);
    }

    /**
     * Same trimmed exact match as the other group checks, against "28" only.
     */
    public boolean isGroup28(String groupId) {
        if (groupId != null && "28".equals(groupId.trim())) {
            return true;
        }
        return false;
    }

    public boolean isUserGroup1() {
        return isGroup1(groupId);
    }

    public boolean isGroup1(String groupId) {
        if (groupId != null && "1".equals(groupId.trim())) {
            return true;
        }
        return false;
    }

    public boolean isUserGroup2() {
        return isGroup2(groupId);
    }

    public boolean isGroup2(String groupId) {
        if (groupId != null && "2".equals(groupId.trim())) {
            return true;
        }
        return false;
    }

    public String getUsername() {
        return username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
        if (userPrefs == null) {
            userPrefs = new PreferenceHelper(getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        }
        userPrefs.putString("preference_user_gender", gender);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        if (userPrefs == null) {
            userPrefs = new PreferenceHelper(getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        }
        userPrefs.putString("preference_user_email", email);
    }

    public String getRealName() {
        return realName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        if (userPrefs == null) {
            userPrefs = new PreferenceHelper(getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        }
        userPrefs.putString("preference_user_phone", phone);
    }

    public String getPhone() {
        return phone;
    }

    public void setDeviceId(String deviceId) {
        // Changes only the in-memory value and saves nothing, so onCreate resolves the identifier
        // again on the next launch.
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setFlagF(boolean flag) {
        flagF = flag;
    }

    public void shareWithWindow(boolean silent, final String image, final Window window) {
        // Each share entry point checks connectivity first. When offline it shows a toast and
        // returns before ShareSDK is initialized.
        if (!NetworkUtils.isNetworkAvailable(instance)) {
            showToast(R.string.network_not_availble);
            return;
        }
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(getResources().getString(R.string.share));
        // The title and site links use the Chinese website for a "zh" locale and the English one
        // otherwise.
        if (isChinese()) {
            oks.setTitleUrl(Constant.WEBSITE_URL);
        } else {
            oks.setTitleUrl(Constant.WEBSITE_URL_EN);
        }
        oks.setText(getResources().getString(R.string.share_tip));
        // The window's decor view is passed as the content to share; with a null window no view is
        // attached.
        if (window != null) {
            oks.setViewToShare(window.getDecorView());
        }
        oks.setComment(getResources().getString(R.string.share_comment));
        oks.setSite(getResources().getString(R.string.app_name));
        if (isChinese()) {
            oks.setSiteUrl(Constant.WEBSITE_URL);
        } else {
            oks.setSiteUrl(Constant.WEBSITE_URL_EN);
        }
        oks.setSilent(silent);
        oks.setDialogMode();
        // QQShareCustomizer strips the title, link and text when the chosen platform is QQ, so QQ
        // receives only the remaining parameters.
        oks.setShareContentCustomizeCallback(new QQShareCustomizer());
        oks.show(this);
    }

    public void shareWithImage(boolean silent, final String image, final String url) {
        if (!NetworkUtils.isNetworkAvailable(instance)) {
            showToast(R.string.network_not_availble);
            return;
        }
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(getResources().getString(R.string.share));
        if (isChinese()) {
            oks.setTitleUrl(Constant.WEBSITE_URL);
        } else {
            oks.setTitleUrl(Constant.WEBSITE_URL_EN);
        }
        oks.setText(getResources().getString(R.string.share_tip));
        // The image path is set only when it names an existing regular file; a missing file or a
        // directory is shared without an image.
        if (url != null) {

            File file = new File(url);
            if (file.exists() && file.isFile()) {

                oks.setImagePath(url);
            }
        }
        oks.setComment(getResources().getString(R.string.share_comment));
        oks.setSite(getResources().getString(R.string.app_name));
        if (isChinese()) {
            oks.setSiteUrl(Constant.WEBSITE_URL);
        } else {
            oks.setSiteUrl(Constant.WEBSITE_URL_EN);
        }
        oks.setSilent(silent);
        oks.setDialogMode();
        oks.show(this);
    }

    public void shareUrl(Context context, final String message) {
        final String share_image = "http://app.scooterapp.example/newapp/Uploads/shareImg.png";
        // message must be non-null because its length is read below.
        if (!NetworkUtils.isNetworkAvailable(instance)) {
            showToast(R.string.network_not_availble);
            return;
        }
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(getResources().getString(R.string.share));
        if (isChinese()) {
            oks.setTitleUrl(Constant.WEBSITE_URL);
            oks.setUrl(Constant.WEBSITE_URL);
        } else {
            oks.setTitleUrl(Constant.WEBSITE_URL_EN);
            oks.setUrl(Constant.WEBSITE_URL_EN);
        }
        // Text longer than 50 characters is cut to its first 50 plus "...". A 60-character message
        // becomes 53 characters, and a 50-character one is shared unchanged.
        int len = 50;
        if (message.length() > len) {
            oks.setText(message.substring(0, len) + "...");
        } else {
            oks.setText(message);
        }
        // The local image path is cleared so that only the remote share_image address is used as
        // the picture.
        oks.setImagePath(null);
        oks.setImageUrl(share_image);
        oks.setComment(null);
        oks.show(context);
    }

    public class QQShareCustomizer implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Parameters are changed only when the platform name equals QQ.NAME; other platforms
            // keep the title, link and text set on the OnekeyShare.
            if (QQ.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(null);
                paramsToShare.setTitleUrl(null);
                paramsToShare.setText(null);
            }
        }

    }

    public boolean isChinese() {
        // Reads the locale of the current resources configuration, which can differ from the
        // Locale.getDefault() value that getSystemLanguage returns.
        String language = getResources().getConfiguration().locale.getLanguage();
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isKorean() {
        String language = getResources().getConfiguration().locale.getLanguage();
        if (language.endsWith("ko")) {
            return true;
        } else {
            return false;
        }
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public void requestLocation(LocationListener locationBack) {
        if (locationBack != null) {
            // The previous listener is unregistered before it is replaced, so only one listener
            // gets updates at a time. A null argument skips everything and leaves any existing
            // registration active.
            if (locationManager != null && this.locationListener != null) {
                locationManager.removeUpdates(this.locationListener);
            }
            this.locationListener = locationBack;
            if (locationManager == null) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
            String provider = null;
            // Provider order: network if enabled, else GPS if enabled, else the best match for
            // fine accuracy and low power. getBestProvider with enabledOnly false may return a
            // disabled provider, and a null result only logs an error.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                // 耗电量比较低
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                provider = locationManager.getBestProvider(criteria, false);
            }
            if (provider != null) {
                // A minimum time of 0 ms and distance of 0 m asks for every update the provider
                // produces, until stopLocation or the next requestLocation removes the listener.
                locationManager.requestLocationUpdates(provider, 0L,
                        0.0F, this.locationListener);
            } else {
                Log.e("jdoe", "Can not get the location provider!");
            }
        }
    }

    public void stopLocation() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            // Both references are cleared, so the next requestLocation fetches the location
            // service again. If either was null, nothing is removed.
            locationManager = null;
            locationListener = null;
        }
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo info) {
        addressInfo = info;
    }

    public static com.a.a.b.c_2 imageOptions;

    public static Typeface dinCondensedBold;

    public static Typeface dinCondensedMedium;

    public static ClipData clipData;

    public static ClipboardManager clipboardManager;

    /**
     * Builds a new options object on each call rather than reusing the imageOptions created in
     * onCreate.
     */
    public static com.a.a.b.c_2 buildDisplayOptions() {
        com.a.a.b.c_2 options = new com.a.a.b.c_2.a_2().a()
                .a(R.color.color_gray_eee).b(R.color.color_gray_eee).a(true).b(true).c(true).a(Bitmap.Config.RGB_565).b();
        return options;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no "status_bar_height" dimension, and the
        // result then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void applyStatusBarPadding(TextView statusTextLayout) {
        if (statusTextLayout != null) {
            // Replaces the view's layout params with RelativeLayout params, so the TextView must
            // sit inside a RelativeLayout. It gets full width, statusBarHeight pixels of height
            // and statusBarVisibility.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusTextLayout.setLayoutParams(layoutParams);
            statusTextLayout.setVisibility(statusBarVisibility);
        }
    }

    public static void setLongClickCopy(TextView v, final String value, Boolean isSetBackGround) {
        // isSetBackGround is a Boolean unboxed here, so passing null throws NullPointerException.
        if (isSetBackGround) {
            v.setBackgroundResource(R.drawable.text_long_select_color);
        }
        v.setOnLongClickListener(new LongClickCopyListener(value, v));
    }

    public static void adjustLayoutForOldAndroid(RelativeLayout header) {
        if (header != null) {
            // Below 19 the header must contain imgLeft and imgRight as BadgeImageView and rlMain
            // as RelativeLayout. The paddings, height and top margin are raw pixels (30 and 40),
            // not density-scaled.
            if (sdkVersion < 19) {
                BadgeImageView btnLeft = (BadgeImageView) header.findViewById(R.id.imgLeft);
                btnLeft.setPadding(30, 0, 0, 0);

                BadgeImageView btnRight = (BadgeImageView) header.findViewById(R.id.imgRight);
                btnRight.setPadding(0, 0, 30, 0);

                RelativeLayout rlMain = (RelativeLayout) header.findViewById(R.id.rlMain);
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, 40);
                params.setMargins(0, 40, 0, 0);
                rlMain.setLayoutParams(params);
            }
        }
    }

    public static void initSdkVersion(Context context) {
        sdkVersion = Build.VERSION.SDK_INT;
        // A zero height keeps the previous value, which is 60 by default. Below API 19 the status
        // bar placeholder is hidden.
        if(getStatusBarHeight(context)!=0){
            statusBarHeight = getStatusBarHeight(context);
        }
        if (sdkVersion >= 19) {
            statusBarVisibility = View.VISIBLE;
        } else {
            statusBarVisibility = View.GONE;
        }
    }

    final TagAliasCallback tagAliasCallback = new JPushTagAliasCallback(this);

    public void setJPushTags(String tags) {

        // Null or empty input is ignored.
        if (null == tags || tags.length() == 0) {
            return;
        }

        // Comma-separated tags are collected in order without duplicates, so "Zh,En,Zh" gives [Zh,
        // En]. If any item fails DensityUtil.isValidTag, the whole call returns and no tag is
        // sent, not even the valid ones.
        String[] sArray = tags.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!DensityUtil.isValidTag(sTagItme)) {
                return;
            }
            tagSet.add(sTagItme);
        }
        // The set travels as message 1002 to uiHandler, and its UiHandlerCallback receives it on
        // the handler's thread.
        uiHandler.sendMessage(uiHandler.obtainMessage(1002, tagSet));
    }

    /**
     * Created while the application object is constructed on the main thread, so the handler is
     * bound to the main looper and is ready before onCreate uses it.
     */
    final Handler uiHandler = new Handler(new UiHandlerCallback(this));
}
