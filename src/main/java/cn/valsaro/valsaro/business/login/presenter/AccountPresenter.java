/*
 * Registers accounts by phone or email and resets passwords by email or phone, each by putting
 * form fields into a map, serialising it to a JSON request body with Gson and posting it through a
 * UserService created from the shared PassportRetrofit singleton. The reset flows first ask the
 * parent's checkAccount whether the account exists and submit only from its onAccountFound
 * callback; the submit methods also add a timestamp and an MD5 signature from Md5Util.signParams.
 * Responses arrive in ResultSubscriber callbacks, which cast them to LoginInfoBean or ApiResult
 * and act only on result code "90000", by hiding the view's progress and, after registration,
 * showing a success toast. The view is the constructing Context cast to LoginPageView, so every
 * response handler depends on that cast having succeeded.
 */
package cn.valsaro.valsaro.business.login.presenter;

import android.content.Context;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import cn.valsaro.libraries.util.Md5Util;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.account.verify.AccountVerifyPresenter;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.ResultSubscriber;
import cn.valsaro.valsaro.common.retrofit.service.ApiResult;
import cn.valsaro.valsaro.common.retrofit.service.UserService;
import cn.valsaro.valsaro.common.retrofit.service.beans.LoginInfoBean;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Retrofit;

/**
 * Presenter for register &amp; resetting password etc.
 */
public class AccountPresenter extends AccountVerifyPresenter {
    /**
     * Filled by Dagger through inject, and replaced again by initService on each onPause2; the
     * request methods below build their own UserService instead of using this field.
     */
    @Inject
    UserService loginService;
    LoginPageView view;

    /**
     * The Context must implement LoginPageView, otherwise the cast below throws ClassCastException
     * while the presenter is being constructed.
     */
    public AccountPresenter(Context context) {
        super(context);
        this.context = context;
        if (view == null) {
            view = (LoginPageView) context;
        }
    }

    @Override
    public void inject(ActivityComponent2 activityComponent) {
        activityComponent.injectLoginStateActivity(this);
    }

