/*
 * Checks whether an account exists and asks the passport service to send a verification code by
 * email or SMS, reporting the results to the hosting Context through VerifyChannelCallback.
 * checkAccount looks up the account's region. On success it switches the shared PassportRetrofit
 * singleton to that region before calling back, so the "find_pwd" paths build their follow-up code
 * request after the switch. The send methods build a signed JSON body and subscribe a
 * ResultSubscriber. Its onNext and onUnhandled paths map result codes to toasts and callbacks.
 * Region state lives in PassportRetrofit and the app component, so it carries over from one call
 * to the next.
 */
package cn.valsaro.valsaro.business.account.verify;

import android.content.Context;

import c.ac;
import c.w;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.util.Md5Util;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.login.LoginHelper;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.ResultSubscriber;
import cn.valsaro.valsaro.common.retrofit.service.ApiResult;
import cn.valsaro.valsaro.common.retrofit.service.UserService;
import cn.valsaro.valsaro.common.retrofit.service.beans.LoginCheckBean;
import cn.valsaro.valsaro.user.UserSession;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AccountVerifyPresenter extends InjectableBase {

    /**
     * Used for session lookup, toasts and string resources, and cast to become the listener.
     */
    public Context context;
    public VerifyChannelCallback listener;
    /**
     * accountService and apiClient are reassigned on every request, so they only hold the client
     * and service of the latest call.
     */
    UserService accountService;
    public PassportRetrofit apiClient;

    public AccountVerifyPresenter(Context context) {
        this.context = context;
        // listener is always null at this point, so the context is always cast. A Context that
        // does not implement VerifyChannelCallback throws ClassCastException here.
        if (listener == null) listener = (VerifyChannelCallback) context;
    }

    @Override
    public void inject(ActivityComponent component) {
        component.inject(this);
    }

    /**
     * 通过手机或邮箱来判断用户是否存在，并设置Region
     */
    public void checkAccount(final String account, final AccountCheckCallback listener1) {
        String region;

        apiClient = PassportRetrofit.getInstance();
        region = UserSession.getInstance(context).getRegionCode();

        // In the test region the session's region code is replaced by "bj" for the lookup.
        if (UserSession.getInstance(context).isTestRegion()) {
            region = "bj";
        }

        // The account type is derived from the upper-cased account and sent with the region and
        // the fixed client id "app_vehicle".
        String account_type = LoginHelper.getAccountType(account.toUpperCase());

        UserService cloudService = PassportRetrofit.getInstance().getRetrofit().create(UserService.class);
        PassportRetrofit.getInstance().subscribe(cloudService.getRegion(region, account_type, "app_vehicle"), new ResultSubscriber() {
            // Reached from onNext. The bean goes to the base onNext first. Any result code other
            // than "90000" then reports a missing account. "90000" does nothing here because
            // success is reported from handleCheckResult.
            public void onCheckResult(LoginCheckBean loginCheckBean) {
                super.onNext(loginCheckBean);
                String resultCode = loginCheckBean.getResultCode();
                switch (resultCode) {
                    case "90000":
                        break;
                    default:
                        listener1.onAccountMissing();
                        break;
                }
            }

            @Override
            public void onUnhandled(Object o) {
                handleCheckResult((LoginCheckBean) o);
            }

            // Reached from onUnhandled. On "90000" the response's region is stored in the app
            // component and the passport client is switched to it. Only then does onAccountFound
            // run, so a request started in that callback is built after the switch. "00002" shows
            // the account_not_exist toast, and other codes show the server description when it is
            // non-empty.
            public void handleCheckResult(LoginCheckBean loginCheckBean) {
                super.onUnhandled(loginCheckBean);
                String resultCode = loginCheckBean.getResultCode();
                switch (resultCode) {
                    case "90000":
                        String region = loginCheckBean.getData().getRegion();
                        BaseApplication.appComponent.setAprRegion(region);
                        PassportRetrofit.getInstance().switchEnvironment(region);
                        listener1.onAccountFound();
                        break;
                    case "00002":
                        ToastUtils.showToast(context, R.string.account_not_exist);
                        break;
                    default:
                        if (!StringUtils.isEmpty(loginCheckBean.getResultDesc())) {
                            ToastUtils.showToast(context, loginCheckBean.getResultDesc());
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network or parsing failure is treated as a missing account, so the caller's
                // onAccountMissing runs.
                super.onError(e);
                listener1.onAccountMissing();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onNext(Object o) {
                // The payload is cast to LoginCheckBean, so any other type throws
                // ClassCastException.
                onCheckResult((LoginCheckBean) o);
            }
        });
    }

    /**
     * 发送邮件验证码
     */
    public void sendEmailCode(final String account, final String rawTemplate) {
        // For "find_pwd" the account must exist before a code is sent, and a missing account ends
        // in listener.onFailure. Other templates skip the check. A null rawTemplate throws
        // NullPointerException.
        if (rawTemplate.equals("find_pwd")) {
            checkAccount(account, new AccountCheckCallback() {
                @Override
                public void onAccountFound() {
                    requestEmailCode(account, rawTemplate);
                }

                @Override
                public void onAccountMissing() {
                    listener.onFailure();
                }
            });
        } else {
            requestEmailCode(account, rawTemplate);
        }
    }

    /**
     * Builds a signed request to the email code endpoint and routes the reply to the host
     * listener. The same flow serves every template.
     */
    public void requestEmailCode(String account, String rawTemplate) {
        Gson gson = new Gson();
        Map<String, String> data = new HashMap<>();

        data.put("account", account);
        data.put("rawTemplate", rawTemplate);
        data.put("clientId", "app_vehicle");
        data.put("resturl", "/v2/code/email");
        // The timestamp is the current time in milliseconds as a decimal string.
        data.put("timestamp", System.currentTimeMillis() + "");

        try {
            // The sign is computed over the five entries already in the map and added afterwards,
            // so it is not part of its own input. If encoding fails, the body is sent without a
            // "sign" entry.
            data.put("sign", Md5Util.signParams(data));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String body = gson.toJson(data);
        // The map is sent as a JSON body with a UTF-8 content type.
        ac requestBody = ac.create(w.a("application/json;charset=UTF-8"), body);
        apiClient = PassportRetrofit.getInstance();
        accountService = apiClient.getRetrofit().create(UserService.class);
        apiClient.subscribe(accountService.sendEmailCode(requestBody), new ResultSubscriber() {
            // Any result code other than "90000" calls listener.onFailure after the base onNext
            // has seen the result.
            public void onApiResult(ApiResult apiResult) {
                super.onNext(apiResult);
                String resultCode = apiResult.getResultCode();
                switch (resultCode) {
                    case "90000":
                        break;
                    default:
                        listener.onFailure();
                        break;
                }
            }

            @Override
            public void onUnhandled(Object o) {
                handleApiResult((ApiResult) o);
            }

            // "90000" shows the success tip, and "90021" asks the host to switch channel. Other
            // codes show the server description only when it is non-empty.
            public void handleApiResult(ApiResult apiResult) {
                super.onUnhandled(apiResult);
                String resultCode = apiResult.getResultCode();
                switch (resultCode) {
                    case "90000":
                        ToastUtils.showToast(context, context.getString(R.string.verify_code_success_tip));
                        break;
                    case "90021":
                        listener.onSwitchChannel();
                        break;
                    default:
                        if (!StringUtils.isEmpty(apiResult.getResultDesc())) {
                            ToastUtils.showToast(context, apiResult.getResultDesc());
                        }
                        break;
                }
            }

            // Errors reach the host as onFailure. Completion is ignored.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                listener.onFailure();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Object o) {
                onApiResult((ApiResult) o);
            }
        });
    }

    /**
     * 发送手机验证码
     */
    public void sendPhoneCode(String account, final String rawTemplate) {
        // Same gating as sendEmailCode: "find_pwd" first confirms the account exists, and a
        // missing account ends in listener.onFailure.
        if (rawTemplate.equals("find_pwd")) {
            checkAccount(account, new AccountCheckCallback() {
                @Override
                public void onAccountFound() {
                    requestPhoneCode(account, rawTemplate);
                }

                @Override
                public void onAccountMissing() {
                    listener.onFailure();
                }
            });
        } else {
            // Apart from "register" and "find_pwd", templates use whichever environment the
            // singleton was last switched to.
            if (rawTemplate.equals("register")) {
                //注册页面的话，无论输入什么手机号，都切换到bj
                PassportRetrofit.getInstance().switchEnvironment("bj");
            }
            requestPhoneCode(account, rawTemplate);
        }
    }

    /**
     * Mirrors requestEmailCode with resturl "/v2/code/phone" and the sendPhoneCode endpoint.
     * Result handling is the same, including "90021" calling onSwitchChannel.
     */
    public void requestPhoneCode(String account, String rawTemplate) {
        Gson gson = new Gson();
        Map<String, String> data = new HashMap<>();

        data.put("account", account);
        data.put("rawTemplate", rawTemplate);
        data.put("clientId", "app_vehicle");
        data.put("resturl", "/v2/code/phone");
        data.put("timestamp", System.currentTimeMillis() + "");

        try {
            data.put("sign", Md5Util.signParams(data));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String body = gson.toJson(data);
        ac requestBody = ac.create(w.a("application/json;charset=UTF-8"), body);

        apiClient = PassportRetrofit.getInstance();
        accountService = apiClient.getRetrofit().create(UserService.class);
        apiClient.subscribe(accountService.sendPhoneCode(requestBody), new ResultSubscriber() {
            public void onApiResult(ApiResult apiResult) {
                super.onNext(apiResult);
                String resultCode = apiResult.getResultCode();
                switch (resultCode) {
                    case "90000":
                        break;
                    default:
                        listener.onFailure();
                        break;
                }
            }

            @Override
            public void onUnhandled(Object o) {
                handleApiResult((ApiResult) o);
            }

            public void handleApiResult(ApiResult apiResult) {
                super.onUnhandled(apiResult);
                String resultCode = apiResult.getResultCode();
                switch (resultCode) {
                    case "90000":
                        ToastUtils.showToast(context, context.getString(R.string.verify_code_success_tip));
                        break;
                    case "90021":
                        listener.onSwitchChannel();
                        break;
                    default:
                        if (!StringUtils.isEmpty(apiResult.getResultDesc())) {
                            ToastUtils.showToast(context, apiResult.getResultDesc());
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Request errors reach the host as onFailure.
                listener.onFailure();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                onApiResult((ApiResult) o);
            }
        });
    }

    /**
     * Receives the outcome of checkAccount. sendEmailCode and sendPhoneCode use it to decide
     * whether a "find_pwd" code request is sent.
     */
    public interface AccountCheckCallback {

        /**
         * 检查到账户存在时
         */
        void onAccountFound();

        /**
         * 账户不存在时
         */
        void onAccountMissing();
    }
}
