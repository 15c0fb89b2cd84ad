/*
 * Drives login through QQ, WeChat and Facebook via ShareSDK, through Xiaomi via chained OAuth
 * futures, and through account and password, and reports each outcome to a LoginListener cast from
 * the constructor's context. Platform callbacks and the Xiaomi chain meet in thirdPartyLogin,
 * which picks a passport region, rebuilds the service and posts the openid and token. Password
 * login first checks the account to learn its region, then posts the credentials. Both paths end
 * in applyLoginData, which loads the profile, stores it in the app component and fires the
 * listener and an NFansEvent. Fields such as loginType, openId, unionId and region carry state
 * between these async steps; retrofitManager is set only by injection, so inject must run before
 * any login call.
 */
package cn.valsaro.valsaro.business.login.presenter;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.login.LoginActivity;
import cn.valsaro.valsaro.business.login.LoginHelper;
import cn.valsaro.valsaro.business.nfans.mvp.NFansEvent;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.user.UserSession;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.ResultSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.UserApi;
import cn.valsaro.valsaro.common.retrofit.service.UserService;
import cn.valsaro.valsaro.common.retrofit.service.beans.LoginCheckBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.LoginInfoBean;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

import rx.k;

public class ThirdPartyLoginPresenter extends InjectableBase implements PlatformActionListener {
    /**
     * Xiaomi app id, passed both to the authorization request and to each open API call in the
     * Xiaomi chain.
     */
    public static final Long xiaomiAppId = 2882303761517342597L;
    /**
     * Set from the first Xiaomi future result; its access token, MAC key and MAC algorithm sign
     * the later /user/openidV2 and /user/profile calls.
     */
    XiaomiOAuthResults oauthResults;
    /**
     * Most recent Xiaomi task; each chain step replaces it, so onStop cancels only the step in
     * flight.
     */
    private AsyncTask oauthTask;
    @Inject
    PassportRetrofit retrofitManager;
    @Inject
    RetrofitManager rxApiClient;
    @Inject
    UserApi accountService;
    @Inject
    UserService loginService;
    /**
     * Stored by thirdPartyLogin so the response handlers can read them after the request returns;
     * handleLoginResult passes them to onThirdPartyLoginRequired.
     */
    private String loginType;
    private String openId;
    private String accessToken;
    /**
     * Tells onPostExecute which open API call produced the next String result, so it is set just
     * before starting the matching runOauthFuture.
     */
    private String lastApiPath;
    private String unionId;
    private LoginActivity loginActivity;
    /**
     * Passport region for the third-party path, "bj" until thirdPartyLogin chooses another; handed
     * to applyLoginData on a returning user.
     */
    private String region = "bj";
    private LoginListener listener;
    private Context context;

    /**
     * The context must implement LoginListener, or the cast throws ClassCastException; the same
     * context is later used for toasts, settings and app-installed checks.
     */
    public ThirdPartyLoginPresenter(Context context) {
        if (listener == null) {
            this.listener = (LoginListener) context;
        }
        this.context = context;
    }

    @Override
    public void inject(ActivityComponent2 activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * 清除授权的信息
     */
    private void clearPlatformAuth(Platform plat) {
        if (plat == null) {
            return;
        }
        // Removing the stored account forces a fresh authorization instead of reusing cached
        // credentials.
        plat.removeAccount(true);
        // 设置监听
        plat.setPlatformActionListener(this);
        // 使用SSO授权，通过客户单授权，没有客户端授权会使用web授权
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);
    }

