/*
 * Sends a verification code with a phone number or an email to the account service and turns the
 * result code into view callbacks or toasts. Both methods build the same JSON body (a fixed
 * clientId, the contact value and the code) with Gson, attach the token held by
 * BaseApplication.appComponent and subscribe through the injected RetrofitManager. The @Inject
 * fields are only set by member injection, which inject(component) requests, so it must run before
 * either login method. On the success code the view is told first and the new phone or email is
 * then stored on appComponent.
 */
package cn.valsaro.valsaro.business.mine.account;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.ResultSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ApiResult;
import cn.valsaro.valsaro.common.retrofit.service.UserApi;
import cn.valsaro.valsaro.common.retrofit.service.UserService;

import com.google.gson.Gson;

import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginPresenter extends InjectableBase {
    /**
     * Package-private so LoginPresenter_MembersInjector, in the same package, can assign these
     * fields directly.
     */
    @Inject
    RetrofitManager retrofitClient;
    @Inject
    UserApi userService;
    @Inject
    UserService accountService;
    private LoginView view;
    private Context context;

    public LoginPresenter(LoginView iview) {
        if (this.view == null) {
            this.view = iview;
        }
        context = BaseApplication.getInstance();
    }

    public void loginByPhone(final String phone, String verifyCode) {
        Gson gson = new Gson();
        HashMap<String, String> params = new HashMap<>();
        params.put("clientId", "app_vehicle");
        params.put("phone", phone);
        params.put("code", verifyCode);
        String json = gson.toJson(params);
        // The body is sent as raw JSON with an explicit UTF-8 charset rather than as form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        String token = BaseApplication.appComponent.getToken();
        // The token comes from application state, not from a parameter; the request goes through
        // updatePhone.
        retrofitClient.subscribe(accountService.updatePhone(token, body), new ResultSubscriber<ApiResult>() {
            @Override
            public void onNext(ApiResult apiResult) {
                // getResultCode() must not be null: a switch on a String throws
                // NullPointerException for null.
                switch (apiResult.getResultCode()) {
                    case "90000":
                        view.onLoginSuccess();
                        BaseApplication.appComponent.setPhone(phone);
                        return;
                    case "90021":
                        view.onNeedRegister();
                        return;
                    case "90020":
                        ToastUtils.showToast(context, context.getString(R.string.account_phone_invalid));
                        return;
                    // These two codes show the verify-code tip and, because of break rather than
                    // return, then reach the description toast below, so up to two toasts appear.
                    case "90008":
                    case "90009":
                        ToastUtils.showToast(context, context.getString(R.string.verify_code_invalid_tip));
                        break;
                }
                // Reached only by the two verify-code codes and by any code no case matches.
                if (!StringUtils.isEmpty(apiResult.getResultDesc())) {
                    ToastUtils.showToast(context, apiResult.getResultDesc());
                }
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

    public void loginByEmail(final String email, String verifyCode) {
        Gson gson = new Gson();
        HashMap<String, String> params = new HashMap<>();
        params.put("clientId", "app_vehicle");
        params.put("email", email);
        params.put("code", verifyCode);
        String json = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        String token = BaseApplication.appComponent.getToken();
        retrofitClient.subscribe(accountService.updateEmail(token, body), new ResultSubscriber<ApiResult>() {
            @Override
            public void onNext(ApiResult apiResult) {
                // Same mapping as loginByPhone with email-specific codes, except that the
                // verify-code cases return and so show only the tip.
                switch (apiResult.getResultCode()) {
                    case "90000":
                        view.onLoginSuccess();
                        BaseApplication.appComponent.setEmail(email);
                        return;
                    case "90017":
                        view.onNeedRegister();
                        return;
                    case "90018":
                        ToastUtils.showToast(context, context.getString(R.string.account_email_invalid));
                        return;
                    case "90008":
                    case "90009":
                        ToastUtils.showToast(context, context.getString(R.string.verify_code_invalid_tip));
                        return;
                    // Only codes no case matches toast the server description here.
                    default:
                        if (!StringUtils.isEmpty(apiResult.getResultDesc())) {
                            ToastUtils.showToast(context, apiResult.getResultDesc());
                        }
                        break;
                }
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
    public void inject(ActivityComponent2 component) {
        // Asks the activity component to fill the @Inject fields; this must happen before any
        // login call uses them.
        component.injectMinePresenter(LoginPresenter.this);
    }
}