    /**
     * 手机号注册逻辑
     * @param phone 手机号
     * @param code  验证码
     */
    public void registerByPhone(String phone, String code, String password, String repassword) {
        // The environment must be switched before getRetrofit is called, so the service created
        // next targets "bj"; because the singleton is shared, later calls on it also see "bj".
        PassportRetrofit.getInstance().switchEnvironment("bj");
        UserService userService =
                PassportRetrofit.getInstance().getRetrofit().create(UserService.class);
        Gson gson = new Gson();
        Map<String, String> smsLoginDataMap = new HashMap<>();
        smsLoginDataMap.put("clientId", "YOUR_CLIENT_ID");
        smsLoginDataMap.put("clientKey", "YOUR_CLIENT_KEY");
        smsLoginDataMap.put("code", code);
        smsLoginDataMap.put("phone", phone);
        smsLoginDataMap.put("password", password);
        smsLoginDataMap.put("repassword", repassword);
        String smsLoginData = gson.toJson(smsLoginDataMap);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), smsLoginData);
        // onNext casts the response to LoginInfoBean, so any other response type would throw
        // ClassCastException inside the subscriber.
        PassportRetrofit.getInstance().subscribeOnUi(userService.registerByPhone(requestBody), new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                onRegisterResponse((LoginInfoBean) o);
            }

            public void onRegisterResponse(LoginInfoBean loginResult) {
                String resultCode = loginResult.getResultCode();
                // A switch on a null String throws NullPointerException, so a response without a
                // result code fails here; codes other than "90000" do nothing beyond what
                // super.onNext already did.
                switch (resultCode) {
                    case "90000":
                        view.hideProgress();
                        ToastUtils.showToast(context, context.getString(R.string.account_register_success));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     *
     * @param region 地区
     */
    public void registerByEmail(String email, String code, String password,
                                String repassword, String region, String country) {
        // Unlike registerByPhone this does not switch environment, so the request goes to
        // whichever environment PassportRetrofit currently holds.
        Gson gson = new Gson();
        Map<String, String> emailLoginDataMap = new HashMap<>();
        emailLoginDataMap.put("clientId", "YOUR_CLIENT_ID");
        emailLoginDataMap.put("clientKey", "YOUR_CLIENT_KEY");
        emailLoginDataMap.put("email", email);
        emailLoginDataMap.put("code", code);
        emailLoginDataMap.put("password", password);
        emailLoginDataMap.put("repassword", repassword);
        emailLoginDataMap.put("region", region);
        emailLoginDataMap.put("country", country);
        String emailLoginData = gson.toJson(emailLoginDataMap);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), emailLoginData);
        UserService userService =
                PassportRetrofit.getInstance().getRetrofit().create(UserService.class);
        PassportRetrofit.getInstance().subscribeOnUi(userService.registerByEmail(requestBody), new ResultSubscriber() {
            @Override
            public void onNext(Object o) {

                super.onNext(o);
                onRegisterResponse((LoginInfoBean) o);
            }

            public void onRegisterResponse(LoginInfoBean loginResult) {
                String resultCode = loginResult.getResultCode();
                switch (resultCode) {
                    case "90000":
                        view.hideProgress();
                        ToastUtils.showToast(context, context.getString(R.string.account_register_success));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 重置密码
     */
    public void resetPasswordByEmail(final String account, final String code, final String newPassword, final String confirmPassword) {
        // Parameters are final so the anonymous callback can capture them; nothing is submitted
        // when the account is missing, because onAccountMissing is empty.
        checkAccount(account, new AccountCheckCallback() {
            @Override
            public void onAccountFound() {
                submitEmailReset(account, code, newPassword, confirmPassword);
            }

            @Override
            public void onAccountMissing() {
            }
        });
    }

    /**
     * Builds a signed reset payload: client id, code, account, the REST path and a timestamp are
     * signed, then the two password fields are added and the whole map is posted to
     * findPasswordByEmail.
     */
    public void submitEmailReset(String account, String code, String newPwd, String confirmPwd) {
        Gson gson = new Gson();
        Map<String, String> emailLoginDataMap = new HashMap<>();
        emailLoginDataMap.put("clientId", "YOUR_CLIENT_ID");

        emailLoginDataMap.put("code", code);
        emailLoginDataMap.put("account", account);
        emailLoginDataMap.put("resturl", "/v2/user/pwd/find_by_email");
        // The timestamp is the current time in milliseconds turned into a decimal string, so each
        // call produces a different signature.
        emailLoginDataMap.put("timestamp", System.currentTimeMillis() + "");
        // the signature covers only the fields put so far
        try {
            emailLoginDataMap.put("sign", Md5Util.signParams(emailLoginDataMap));
        } catch (UnsupportedEncodingException e) {
            // If signing throws, the trace is printed and the request is still sent, but without a
            // "sign" entry.
            e.printStackTrace();
        }
        emailLoginDataMap.put("new_pwd", newPwd);
        emailLoginDataMap.put("re_new_pwd", confirmPwd);

        String emailLoginData = gson.toJson(emailLoginDataMap);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), emailLoginData);
        UserService userService =
                PassportRetrofit.getInstance().getRetrofit().create(UserService.class);
        PassportRetrofit.getInstance().subscribeOnUi(userService.findPasswordByEmail(requestBody), new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // Reset responses are read as ApiResult rather than LoginInfoBean.
                onResetResponse((ApiResult) o);
            }

            public void onResetResponse(ApiResult result) {
                String resultCode = result.getResultCode();
                switch (resultCode) {
                    // Success here only hides progress; unlike registration, no toast is shown.
                    case "90000":
                        view.hideProgress();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onPause2() {
        // The parent's pause handling runs first, then the service is rebuilt from the Retrofit
        // that PassportRetrofit holds at that moment.
        super.onPause2();
        initService();
    }


    /**
     * Overwrites the Dagger-injected loginService with a fresh service created from the current
     * Retrofit instance.
     */
    public void initService() {
        Retrofit retrofit = PassportRetrofit.getInstance().getRetrofit();
        loginService = retrofit.create(UserService.class);
    }

    public void resetPasswordByPhone(final String account, final String code, final String newPassword, final String confirmPassword) {
        // Same check-then-submit order as resetPasswordByEmail, ending in submitPhoneReset.
        checkAccount(account, new AccountCheckCallback() {
            @Override
            public void onAccountFound() {
                submitPhoneReset(account, code, newPassword, confirmPassword);
            }

            @Override
            public void onAccountMissing() {
            }
        });
    }

    /**
     * Mirrors submitEmailReset, but signs the phone reset path and posts to findPasswordByPhone.
     */
    public void submitPhoneReset(String account, String code, String newPwd, String confirmPwd) {
        Gson gson = new Gson();
        Map<String, String> smsLoginDataMap = new HashMap<>();
        smsLoginDataMap.put("clientId", "YOUR_CLIENT_ID");
        smsLoginDataMap.put("code", code);
        smsLoginDataMap.put("account", account);
        smsLoginDataMap.put("resturl", "/v2/user/pwd/find_by_phone");
        smsLoginDataMap.put("timestamp", System.currentTimeMillis() + "");
        // the signature covers only the fields put so far
        try {
            smsLoginDataMap.put("sign", Md5Util.signParams(smsLoginDataMap));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        smsLoginDataMap.put("new_pwd", newPwd);
        smsLoginDataMap.put("re_new_pwd", confirmPwd);


        String emailLoginData = gson.toJson(smsLoginDataMap);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), emailLoginData);

        UserService userService =
                PassportRetrofit.getInstance().getRetrofit().create(UserService.class);
        PassportRetrofit.getInstance().subscribeOnUi(userService.findPasswordByPhone(requestBody), new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                onResetResponse((ApiResult) o);
            }

            public void onResetResponse(ApiResult result) {
                String resultCode = result.getResultCode();
                switch (resultCode) {
                    case "90000":
                        view.hideProgress();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
