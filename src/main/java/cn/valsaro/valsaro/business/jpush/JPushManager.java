/*
 * Starts the push SDK and reports this device's registration id to the backend. The constructor
 * initializes the SDK and posts a delayed message to a handler. When that message runs, the id is
 * read and, if not empty, uploaded through SystemService. A success response stores the id in
 * SettingsStore. The same handler also passes alias and tag requests to the SDK. Both result
 * callbacks re-post their request a minute later when the SDK reports code 6002 and the network is
 * available.
 */
package cn.valsaro.valsaro.business.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.SystemService;

import java.util.Set;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JPushManager extends InjectableBase {
    private static final String TAG = "jpush";
    /**
     * Used by the SDK calls, the network check, the toast and SettingsStore, so it must stay valid
     * for as long as messages or callbacks can still arrive.
     */
    private Context context;

    @Inject RetrofitManager apiService;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs this object, so
     * construction must happen on a thread that has a Looper. All three message kinds are handled
     * on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_REG_ID: {
                    String regId = JPushInterface.getRegistrationID(context);
                    LogUtils.debug(TAG, "regId = " + regId);
                    // An empty id is dropped without a retry; only the one delayed read scheduled
                    // in the constructor happens.
                    if (!StringUtils.isEmpty(regId)) {
                        uploadRegistrationId(regId);
                    }
                    break;
                }

                case MSG_SET_ALIAS: {
                    LogUtils.debug(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, aliasCallback);
                    break;
                }

                case MSG_SET_TAGS: {
                    LogUtils.debug(TAG, "Set tags in handler.");
                    // The message object must be a Set of strings, because the cast is unchecked.
                    // The alias argument is null for tag requests.
                    JPushInterface.setAliasAndTags(context, null, (Set<String>) msg.obj, tagCallback);
                    break;
                }

                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    public JPushManager(Context context) {
        this.context = context;
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        // apiService must already be injected when this message fires, two seconds from now,
        // because the upload uses it.
        handler.sendEmptyMessageDelayed(MSG_GET_REG_ID, GET_REG_ID_DELAY_MILLIS);
    }

    private final static int MSG_SET_ALIAS = 1001;
    private final static int MSG_SET_TAGS = 1002;
    private final static int MSG_GET_REG_ID = 1;

    private final static int GET_REG_ID_DELAY_MILLIS = 2000;

    /**
     * Handles alias results. On code 6002 the same alias is re-posted as an alias message after
     * 60,000 ms. A repeated timeout re-posts again, so retries continue while timeouts recur and
     * the network stays up.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    break;

                case 6002:
                    LogUtils.info(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), (1000 * 60));
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    LogUtils.error(TAG, "Failed with errorCode = " + code);
                    break;
            }
        }
    };

    /**
     * Same retry rule as the alias callback, but it re-posts the returned tag set as a tag
     * message.
     */
    private final TagAliasCallback tagCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    LogUtils.info(TAG, "Set tag and alias success");
                    break;

                case 6002:
                    LogUtils.info(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_TAGS, tags), (1000 * 60));
                    } else {
                        LogUtils.info(TAG, "No network");
                    }
                    break;

                default:
                    LogUtils.error(TAG, "Failed with errorCode = " + code);
                    break;
            }
        }
    };

    private void uploadRegistrationId(final String registrationId) {
        // A new SystemService proxy is created from the shared Retrofit instance on each upload.
        SystemService service = apiService.getRetrofit().create(SystemService.class);
        apiService.enqueue(service.setJpushRegId(registrationId), new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only an HTTP 200 with a non-null body is parsed, and the body's toString text
                // must be JSON carrying an integer code field.
                if (response != null && response.code() == 200 && response.body() != null) {
                    String result = response.body().toString();
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Code 1 stores the uploaded id locally. Any other code shows desc as
                            // a toast. A missing code or desc field throws JSONException, which is
                            // caught and printed.
                            if (jsonObject.getInt("code") == 1) {
                                SettingsStore.getInstance(context).setJpushRegId(registrationId);
                                LogUtils.debug(TAG, "setRegId success");
                            } else {
                                String errorInfo = jsonObject.getString("desc");
                                if (null != errorInfo && !TextUtils.isEmpty(errorInfo)) {
                                    ToastUtils.showToast(context, errorInfo);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void inject(ActivityComponent2 clientComponent) {
        clientComponent.injectJPushManager(this);
    }
}
