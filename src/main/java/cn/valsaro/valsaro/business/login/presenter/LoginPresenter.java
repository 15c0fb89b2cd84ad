/*
 * Logs in through a third-party platform. The platform name picks a region, PassportRetrofit is
 * switched to it, and the UserService is rebuilt before the request is sent. Credentials go out as
 * a Gson-serialised JSON body, and the result codes are routed to the ExtendedLoginListener view,
 * to a toast, or to the parent's applyLoginData. The region field is shared between the request
 * and its callback, which passes the region actually used to applyLoginData.
 */
package cn.valsaro.valsaro.business.login.presenter;

import android.content.Context;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.ResultSubscriber;
import cn.valsaro.valsaro.common.retrofit.service.UserService;
import cn.valsaro.valsaro.common.retrofit.service.beans.LoginInfoBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class LoginPresenter extends ThirdPartyLoginPresenter {
    private UserService loginService2;
    private PassportRetrofit retrofitManager;
    /**
     * Keeps the last selected region between calls; "bj" until a "facebook" login sets it to "sg".
     */
    private String region = "bj";
    private Context mAppContext = BaseApplication.getInstance();
    private ExtendedLoginListener view;

    /**
     * The Context must implement ExtendedLoginListener, otherwise the cast throws
     * ClassCastException.
     */
    public LoginPresenter(Context context) {
        super(context);
        if (view == null) {
            view = ((ExtendedLoginListener) context);
        }
    }

    public void loginWithPlatform(String platform, String id, String token, String unionid, String phone, String email, String verifyCode, String password) {
        // Unmatched platforms fall through without switching, so the region and environment from
        // the previous call stay in force; for example, "facebook" followed by an unknown name
        // still uses "sg".
        switch (platform) {
            case "qq":
                // switch to bj
                region = "bj";
                PassportRetrofit.getInstance().switchEnvironment(region);
                break;
            case "weixin":
                // switch to bj
                region = "bj";
                PassportRetrofit.getInstance().switchEnvironment(region);
                break;
            case "facebook":
                // switch to sg
                region = "sg";
                PassportRetrofit.getInstance().switchEnvironment(region);
                break;
            case "xiaomi":
                // switch to bj
                region = "bj";
                PassportRetrofit.getInstance().switchEnvironment(region);
                break;
        }

        // Must run after the switch, so the new service is built from the selected environment's
        // Retrofit.
        initLoginService();

        Gson gson = new Gson();
        Map<String, String> loginDataMap = new HashMap<>();
        loginDataMap.put("clientId", "YOUR_CLIENT_ID");
        loginDataMap.put("clientKey", "YOUR_CLIENT_KEY");
        loginDataMap.put("openid", id);
        // token, device and unionid are added only when non-empty; the other fields are always
        // put, and Gson by default leaves out entries whose value is null.
        if (!StringUtils.isEmpty(token)) {
            loginDataMap.put("token", token);
            loginDataMap.put("device", "ANDROID");
        }
        loginDataMap.put("phone", phone);
        loginDataMap.put("email", email);
        loginDataMap.put("code", verifyCode);
        loginDataMap.put("password", password);
        if (!StringUtils.isEmpty(unionid)) loginDataMap.put("unionid", unionid);

        String loginData = gson.toJson(loginDataMap);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), loginData);

        retrofitManager = PassportRetrofit.getInstance();
        retrofitManager.subscribeOnUi(loginService2.loginWithThirdParty(platform, requestBody), new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                // The cast makes Java pick the onNext(LoginInfoBean) overload below instead of
                // recursing into this method.
                onNext((LoginInfoBean) o);
            }

            @Override
            public void onUnhandled(Object o) {
                // Responses passed to onUnhandled are dispatched by code: "90000" applies the
                // login data for the region, "00001" reports completion to the view, and any other
                // code shows login_failed using the application context.
                handleLoginResult((LoginInfoBean) o);
            }

            private void handleLoginResult(LoginInfoBean bean) {
                super.onUnhandled(bean);
                String resultCode = bean.getResultCode();
                switch (resultCode) {
                    case "90000":
                        applyLoginData(bean.getData(), region);
                        break;
                    case "00001":
                        view.onLoginCompleted();
                        break;
                    default:
                        ToastUtils.showToast(mAppContext, R.string.login_failed);
                }
            }

            // Any code other than "90000" is reported to the view as a failed login.
            public void onNext(LoginInfoBean loginResult) {
                super.onNext(loginResult);
                String resultCode = loginResult.getResultCode();
                switch (resultCode) {
                    case "90000":
                        break;
                    default:
                        view.onLoginFailed();
                }
            }

            // Overridden without calling super, so ResultSubscriber's own completion handling does
            // not run.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onLoginFailed();
            }
        });
    }

    @Override
    public void initLoginService() {
        Retrofit retrofit = PassportRetrofit.getInstance().getRetrofit();
        if (retrofit != null) {
            loginService2 = retrofit.create(UserService.class);
        }
    }
}
