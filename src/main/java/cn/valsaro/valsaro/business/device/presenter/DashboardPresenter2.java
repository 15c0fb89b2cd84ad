/*
 * Runs a ride dashboard. It shows error and warning code descriptions from a local cache and
 * refreshes that cache from a server. It fetches an FAQ link, and it uploads the current speed,
 * cadence and power while a Bluetooth device is active. Sensor readings enter through
 * onSensorUpdate, which stores them and calls uploadRideStatus when needsRetry is set. When that
 * upload completes or fails, cancelRequest sets needsRetry again, so the next accepted reading
 * uploads. The injected fields must be filled through inject before any network method runs.
 */
package cn.valsaro.valsaro.business.device.presenter;

import android.text.TextUtils;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.DeviceInfo;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.cache.CodeSet;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.database.DeviceCodeManager;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;
import cn.valsaro.valsaro.common.retrofit.service.beans.DashboardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardPresenter2 extends InjectableBase {

    /**
     * Receives every display call: error and warning code maps, the FAQ link and the activity
     * banners.
     */
    private DeviceReportView view;
    /**
     * The upload started by uploadRideStatus; while it is non-null and still subscribed, a new
     * upload is refused.
     */
    private rx.Subscription subscription;
    /**
     * Gate for uploads in onSensorUpdate. It starts false, so nothing is uploaded until
     * cancelRequest sets it true, which happens from onPause2, a finished or failed upload, or a
     * refused upload; onSensorUpdate clears it before each attempt.
     */
    private boolean needsRetry = false;
    /**
     * While true, onSensorUpdate accepts a reading however little the speed changed; the first
     * accepted reading clears it and resetInitialState sets it again.
     */
    private boolean initialState = true;

    private float currentSpeed;
    private float currentCadence;
    private float currentPower;
    /**
     * Speed sent by the last upload that completed, set in onCompleted; readings within 0.5 of it
     * are ignored.
     */
    private float lastSpeed;

    @Inject
    VehicleService dashboardService;
    @Inject
    RetrofitManager retrofitManager;

    public DashboardPresenter2(DeviceReportView view) {
        this.view = view;

        currentSpeed = 0.0f;
        currentCadence = 0.0f;
        currentPower = 0.0f;
        lastSpeed = 0.0f;
    }

    /**
     * Turns the manager's current cache into error codes and its last cache into warning codes,
     * each as a map from code text to description, e.g. code 12 becomes key "12". A null cache or
     * item list skips that view call, an empty list still sends an empty map, null entries are
     * skipped, and a repeated code keeps the later description.
     */
    private void loadCachedErrors() {
        CodeSet cache = DeviceCodeManager.getInstance(BaseApplication
                .getInstance()).getCurrentCache();
        if (cache != null && cache.getItems() != null) {
            ArrayList<CodeSet.CodeDesc> items = cache.getItems();
            HashMap<String, String> codeDescMap = new HashMap<>();
            for (int i = 0; i < items.size(); i++) {
                CodeSet.CodeDesc codeDesc = items.get(i);
                if (codeDesc != null) {
                    codeDescMap.put(codeDesc.getCode() + "", codeDesc.getDesc());
                }
            }
            view.showErrorCodes(codeDescMap);
        }

        cache = DeviceCodeManager.getInstance(BaseApplication
                .getInstance()).getLastCache();
        if (cache != null && cache.getItems() != null) {
            ArrayList<CodeSet.CodeDesc> items = cache.getItems();
            HashMap<String, String> codeDescMap = new HashMap<>();
            for (int i = 0; i < items.size(); i++) {
                CodeSet.CodeDesc codeDesc = items.get(i);
                if (codeDesc != null) {
                    codeDescMap.put(codeDesc.getCode() + "", codeDesc.getDesc());
                }
            }
            view.showWarningCodes(codeDescMap);
        }
    }

    /**
     * Example: with lastSpeed 10.0, a reading of 10.3 differs by 0.3 and is dropped, while 10.6 is
     * stored; the first reading after construction or resetInitialState is always stored. Cadence
     * and power changes alone never pass this filter.
     */
    public void onSensorUpdate(float speed, float cadence, float watts) {
        if (Math.abs(speed - lastSpeed) < 0.5f && !initialState) {
            return;
        }

        currentSpeed = speed;
        currentCadence = cadence;
        currentPower = watts;
        initialState = false;


        // Stored readings are not sent unless the scooter manager has an active device.
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device == null || !device.isActive())
            return;
        // Locking the device object keeps the check-and-clear of needsRetry and the start of the
        // upload together for any callers that lock the same device.
        synchronized (device) {
            if (needsRetry) {
                needsRetry = false;
                // A refused upload, because the device is offline or another upload is still
                // running, goes through cancelRequest, which sets needsRetry again so the next
                // accepted reading retries.
                if (!uploadRideStatus(device.getDeviceType(), ScooterManager.getInstance().getProtocol().getName(), currentSpeed,
                        currentCadence, currentPower)) {
                    cancelRequest();
                }
            }
        }
    }

    /**
     * Loads the stored codes for deviceType and shows them at once. It then asks the server for
     * changes since the current cache's time, or "0" when nothing is cached, and shows the cache
     * again once the reply has been stored.
     */
    public void syncErrors(final int deviceType) {
        DeviceCodeManager cm = DeviceCodeManager.getInstance(BaseApplication.getInstance());
        cm.loadFromDatabase(deviceType);
        loadCachedErrors();

        CodeSet set = cm.getCurrentCache();
        String time = "0";
        if (set != null) {
            time = String.valueOf(set.getTime());
        }

        dashboardService.getHintCode(deviceType, time)
                .b(rx.e.a_2.d())
                .b(new rx.b.d_2<String, Integer>() {
                    @Override
                    public Integer a(String s) {
                        // The mapping returns null for a null body, the server code when it is not
                        // 1, 1 after storing the data, and -1 when the JSON cannot be read; code
                        // and desc are required, so a body missing either yields -1.
                        if (s == null) {
                            return null;
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(s);

                                int errCode = jsonObject.getInt("code");
                                String desc = jsonObject.getString("desc");

                                if (errCode != 1) {
                                    return new Integer(errCode);
                                } else {
                                    // Errors are stored through saveCurrent as a set of type 2 and
                                    // warnings through saveLast as type 1, both stamped with
                                    // uptime. A data object without uptime throws and yields -1,
                                    // an absent or empty list leaves that store untouched, and
                                    // entries with code 0 or no desc are dropped.
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        long time = data.getLong("uptime");
                                        JSONArray dataErr = data.optJSONArray("error_data");
                                        if (dataErr != null && dataErr.length() > 0) {
                                            ArrayList<CodeSet.CodeDesc> errList = new ArrayList<>();
                                            for (int i = 0; i < dataErr.length(); i++) {
                                                JSONObject err = dataErr.optJSONObject(i);
                                                int errCode2 = err.optInt("error_code");
                                                String desc2 = err.optString("desc", null);
                                                if (errCode2 != 0 && desc2 != null) {
                                                    CodeSet.CodeDesc codeDesc = new CodeSet.
                                                            CodeDesc(errCode2, desc2);
                                                    errList.add(codeDesc);
                                                }
                                            }
                                            CodeSet codeSet = new CodeSet(2, time,
                                                    errList);
                                            DeviceCodeManager.getInstance(BaseApplication.
                                                    getInstance()).saveCurrent(codeSet, deviceType);
                                        }

                                        JSONArray dataWarning = data.optJSONArray("warning_data");
                                        if (dataWarning != null && dataWarning.length() > 0) {
                                            ArrayList<CodeSet.CodeDesc> warningList = new
                                                    ArrayList<>();
                                            for (int i = 0; i < dataWarning.length(); i++) {
                                                JSONObject warning = dataWarning.optJSONObject(i);
                                                int warningCode = warning.optInt("warning_code");
                                                String warningDesc = warning.optString("desc", null);
                                                if (warningCode != 0 && warningDesc != null) {
                                                    CodeSet.CodeDesc codeDesc = new CodeSet.
                                                            CodeDesc(warningCode, warningDesc);
                                                    warningList.add(codeDesc);
                                                }
                                            }
                                            CodeSet codeSet = new CodeSet(1, time,
                                                    warningList);
                                            DeviceCodeManager.getInstance(BaseApplication.
                                                    getInstance()).saveLast(codeSet, deviceType);
                                        }
                                    }
                                    // Returns 1 even when neither list was stored, which still
                                    // redisplays the cache.
                                    return new Integer(errCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return new Integer(-1);
                            }
                        }
                    }
                })//分析数据并放入数据库
                .a(rx.android.b.a_2.a())
                .a(new rx.b.b_2<Integer>() {
                    @Override
                    public void call(Integer code) {
                        if (code == null) {
                            return;
                        }
                        // Only 1 and 2 redisplay the cache, read back from the manager; null, -1
                        // or any other server code changes nothing on screen.
                        switch (code) {
                            case 1: {
                                loadCachedErrors();
                            }
                            break;
                            case 2: {
                                loadCachedErrors();
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }, new rx.b.b_2<Throwable>() {
                    // Request failures are swallowed, so the codes shown from the database stay as
                    // they were.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Requests dashboard data for deviceType and manual and hands its FAQ link to the view only
     * from onUnhandled; the other overrides just defer to NbSubscriber.
     */
    public void fetchFaqUrl(int deviceType, String manual) {
        retrofitManager.subscribe(dashboardService.getDashboard(deviceType, manual), new NbSubscriber<DashboardBean>() {
            @Override
            public void onUnhandled(DashboardBean baseBean) {
                super.onUnhandled(baseBean);
                view.showFaqUrl(baseBean.getData().getFaqUrl());
            }

            @Override
            public void onNext(DashboardBean dashboardInfo) {
                super.onNext(dashboardInfo);

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void inject(ActivityComponent2 injectBuilder) {
        injectBuilder.inject(this);
    }

    /**
     * Parsed reply of the ride upload. It holds a medal message, a points description, and two
     * activity banners (winter and upkeep), each with a message, a link, a background image and an
     * id. It also holds a count type passed to the view.
     */
    public static class ActivityInfo extends CommonResponse{
        private String medalMessage;
        private String pointDesc;

        private String winterMessage;
        private String winterUrl;
        private String winterBgImg;
        private String bannerId;

        private String upkeepMessage;
        private String upkeepUrl;
        private String upkeepBgImg;
        private String upkeepId;

        private int countType;

        public ActivityInfo(int code, String desc, String medalMessage, String pointDesc, String winterMessage, String winterUrl, String winterBgImg, String bannerId, String upkeepMessage, String upkeepUrl, String upkeepBgImg, String upkeepId, int countType) {
            super(code, desc, false);
            this.medalMessage = medalMessage;
            this.pointDesc = pointDesc;
            this.winterMessage = winterMessage;
            this.winterUrl = winterUrl;
            this.winterBgImg = winterBgImg;
            this.bannerId = bannerId;
            this.upkeepMessage = upkeepMessage;
            this.upkeepBgImg = upkeepBgImg;
            this.upkeepUrl = upkeepUrl;
            this.upkeepId = upkeepId;
            this.countType = countType;
        }

        /**
         * Returns null for a null or empty body, or when code or desc is missing or the text is
         * not JSON. Without a data object all strings stay null and countType stays 0. With one,
         * each missing string key becomes an empty string through optString, while a missing
         * medal_message object or message key gives null.
         */
        public static ActivityInfo parse(String response) {
            if (TextUtils.isEmpty(response)) {
                return null;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String desc = jsonObject.getString("desc");

                    JSONObject dataObject = jsonObject.optJSONObject("data");

                    String medalMessage = null;
                    String pointDesc = null;

                    String winterMessage = null;
                    String winterUrl = null;
                    String winterBgImg = null;
                    String bannerId = null;

                    String upkeepMessage = null;
                    String upkeepUrl = null;
                    String upkeepBgImg = null;
                    String upkeepId = null;

                    int countType = 0;

                    if (dataObject != null) {
                        JSONObject medalMessageObject = dataObject.optJSONObject("medal_message");
                        pointDesc = dataObject.optString("point_desc");
                        medalMessage = medalMessageObject != null ? medalMessageObject.optString("message", null) : null;

                        winterMessage = dataObject.optString("winter_act_message");
                        winterUrl = dataObject.optString("winter_act_url");
                        // Rebase links on the fixed host onto the configured base URL
                        if (winterUrl.startsWith("https://api.vendor.example")) {
                            // Example: a link on that host with path "/act/w?id=3" keeps only
                            // "/act/w?id=3" and becomes baseUrl2 followed by that path; a link on
                            // any other host is kept unchanged.
                            String relativeUrl = winterUrl.substring("https://api.vendor.example"
                                    .length(), winterUrl.length());
                            winterUrl = RetrofitManager.baseUrl2 + relativeUrl;
                        }
                        winterBgImg = dataObject.optString("winter_bg_img");
                        bannerId = dataObject.optString("banner_id");

                        upkeepMessage = dataObject.optString("upkeep_act_message");
                        upkeepUrl = dataObject.optString("upkeep_act_url");
                        upkeepBgImg = dataObject.optString("upkeep_bg_img");
                        upkeepId = dataObject.optString("upkeep_id");

                        // countType is 0 when the key is absent or not numeric.
                        countType = dataObject.optInt("count_type");
                    }

                    return new ActivityInfo(code, desc, medalMessage, pointDesc, winterMessage, winterUrl, winterBgImg, bannerId, upkeepMessage, upkeepUrl, upkeepBgImg, upkeepId, countType);

                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        public String getMedalMessage() {
            return medalMessage;
        }

        public String getPointDesc() {
            return pointDesc;
        }

        public String getWinterMessage() {
            return winterMessage;
        }

        public String getWinterUrl() {
            return winterUrl;
        }

        public String getWinterBgImg() {
            return winterBgImg;
        }

        public String getBannerId() {
            return bannerId;
        }

        public String getUpkeepMessage() {
            return upkeepMessage;
        }

        public String getUpkeepUrl() {
            return upkeepUrl;
        }

        public String getUpkeepBgImg() {
            return upkeepBgImg;
        }

        public String getUpkeepId() {
            return upkeepId;
        }

        public int getCountType() {
            return countType;
        }
    }

    /**
     * Starts one upload of the given readings and returns true. It returns false without a request
     * when offline or when an earlier upload is still subscribed. The reply arrives through the
     * subscriber below, which also decides when the next upload may start.
     */
    public boolean uploadRideStatus(int bluetoothDeviceType, String protocolName, final float speed, float cadence, float watts) {
        //如果当前没有接入互联网，则不立即上传数据
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance()))
            return false;

        // Cadence and power below 0.1 are sent as null, so zero readings are omitted. Every value
        // uses one decimal with Locale.US so the separator is always a dot, e.g. 12.345 becomes
        // "12.3".
        String sm_cadence = null;
        if (cadence >= 0.1f)
            sm_cadence = String.format(Locale.US, "%.1f", cadence);
        String sm_watts = null;
        if (watts >= 0.1f)
            sm_watts = String.format(Locale.US, "%.1f", watts);
        String sm_speed = String.format(Locale.US, "%.1f", speed);

        // A pending upload makes this call return false without touching it.
        if (subscription != null && !subscription.isUnsubscribed())
            return false;
        //获取数采数据
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        // alive is "1" only when a protocol exists and both of its connection checks pass,
        // otherwise "0".
        String alive = "0";
        if (protocol != null) {
            if (protocol.checkConnection() && protocol.isConnected()) {
                alive = "1";
            }
        }
        // Sent as brand and model joined by a vertical bar.
        String modelSerial = DeviceInfo.getBrand() + "|" + DeviceInfo.getModel();
        //上传骑行状态
        subscription = dashboardService.uploadMileage(bluetoothDeviceType, protocolName, sm_speed, sm_cadence, sm_watts, alive, modelSerial)
                .b(rx.e.a_2.d())
                .b(new rx.b.d_2<String, ActivityInfo>() {
                    @Override
                    public ActivityInfo a(String response) {
                        return ActivityInfo.parse(response);
                    }
                })//字符串解析为对象
                .a(rx.android.b.a_2.a())//切换为主线程
                .b(new NbSubscriber<ActivityInfo>() {
                    @Override
                    public void onNext(ActivityInfo activityInfo) {
                        // A null from ActivityInfo.parse, for an empty or unreadable reply, shows
                        // nothing.
                        if (activityInfo == null) {
                            return;
                        }
                        // The medal message and points description each get their own toast when
                        // non-empty, medal first.
                        String medalText = activityInfo.getMedalMessage();
                        if (!TextUtils.isEmpty(medalText)) {
                            ToastUtils.showToast(BaseApplication.getInstance(), medalText);
                        }

                        String desc = activityInfo.getPointDesc();
                        if (!TextUtils.isEmpty(desc)) {
                            ToastUtils.showToast(BaseApplication.getInstance(), desc);
                        }

                        String winterMessage = activityInfo.getWinterMessage();
                        String winterUrl = activityInfo.getWinterUrl();
                        String winterBgImg = activityInfo.getWinterBgImg();
                        String bannerId = activityInfo.getBannerId();

                        String upkeepMessage = activityInfo.getUpkeepMessage();
                        String upkeepUrl = activityInfo.getUpkeepUrl();
                        String upkeepBgImg = activityInfo.getUpkeepBgImg();
                        String upkeepId = activityInfo.getUpkeepId();

                        int countType = activityInfo.getCountType();

                        // At most one banner is shown: the upkeep one whenever its background
                        // image is non-empty, otherwise the winter one if its image is non-empty,
                        // otherwise neither.
                        if (!TextUtils.isEmpty(upkeepBgImg)) {
                            view.showUpkeepActivity(upkeepMessage, upkeepUrl, upkeepBgImg, upkeepId, countType);
                        } else {
                            if (!TextUtils.isEmpty(winterBgImg)) {
                                view.showWinterActivity(winterMessage, winterUrl, winterBgImg, bannerId, countType);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Clearing subscription first lets a later upload start; cancelRequest
                        // then sets needsRetry so the next accepted reading retries.
                        subscription = null;
                        cancelRequest();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (subscription != null && subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }
                        subscription = null;

                        // Only a completed upload moves the reference of the 0.5 speed filter, to
                        // the speed this call sent.
                        lastSpeed = speed;

                        // Sets needsRetry again so the following accepted reading uploads.
                        cancelRequest();
                    }
                });
        return true;
    }

    @Override
    public void onStop() {
        // Drops any pending upload; unlike cancelRequest, it leaves needsRetry as it is.
        super.onStop();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    /**
     * Unsubscribes a pending upload and always sets needsRetry, so onSensorUpdate tries an upload
     * on its next accepted reading; it serves both to abort and to re-arm uploads.
     */
    public void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        needsRetry = true;
    }

    /**
     * Makes the next onSensorUpdate skip the 0.5 speed filter.
     */
    public void resetInitialState() {
        initialState = true;
    }

    @Override
    public void onPause2() {
        // Pausing aborts any pending upload and sets needsRetry for when readings resume.
        super.onPause2();
        cancelRequest();
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }
}
