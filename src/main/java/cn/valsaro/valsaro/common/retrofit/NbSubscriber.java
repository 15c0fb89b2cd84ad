/*
 * Base subscriber that acts on CommonResponse values by their code. Depending on the code it logs
 * out, restarts analytics through InitManager, clears SettingsStore, restarts via appComponent or
 * opens a dialog through showDialog. Codes that break out of the switch end with a
 * code:description toast on the top activity. Responses marked isError are ignored. Values that
 * are not a CommonResponse, or that carry an unlisted code, go to onUnhandled for subclasses to
 * override. showDialog keeps one static dialog and shows it from the onCompleted of an rx
 * subscription.
 */
package cn.valsaro.valsaro.common.retrofit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import cn.valsaro.libraries.activity.ActivityStack;
import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.InitManager;
import cn.valsaro.valsaro.capability.LoginManager;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import rx.e_2;
import rx.k;

public abstract class NbSubscriber<T> extends k<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Every error, whatever its type, is logged and answered with the same net_timeout_tip
        // toast on the top activity.
        LogUtils.error("NbSubscribe", "<- onError -> " + e.getMessage());
        ToastUtils.showToast(ActivityStack.getInstance().getTopActivity(), R.string.net_timeout_tip);
    }

    @Override
    public void onNext(T t) {
        if (t instanceof CommonResponse) {
            CommonResponse response = (CommonResponse) t;
            // isError responses are dropped entirely: no toast and no onUnhandled call.
            if(response.isError()) return;
            Context context = ActivityStack.getInstance().getTopActivity();
            String msg;
            // Cases ending in break (1000 to 1003, 1009, 9001) fall through to the
            // code:description toast after the switch, and cases ending in return show nothing
            // more. For example, code 1003 with description X logs out, restarts analytics, then
            // toasts "1003:X".
            switch (response.getCode()) {
                case 1000:
                    InitManager.getInstance().startAnalytics();
                    break;
                case 1001:
                    break;
                case 1002:
                    break;
                case 1003:
                    BaseApplication.getInstance().logout();
                    InitManager.getInstance().startAnalytics();
                    break;
                case 1004:
                    BaseApplication.getInstance().logout();
                    InitManager.getInstance().startAnalytics();
                    // Here the code and description go to the log instead of a toast.
                    LogUtils.error("NbSubscribe", "---> " + response.getCode() + ", " + response.getDescription());
                    return;
                // 弹出对话框是否重新登录
                case 1005:
                    BaseApplication.getInstance().logout();
                    // The positive button uses the window_logout text and restarts the app. The
                    // empty negative listener still makes a cancel button appear, labelled
                    // window_cancel because btnLeft is null.
                    showDialog(null, response.getDescription(), Gravity.CENTER, context.getString(R.string.window_logout), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseApplication.appComponent.reStart();
                        }
                    }, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return;
                case 1006:
                    BaseApplication.getInstance().logout();
                    // Unlike 1003 and 1004, this case also clears the stored settings before
                    // analytics restart.
                    SettingsStore.getInstance(BaseApplication.getInstance()).clear();
                    InitManager.getInstance().startAnalytics();
                    msg = response.getCode() + ":" + response.getDescription();
                    // btnRight is null, so the positive button falls back to window_sure.
                    showDialog(null, msg, Gravity.CENTER, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseApplication.appComponent.reStart();
                        }
                    }, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return;
                case 1007:
                    BaseApplication.getInstance().logout();
                    // Restarts straight away with no dialog or toast.
                    BaseApplication.appComponent.reStart();
                    return;
                case 1009:
                    InitManager.getInstance().startAnalytics();
                    break;
                case 9002:
                    msg = response.getCode() + ":" + response.getDescription();
                    showDialog(null, msg, Gravity.CENTER, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Login is started with the application context, not the activity that
                            // showed the dialog.
                            LoginManager.getInstance().startLogin(BaseApplication.getInstance().getApplicationContext(),false);
                        }
                    }, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return;
                case 9001:
                    break;
                default:
                    // Unlisted codes reach subclasses with no toast.
                    onUnhandled(t);
                    return;
            }

            msg = response.getCode() + ":" + response.getDescription();
            ToastUtils.showToast(context, msg);
        } else {
            onUnhandled(t);
        }
    }

    /**
     * 未处理的，具体使用到业务中再进行处理
     *
     * @param t
     */
    public void onUnhandled(T t) {
    }

    /**
     * Shared by all subscribers. The dismiss listener resets it to null.
     */
    private static CustomAlertDialog dialog;

    /**
     * A call made while a dialog is showing is dropped, not queued. Null labels fall back to the
     * sure and cancel texts, a null listener leaves that button out, and a negative gravity skips
     * setGravity.
     */
    public static void showDialog(String titile, String msg, int gravity, String btnRight, final DialogInterface.OnClickListener OKClick,
                                  String btnLeft, final DialogInterface.OnClickListener NoOKClick) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The builder uses whichever activity is on top of ActivityStack when showDialog runs.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity);
        if (titile != null)
            builder.setTitle(titile);
        if (msg != null)
            builder.setMessage(msg);

        if (gravity >= 0)
            builder.setGravity(gravity);
        if (OKClick != null) {
            if (btnRight != null)
                builder.setPositiveButton(btnRight, OKClick);
            else
                builder.setPositiveButton(R.string.window_sure, OKClick);
        }
        // When both listeners are null, no button is added at all.
        if (NoOKClick != null) {
            if (btnLeft != null)
                builder.setNegativeButton(btnLeft, NoOKClick);
            else
                builder.setNegativeButton(R.string.window_cancel, NoOKClick);
        }
        builder.setCancelable(false);
        dialog = builder.create();
        // Resetting the field to null on dismiss is what the null check in onCompleted below
        // relies on.
        dialog.setDismissListener(new CustomAlertDialog.DismissListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                dialog = null;
            }
        });
        // 在主线程显示对话框
        e_2.c()
                .a(rx.android.b.a_2.a())
                .b(new k<Object>() {
                    @Override
                    public void onCompleted() {
                        // The static field is read again when this runs. If a later showDialog
                        // call replaced it in between, the newer dialog is shown; if a dismiss
                        // cleared it, nothing is shown.
                        if(dialog == null) return;
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }
}
