/*
 * Submits a phone number, area value and entered code to a caller-supplied verification URL
 * through the shared RetrofitManager, and reports the outcome to the hosting Context as a
 * VerifyCallback. The subscriber's onNext path reports failure for any code other than 1. Its
 * onUnhandled path shows the server description and calls onSuccess only for code 1.
 */
package cn.valsaro.valsaro.business.account.verify;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.SmsService;

public class CodeVerifyPresenter extends InjectableBase {

    public VerifyCallback listener;

    public Context context;

    public CodeVerifyPresenter(Context context) {
        this.context = context;
        // listener is always null here, so the context must implement VerifyCallback or the cast
        // throws ClassCastException.
        if (listener == null) listener = (VerifyCallback) context;
    }

    @Override
    public void inject(ActivityComponent component) {
        component.inject(this);
    }

    public void verifyCode(String verifyUrl, String phone, String pin, int area) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        SmsService smsService = retrofitManager.getRetrofit().create(SmsService.class);
        retrofitManager.subscribe(smsService.sendSmsCode(verifyUrl, phone, pin, area), new NbSubscriber() {
            // A code other than 1 calls onFailure before the response is handed to the base
            // onNext.
            public void onCommonResponse(CommonResponse commonResponse) {
                if (commonResponse.getCode() != 1) {
                    //如果识别码识别错误
                    listener.onFailure();
                }
                super.onNext(commonResponse);
            }

            @Override
            public void onUnhandled(Object o) {
                handleCommonResponse((CommonResponse) o);
            }

            // The description toast appears for any code when it is non-empty, and the early
            // return keeps onSuccess for code 1 only.
            public void handleCommonResponse(CommonResponse commonResponse) {
                super.onUnhandled(commonResponse);
                if (!StringUtils.isEmpty(commonResponse.getDescription())) {
                    ToastUtils.showToast(context, commonResponse.getDescription());
                }
                if (commonResponse.getCode() != 1) {
                    return;
                }
                listener.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
                // Request errors reach the host as onFailure.
                super.onError(e);
                listener.onFailure();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onNext(Object o) {
                onCommonResponse((CommonResponse) o);
            }
        });
    }
}
