// Stand-in for the NetEase (Yidun) captcha SDK, com.netease.nis.captcha, which no public registry
// serves. No captcha service can be reached from here: validate() reports an error to the listener,
// so nothing that needs a solved captcha passes.
package com.netease.nis.captcha;

public class Captcha {
    public enum CloseType {
        USER_CLOSE,
        VERIFY_SUCCESS_CLOSE,
        TIP_CLOSE
    }

    /** Error code reported when the captcha service cannot be reached. */
    public static final int NO_NETWORK = 2001;

    private static final Captcha INSTANCE = new Captcha();

    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        CaptchaConfiguration config = configuration;
        if (config == null || config.listener == null) {
            return;
        }
        config.listener.onError(NO_NETWORK, "captcha service unavailable");
        config.listener.onClose(CloseType.TIP_CLOSE);
    }

    public void destroy() {
        configuration = null;
    }
}
