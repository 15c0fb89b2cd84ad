/*
 * Turns an ApiResult's string resultCode into a TIP constant in a first switch, then chooses a
 * toast for that constant in a second. The text comes from the server description, a string
 * resource, an "Error Code:" text, or, for 10000, a language-matched entry of getSpecialDesc.
 * Codes with no TIP constant go to onUnhandled. Values that are not an ApiResult are ignored
 * without reaching onUnhandled, and onError only logs at debug level.
 */
package cn.valsaro.valsaro.common.retrofit;

import android.content.Context;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.util.DeviceInfo;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.ApiResult;

import rx.k;

/**
 * 对api返回的错误码进行统一提示。
 */
public abstract class ResultSubscriber<T> extends k<T> {

    /**
     * Written only on the 10000 path. After the scan it is true exactly when an entry matched the
     * device language. With an empty list it keeps its earlier value, which changes nothing
     * because endTip then stays empty.
     */
    boolean specialHandled = false;
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        LogUtils.debug("error", "onError：" + e.getMessage());
    }


    @Override
    public void onNext(T t) {
        if (t instanceof ApiResult) {
            ApiResult result = (ApiResult) t;
            // The application context, unlike the top activity that NbSubscriber toasts on.
            Context context = BaseApplication.getInstance();

            // -1 matches no TIP constant, so a resultCode missing from the first switch reaches
            // default and onUnhandled. A null resultCode throws NullPointerException from the
            // string switch.
            int errorCode = -1;
            switch (result.getResultCode()) {
                case "90004":
                    errorCode = TIP_VERIFY_CODE_MAX_TRIES;
                    break;
                case "90006":
                    errorCode = TIP_VERIFICATION_FAiL;
                    break;
                case "90008":
                    errorCode = TIP_VERIFY_CODE_REQUIRED;
                    break;
                case "90009":
                    errorCode = TIP_VERIFY_CODE_ERROR;
                    break;
                case "90010":
                    errorCode = TIP_VERIFY_CODE_TOO_FREQUENTLY;
                    break;
                case "90011":
                    errorCode = TIP_ACCOUNT_PASSWORD_INVALID;
                    break;
                case "90012":
                    errorCode = TIP_ACCOUNT_PASSWORD_NOTSAME;
                    break;
                case "90014":
                    errorCode = TIP_ACCOUNT_NONEEXIST;
                    break;
                case "90017":
                    errorCode = TIP_ACCOUNT_EXIST;
                    break;
                case "90018":
                    errorCode = TIP_ACCOUNT_EMAIL_INVALID;
                    break;
                case "90019":
                    errorCode = TIP_USER_NOT_EXIST;
                    break;
                case "90020":
                    errorCode = TIP_ACCOUNT_PHONE_INVALID;
                    break;
                case "90021":
                    errorCode = TIP_USER_ALREADY_EXIST;
                    break;
                case "90022":
                    errorCode = TIP_ACCOUNT_NOT_EXIST;
                    break;
                case "90025":
                    errorCode = TIP_MOVE_FAILED;
                    break;
                case "90027":
                    errorCode = TIP_ACCOUNT_USERNAME_EXIST;
                    break;
                case "90028":
                    errorCode = TIP_PARAM_ERROR;
                    break;
                case "90030":
                    errorCode = TIP_USER_OTHER_ERROR;
                    break;
                case "90032":
                    errorCode = TIP_REPEAT_BIND;
                    break;
                case "90033":
                    errorCode = TIP_ROLE_NOT_EXIST;
                    break;
                case "90037":
                    errorCode = TIP_TIMEZONE_ERROR;
                    break;
                case "90038":
                    errorCode = TIP_VERIFY_CODE_FREQUENTLY;
                    break;
                case "90039":
                    errorCode = TIP_VERIFY_ERROR_MAX_TIMES;
                    break;
                case "10000":
                    errorCode = TIP_SPECIAL_DESC;
            }
            String errTip;
            // Every TIP constant from 0 to 23 has a case, so default is reached only with -1.
            switch (errorCode) {
                // 直接使用服务器返回的描述
                case TIP_VERIFY_CODE_MAX_TRIES:
                // 90004 and 90037 toast the server's own resultDesc.
                case TIP_TIMEZONE_ERROR:
                    errTip = result.getResultDesc();
                    break;

                // 90010 and 90039 share one resource text, just as 90008 and 90009 share another
                // below and 90017 with 90021, and 90019 with 90022.
                case TIP_VERIFY_CODE_TOO_FREQUENTLY:
                case TIP_VERIFY_ERROR_MAX_TIMES:
                    errTip = context.getString(R.string.verify_code_tries_limit_tip);
                    break;
                case TIP_VERIFICATION_FAiL:
                    errTip = context.getString(R.string.verify_code_failed_tip);
                    break;
                case TIP_VERIFY_CODE_REQUIRED:
                case TIP_VERIFY_CODE_ERROR:
                    errTip = context.getString(R.string.verify_code_invalid_tip);
                    break;
                case TIP_VERIFY_CODE_FREQUENTLY:
                    errTip = context.getString(R.string.verify_code_frequently);
                    break;

                case TIP_ACCOUNT_PASSWORD_INVALID:
                    errTip = context.getString(R.string.account_password_invalid);
                    break;
                case TIP_ACCOUNT_PASSWORD_NOTSAME:
                    errTip = context.getString(R.string.account_password_inconsistent);
                    break;
                case TIP_ACCOUNT_NONEEXIST:
                    errTip = context.getString(R.string.account_invalid);
                    break;
                case TIP_ACCOUNT_EXIST:
                case TIP_USER_ALREADY_EXIST:
                    errTip = context.getString(R.string.account_exist);
                    break;
                case TIP_ACCOUNT_EMAIL_INVALID:
                    errTip = context.getString(R.string.account_email_invalid);
                    break;
                case TIP_USER_NOT_EXIST:
                case TIP_ACCOUNT_NOT_EXIST:
                    errTip = context.getString(R.string.account_not_exist);
                    break;
                case TIP_ACCOUNT_PHONE_INVALID:
                    errTip = context.getString(R.string.account_phone_invalid);
                    break;
                case TIP_ACCOUNT_USERNAME_EXIST:
                    errTip = context.getString(R.string.account_username_exist);
                    break;

                case TIP_REPEAT_BIND:
                case TIP_PARAM_ERROR:
                case TIP_MOVE_FAILED:
                case TIP_USER_OTHER_ERROR:
                case TIP_ROLE_NOT_EXIST:
                    // For example, resultCode 90032 toasts "Error Code: 90032".
                    errTip = "Error Code: " + result.getResultCode();
                    break;
                case TIP_SPECIAL_DESC:
                    String endTip= "";
                    // A null list shows nothing. Code 10000 always returns here without reaching
                    // onUnhandled or the toast at the end.
                    if(result.getSpecialDesc()!=null){
                        // 优先显示当前语言的描述，否则退回英文描述
                        for (int i = 0; i < result.getSpecialDesc().size(); i++) {
                            ApiResult.SpecialDesc specialDesc = (ApiResult.SpecialDesc) result.getSpecialDesc().get(i);
                            // Entries are scanned in order. An "en" value is kept as the fallback,
                            // and the first entry whose key equals DeviceInfo.getLanguage2() is
                            // toasted at once and ends the scan. With language "de" and entries
                            // en→A, de→B, B is shown; with only en→A, A is shown after the loop.
                            // With language "en", the en entry is itself the match.
                            if("en".equals(specialDesc.getKey())){
                                endTip = specialDesc.getValue();
                            }
                            if(DeviceInfo.getLanguage2().equals(specialDesc.getKey())){
                                ToastUtils.showToast(context, specialDesc.getValue());
                                specialHandled = true;
                                break;
                            }else{
                                specialHandled = false;
                            }
                        }
                        // The en fallback is toasted only when no language match was toasted and
                        // its value is non-empty.
                        if(!specialHandled && !StringUtils.isEmpty(endTip)){
                            ToastUtils.showToast(context, endTip);
                        }
                    }
                    return;
                default:
                    onUnhandled(t);
                    return;
            }

            // Reached only by the cases that assign errTip and break.
            ToastUtils.showToast(context, errTip);
        }
    }

    /**
     * Receives ApiResults whose resultCode has no TIP mapping; the base version does nothing.
     */
    public void onUnhandled(T t) {
    }


    /**
     * These values are only compared inside this class. They need to stay distinct and must not
     * equal -1, which marks no match.
     */
    final static int TIP_VERIFY_CODE_MAX_TRIES = 0;
    final static int TIP_VERIFICATION_FAiL = 1;
    final static int TIP_VERIFY_CODE_REQUIRED = 2;
    final static int TIP_VERIFY_CODE_ERROR = 3;
    final static int TIP_VERIFY_CODE_TOO_FREQUENTLY = 4;
    final static int TIP_VERIFY_ERROR_MAX_TIMES = 5;

    final static int TIP_ACCOUNT_PASSWORD_INVALID = 6;
    final static int TIP_ACCOUNT_PASSWORD_NOTSAME = 7;
    final static int TIP_ACCOUNT_NONEEXIST = 8;
    final static int TIP_ACCOUNT_EXIST = 9;
    final static int TIP_ACCOUNT_EMAIL_INVALID = 10;
    final static int TIP_USER_NOT_EXIST = 11;
    final static int TIP_ACCOUNT_PHONE_INVALID = 12;
    final static int TIP_USER_ALREADY_EXIST = 13;
    final static int TIP_ACCOUNT_NOT_EXIST = 14;
    final static int TIP_MOVE_FAILED = 15;
    final static int TIP_ACCOUNT_USERNAME_EXIST = 16;
    final static int TIP_PARAM_ERROR = 17;
    final static int TIP_USER_OTHER_ERROR = 18;
    final static int TIP_REPEAT_BIND = 19;
    final static int TIP_ROLE_NOT_EXIST = 20;
    final static int TIP_TIMEZONE_ERROR = 21;
    final static int TIP_VERIFY_CODE_FREQUENTLY = 22;
    final static int TIP_SPECIAL_DESC = 23;

}