    /**
     * Runs one Xiaomi future off the main thread and handles its result in onPostExecute; a result
     * can start the next future, so a Xiaomi login is a chain of up to three tasks: token, openid,
     * then profile.
     */
    private <V> void runOauthFuture(final XiaomiOAuthFuture<V> future) {
        AsyncTask<Void, Void, V> task = new AsyncTask<Void, Void, V>() {
            // Written by doInBackground on the worker thread and read in onPostExecute, which
            // AsyncTask runs afterwards on the main thread.
            Exception exception;

            @Override
            protected void onPreExecute() {
                logResult("waiting for Future result...");
            }

            @Override
            protected V doInBackground(Void... params) {
                V result;
                try {
                    // getResult blocks until the SDK answers; each of the three checked failures
                    // becomes a null result with exception set.
                    result = future.getResult();
                } catch (IOException e) {
                    exception = e;
                    return null;
                } catch (OperationCanceledException e) {
                    exception = e;
                    return null;
                } catch (XMAuthericationException e) {
                    exception = e;
                    return null;
                }
                return result;
            }

            @Override
            protected void onPostExecute(V result) {
                if (result != null) {
                    // Only the authorization future yields XiaomiOAuthResults; the open API
                    // futures yield String, so the later steps are told apart by lastApiPath.
                    if (result instanceof XiaomiOAuthResults) {
                        oauthResults = (XiaomiOAuthResults) result;
                        accessToken = oauthResults.getAccessToken();
                        logResult("token----> received");
                        // Set before the call starts so its String result is routed to the openid
                        // branch.
                        lastApiPath = "/user/openidV2";

                        XiaomiOAuthFuture<String> resultFuture = new XiaomiOAuthorize().callOpenApi(loginActivity,
                                xiaomiAppId, "/user/openidV2", oauthResults.getAccessToken(), oauthResults
                                        .getMacKey(), oauthResults.getMacAlgorithm());
                        // 开启异步线程执行OpenApi访问
                        runOauthFuture(resultFuture);

                    } else if (lastApiPath.equals("/user/openidV2")) {
                        // On a parse failure login fails and the chain stops before the profile
                        // step.
                        try {
                            // The body's data field is itself parsed as JSON; a missing openId
                            // yields an empty string, not an exception.
                            JSONObject object = new JSONObject(NetworkUtils.removeBom(result.toString()));
                            JSONObject jsonObject = new JSONObject(object.optString("data"));
                            openId = jsonObject.optString("openId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onLoginFailed();
                            return;
                        }
                        logResult("openid---->" + result.toString());
                        // Routes the next result to the profile branch, which ends the chain.
                        lastApiPath = "/user/profile";

                        XiaomiOAuthFuture<String> resultFuture = new XiaomiOAuthorize().callOpenApi(loginActivity,
                                xiaomiAppId, "/user/profile", oauthResults.getAccessToken(), oauthResults
                                        .getMacKey(), oauthResults.getMacAlgorithm());
                        // 开启异步线程执行OpenApi访问
                        runOauthFuture(resultFuture);

                    } else if (lastApiPath.equals("/user/profile")) {
                        try {
                            JSONObject object = new JSONObject(NetworkUtils.removeBom(result.toString()));
                            JSONObject jsonObject = new JSONObject(object.optString("data"));
                            // The avatar is stored before the passport request, which sends the
                            // earlier openId and token with an empty unionid, so thirdPartyLogin
                            // leaves unionid out of the body.
                            String avatar = jsonObject.optString("miliaoIcon_120");
                            BaseApplication.appComponent.setAvatar(avatar);
                            thirdPartyLogin("xiaomi", openId, accessToken, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onLoginFailed();
                        }
                        logResult("info---->" + result.toString());
                    }

                } else {
                    // A null result without an exception is only logged; the listener hears
                    // nothing in that case.
                    if (exception != null) {
                        logResult(exception.toString());
                        listener.onLoginFailed();
                    } else {
                        logResult("done and ... get no result :(");
                    }
                }
            }
        };
        // Kept so onStop can cancel the chain; a cancelled AsyncTask runs onCancelled instead of
        // onPostExecute.
        oauthTask = task;
        task.execute();

    }

    private void logResult(String result) {
        LogUtils.info("robin", "result:" + result);
    }

    public void setActivity(Activity activity) {
        this.loginActivity = (LoginActivity) activity;
    }

    private void thirdPartyLogin(String loginType, String openId, String token, String unionId) {
        // Picks the passport environment by platform: QQ, WeChat and Xiaomi use "bj", Facebook
        // uses "sg"; any other type keeps the current region and environment.
        switch (loginType) {
            case "qq":
            case "weixin":
            case "xiaomi":
                region = "bj";
                PassportRetrofit.getInstance().switchEnvironment(region);
                break;
            case "facebook":
                region = "sg";
                PassportRetrofit.getInstance().switchEnvironment(region);
                break;
        }
        // Must come after switchEnvironment so loginService is rebuilt from the switched Retrofit
        // instance.
        initLoginService();
        this.loginType = loginType;
        this.openId = openId;
        this.unionId = unionId;
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("clientId", "app_vehicle");
        map.put("clientKey", "YOUR_CLIENT_KEY");
        map.put("openid", openId);
        // Token and device are sent together or not at all; unionid is added only when non-empty,
        // so a Facebook login, which passes an empty unionId, sends none.
        if (!StringUtils.isEmpty(token)) {
            map.put("token", token);
            map.put("device", "ANDROID");
        }
        if (!StringUtils.isEmpty(unionId)) {
            map.put("unionid", unionId);
        }
        String json = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);

        // Both onNext and onUnhandled receive a LoginInfoBean. onCompleted is empty; a transport
        // error reports failure to the listener.
        retrofitManager.subscribe(loginService.loginByThirdParty(loginType, requestBody), new ResultSubscriber() {
            @Override
            public void onUnhandled(Object info) {
                LoginInfoBean loginInfoBean = (LoginInfoBean) info;
                handleLoginResult(loginInfoBean);
            }

            @Override
            public void onNext(Object o) {
                LoginInfoBean loginInfoBean = (LoginInfoBean) o;
                handleLoginInfo(loginInfoBean);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                listener.onLoginFailed();
            }

            public void handleLoginInfo(LoginInfoBean loginInfoBean) {
                super.onNext(loginInfoBean);
                String resultCode = loginInfoBean.getResultCode();
                // Only a code other than 90000 acts here, reporting failure; 90000 is left to
                // handleLoginResult.
                switch (resultCode) {
                    case "90000":
                        break;
                    default:
                        listener.onLoginFailed();
                }
            }

            public void handleLoginResult(LoginInfoBean loginInfoBean) {
                super.onUnhandled(loginInfoBean);
                String resultCode = loginInfoBean.getResultCode();
                switch (resultCode) {
                    case "90000":

                        // With code 90000 and data present, a first login asks the listener to
                        // finish third-party signup with the stored type, openId and unionId,
                        // while a returning user goes on to load the profile; null data does
                        // nothing.
                        if (loginInfoBean.getData() != null) {
                            if (loginInfoBean.getData().isFirstLogin()) {
                                listener.onThirdPartyLoginRequired(ThirdPartyLoginPresenter.this.loginType, ThirdPartyLoginPresenter.this.openId, token, ThirdPartyLoginPresenter.this.unionId);
                            } else {
                                applyLoginData(loginInfoBean.getData(), region);
                            }
                        }
                        break;
                    default:
                        // Other codes here only show a toast; the listener is not told.
                        ToastUtils.showToast(context, R.string.login_failed);
                }
            }
        });
    }

    /**
     * Loads the user profile with the passport tokens. Code "1" stores it and reports success;
     * other codes show desc if present and report failure. A JSON parse failure reports failure.
     */
    public void applyLoginData(LoginInfoBean.DataBean dataBean, String region) {
        // Builds UserApi from the RetrofitManager singleton rather than the injected rxApiClient.
        UserApi userApi = RetrofitManager.getInstance().getRetrofit().create(UserApi.class);
        RetrofitManager.getInstance().subscribe(userApi.getUserInfo(dataBean.getUuid(), dataBean.getAccess_token(), dataBean.getRefresh_token(), region), new k() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.debug("robin", "onError: " + throwable.getMessage());
                listener.onLoginFailed();
            }

            @Override
            public void onNext(Object result) {
                // The response arrives as the raw JSON string.
                handleUserInfo((String) result);
            }

            public void handleUserInfo(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString returns an empty string for a missing code, which falls to the
                    // default branch.
                    String code = jsonObject.optString("code");
                    String desc = jsonObject.optString("desc");
                    switch (code) {
                        case "1":
                            String jsonData = jsonObject.optString("data");
                            JSONObject dataObject = new JSONObject(jsonData);
                            // Ids are trimmed before use; uid goes to the listener, while groupid
                            // and club_id go to the app component.
                            String uid = dataObject.optString("uid").trim();
                            String gid = dataObject.optString("groupid").trim();
                            String clubid = dataObject.optString("club_id").trim();

                            BaseApplication.appComponent.setGroupId(gid);
                            // Email, phone, avatar and gender come from the passport data passed
                            // in, not from this response.
                            BaseApplication.appComponent.setEmail(dataBean.getEmail());
                            BaseApplication.appComponent.setPhone(dataBean.getPhone());
                            BaseApplication.appComponent.setAvatar(dataBean.getAvatar());
                            BaseApplication.appComponent.setGender(dataBean.getGender());
                            BaseApplication.appComponent.setClubId(clubid);
                            // Defaults to 0 when absent and is saved to local settings.
                            int followAllNum = dataObject.optInt("follow_all_num", 0);
                            SettingsStore.getInstance(context).setFollowAllNum(followAllNum);
                            // Non-empty loginType and openId mark the third-party path: the region
                            // is forced to "bj" and onNewUserDetected is used. checkAccountAndLogin
                            // clears them, so a password login takes the else branch.
                            if (!StringUtils.isEmpty(loginType) && !StringUtils.isEmpty(openId) ) {
                                BaseApplication.appComponent.setAprRegion("bj");
                                listener.onNewUserDetected(dataBean, loginType, openId, uid);
                            } else {
                                BaseApplication.appComponent.setAprRegion(region);
                                listener.onLoginSuccess(dataBean, uid);
                            }

                            // Posted after either listener callback, so subscribers get type 11 on
                            // every successful profile load.
                            NFansEvent nFansEvent = new NFansEvent();
                            nFansEvent.setType(11);
                            RxBus.getInstance().post(nFansEvent);
                            break;
                        default:
                            if (!StringUtils.isEmpty(desc)) {
                                ToastUtils.showToast(context, desc);
                            }
                            listener.onLoginFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onLoginFailed();
                }
            }
        });
    }

    public void checkAccountAndLogin(String userName, String password) {
        this.loginType = null;
        this.openId = null;
        // The region for the check comes from the stored session and is forced to "bj" in a test
        // region; the server's answer decides the region used after that.
        String region = UserSession.getInstance(context).getRegionCode();
        if (UserSession.getInstance(context).isTestRegion()) {
            region = "bj";
        }
        // Upper-cased with Locale.ROOT so the result does not depend on the device locale, e.g.
        // "abc" becomes "ABC" before encoding; only the check uses this form, and the password
        // login sends userName as given.
        String encodeAccount = LoginHelper.encodeAccount(userName.toUpperCase(Locale.ROOT));
        retrofitManager.subscribe(loginService.checkAccount(region, encodeAccount, "app_vehicle"), new ResultSubscriber() {
            @Override
            public void onUnhandled(Object info) {
                LoginCheckBean loginCheckBean = (LoginCheckBean) info;
                handleCheckInfo(loginCheckBean);
            }

            @Override
            public void onNext(Object o) {
                LoginCheckBean registerInfoBean = (LoginCheckBean) o;
                handleCheckResult(registerInfoBean);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                listener.onLoginFailed();
            }

            // A code other than 90000 reports failure before the base onNext runs; 90000 does
            // nothing here.
            public void handleCheckResult(LoginCheckBean registerInfoBean) {
                String resultCode = registerInfoBean.getResultCode();
                switch (resultCode) {
                    case "90000":
                        break;
                    default:
                        listener.onLoginFailed();
                }
                super.onNext(registerInfoBean);


            }

            public void handleCheckInfo(LoginCheckBean loginCheckBean) {
                super.onUnhandled(loginCheckBean);
                String resultCode = loginCheckBean.getResultCode();
                switch (resultCode) {
                    case "90000":
                        // The server-reported region replaces the session region; the environment
                        // switch comes first, then the service rebuild, then the login, so the
                        // password request reaches the account's environment.
                        String region = loginCheckBean.getData().getRegion();
                        PassportRetrofit.getInstance().switchEnvironment(region);
                        initLoginService();
                        loginWithPassword(userName, password, region);
                        break;
                    // An unknown account only shows a toast; no failure callback fires.
                    case "00002":
                        ToastUtils.showToast(context, R.string.account_not_exist);
                        break;
                    default:
                        if (!StringUtils.isEmpty(loginCheckBean.getResultDesc())) {
                            ToastUtils.showToast(context, loginCheckBean.getResultDesc());
                        }
                }
            }
        });
    }

    private void loginWithPassword(String userName, String password, String region) {
        // Posts clientId, username, password and the region returned by the account check as JSON.
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("clientId", "app_vehicle");
        map.put("username", userName);
        map.put("password", password);
        map.put("region", region);
        String json = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        retrofitManager.subscribe(loginService.loginByPassword(requestBody), new ResultSubscriber() {
            @Override
            public void onUnhandled(Object info) {
                LoginInfoBean loginInfoBean = (LoginInfoBean) info;
                handleLoginResult(loginInfoBean);
            }

            @Override
            public void onNext(Object o) {
                LoginInfoBean loginInfoBean = (LoginInfoBean) o;
                handleLoginInfo(loginInfoBean);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            public void handleLoginInfo(LoginInfoBean loginInfoBean) {
                super.onNext(loginInfoBean);
                String resultCode = loginInfoBean.getResultCode();
                switch (resultCode) {
                    case "90000":
                        break;
                    default:
                        listener.onLoginFailed();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                listener.onLoginFailed();
            }

            public void handleLoginResult(LoginInfoBean loginInfoBean) {
                super.onUnhandled(loginInfoBean);
                String resultCode = loginInfoBean.getResultCode();
                switch (resultCode) {
                    // On success the profile load uses the region from the account check; any
                    // other code both reports failure and shows a toast.
                    case "90000":
                        applyLoginData(loginInfoBean.getData(), region);
                        break;
                    default:
                        listener.onLoginFailed();
                        ToastUtils.showToast(context, R.string.login_failed);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (oauthTask != null && !oauthTask.isCancelled()) {
            // With false, a getResult already running is allowed to finish, but its onPostExecute
            // is skipped, so no further chain step or listener call follows.
            oauthTask.cancel(false);
        }
    }

    /**
     * Rebuilds loginService from the current passport Retrofit; when that is null, the previously
     * injected or built service stays in place.
     */
    public void initLoginService() {
        Retrofit retrofit = PassportRetrofit.getInstance().getRetrofit();
        if (retrofit != null) {
            loginService = retrofit.create(UserService.class);
        }
    }


    public void loginQq() {
        // Without the QQ app, the flow ends at once with a toast and onThirdPartyCancelled; QQ and
        // WeChat are checked by package name, while Facebook asks the platform's isClientValid.
        if (!StringUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            ToastUtils.showToast(context, context.getString(R.string.share_apk_null_tip));
            listener.onThirdPartyCancelled();
            return;
        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        clearPlatformAuth(qq);
    }

    public void loginWechat() {
        if (!StringUtils.isAppInstalled(context, "com.tencent.mm")) {
            ToastUtils.showToast(context, context.getString(R.string.share_apk_null_tip));
            listener.onThirdPartyCancelled();
            return;
        }
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        clearPlatformAuth(wx);
    }

    public void loginXiaomi() {
        // loginActivity is set only by setActivity, so that must be called first; the later open
        // API calls in runOauthFuture use it too.
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(xiaomiAppId)
                .setRedirectUrl("http://xiaomi.com")
                .setScope(new int[] {1, 3})
                .startGetAccessToken(loginActivity);
        runOauthFuture(future);
    }

    public void loginFacebook() {
        Platform fb = ShareSDK.getPlatform(Facebook.NAME);
        if (!fb.isClientValid()) {
            ToastUtils.showToast(context, context.getString(R.string.share_apk_null_tip));
            listener.onThirdPartyCancelled();
            return;
        }
        clearPlatformAuth(fb);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Backing out of authorization is reported as a cancellation, not a failure.
        listener.onThirdPartyCancelled();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Action codes other than 8 are ignored.
        switch (i) {
            // 8: user info fetched
            case 8: {
                PlatformDb db = platform.getDb();
                // openId and token come from the platform's stored account; QQ and WeChat also
                // supply unionid, Facebook sends an empty one, and any other platform returns
                // without calling the listener.
                String openId = db.getUserId();
                String token = db.getToken();
                String unionId;
                String avatar = db.getUserIcon();
                String loginType;
                if (platform.getName().equals(QQ.NAME)) {
                    unionId = db.get("unionid");
                    LogUtils.debug("robin", "qq third login onComplete openId = " + openId + " unionid = " + unionId);
                    loginType = "qq";
                } else if (platform.getName().equals(Wechat.NAME)) {
                    unionId = db.get("unionid");
                    LogUtils.debug("robin", "weixin third login onComplete openId = " + openId + " unionid = " + unionId);
                    loginType = "weixin";
                } else if (platform.getName().equals(Facebook.NAME)) {
                    LogUtils.debug("robin", "facebook third login onComplete openId = " + openId);
                    loginType = "facebook";
                    unionId = "";
                } else {
                    return;
                }
                thirdPartyLogin(loginType, openId, token, unionId);
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // 失败情况下，清除授权
        platform.removeAccount(true);
        // Because the account was just removed, a retry starts a new authorization.
        listener.onLoginFailed();
    }
}
