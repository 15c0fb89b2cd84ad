package cn.valsaro.account.verificationcode.captcha;

import android.content.Context;

import cn.valsaro.account.data.track.CaptchaEvent;
import cn.valsaro.commonlibs.TrackEvent;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

/**
 * 拼图验证助手类：显示滑块验证，并把验证结果交给监听。
 * The account is only tracked; the server checks the validate token with the verification request.
 */
public class CaptchaHelper {

    public interface OnValidateResultListener {
        /**
         * @param validate 验证通过后的二次校验串，随验证码请求发给服务器
         */
        void onValidateResult(String validate);

        default void onValidateCancel() {
        }

        default void onValidateError(int code, String msg) {
        }
    }

    /** The product's captcha id is not part of these sources. */
    private static final String CAPTCHA_ID = "";

    public String account;

    public OnValidateResultListener listener;

    private final Context context;

    private Captcha captcha;

    private CaptchaEvent captchaEvent;

    private CaptchaHelper(Context context) {
        this.context = context;
    }

    public static CaptchaHelper getInstance(Context context) {
        return new CaptchaHelper(context);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public CaptchaHelper setListener(OnValidateResultListener listener) {
        this.listener = listener;
        return this;
    }

    public CaptchaHelper show() {
        captchaEvent = new CaptchaEvent();
        captchaEvent.addAccount(account == null ? "" : account);
        captchaEvent.recordStartTime();

        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId(CAPTCHA_ID)
                .listener(new CaptchaListener() {
                    @Override
                    public void onReady() {
                        trackLoad(TrackEvent.EBooleanValue.True);
                    }

                    @Override
                    public void onValidate(String result, String validate, String msg) {
                        // An empty validate means the slide did not pass; the captcha stays open.
                        if (validate != null && !validate.isEmpty() && listener != null) {
                            listener.onValidateResult(validate);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        trackLoad(TrackEvent.EBooleanValue.False);
                        if (listener != null) {
                            listener.onValidateError(code, msg);
                        }
                    }

                    @Override
                    public void onClose(Captcha.CloseType closeType) {
                        if (closeType == Captcha.CloseType.USER_CLOSE && listener != null) {
                            listener.onValidateCancel();
                        }
                    }
                })
                .build(context);
        captcha = Captcha.getInstance().init(configuration);
        captcha.validate();
        return this;
    }

    public void destroy() {
        if (captcha != null) {
            captcha.destroy();
            captcha = null;
        }
        listener = null;
    }

    // The load is tracked once, on ready or on the first error.
    private void trackLoad(TrackEvent.EBooleanValue isSuccess) {
        CaptchaEvent event = captchaEvent;
        if (event == null) {
            return;
        }
        captchaEvent = null;
        event.recordReady();
        event.trackSuccess(isSuccess);
    }
}
