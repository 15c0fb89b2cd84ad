/*
 * Sends follow and unfollow requests through FollowService and reports each outcome to a caller's
 * callback. Both requests handle a response the same way: a non-empty server description is shown
 * as a toast. When the code is 1, onSuccess(uid) is called, the cached follow count in
 * SettingsStore is adjusted and an NFansEvent of type 7 is posted on RxBus. Any other code, and
 * any error, calls onFailure. Unfollow is private and is reached only through the confirmation
 * dialog's positive button.
 */
package cn.valsaro.valsaro.business.attent.model;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.mvp.NFansEvent;
import cn.valsaro.valsaro.capability.LoginManager;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.FollowService;

public class AttentModel {

    private static final String TAG = LoginManager.class.getSimpleName();

    private static AttentModel instance;

    /**
     * Created lazily on the first call; the second check under the class lock stops two racing
     * threads from each creating an instance.
     */
    public static AttentModel getInstance() {
        if (instance == null) {
            synchronized (AttentModel.class) {
                if (instance == null) {
                    instance = new AttentModel();
                }
            }
        }
        return instance;
    }

    public void follow(final String uid, final FollowCallback callback) {
        // A FollowService is created from the shared Retrofit instance on every call.
        FollowService service = RetrofitManager.getInstance().getRetrofit().create(FollowService.class);
        RetrofitManager.getInstance().subscribe(service.addFollow(uid), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                super.onNext(response);
            }

            @Override
            public void handleResponse(CommonResponse response) {
                super.handleResponse(response);
                Context applicationContext = BaseApplication.getInstance();
                // The toast is shown before the code is checked, so the server's message appears
                // on success and on failure alike.
                if (!StringUtils.isEmpty(response.getDescription())) {
                    ToastUtils.showToast(applicationContext, response.getDescription());
                }
                if (response.getCode() == 1) {
                    // The callback runs before the cached count and the bus event are updated.
                    callback.onSuccess(uid);
                    int followCount = SettingsStore.getInstance(applicationContext).getFollowCount();
                    // Example: a cached count of 5 becomes 6 after a successful follow.
                    SettingsStore.getInstance(applicationContext).setFollowCount(followCount + 1);
                    NFansEvent attentEvent = new NFansEvent();
                    attentEvent.setType(7);
                    RxBus.getInstance().post(attentEvent);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors from the request are reported to the caller as onFailure, the same as a
                // non-success code.
                callback.onFailure();
            }
        });
    }

    /**
     * Private: callers must go through showUnfollowDialog, so no unfollow is sent without
     * confirmation.
     */
    private void unfollow(final String uid, final UnfollowCallback callback) {
        FollowService service = RetrofitManager.getInstance().getRetrofit().create(FollowService.class);
        RetrofitManager.getInstance().subscribe(service.cancelFollow(uid), new NbSubscriber<CommonResponse>() {

            @Override
            public void onNext(CommonResponse response) {
                super.onNext(response);
            }

            @Override
            public void handleResponse(CommonResponse response) {
                super.handleResponse(response);
                Context applicationContext = BaseApplication.getInstance();
                if (!StringUtils.isEmpty(response.getDescription())) {
                    ToastUtils.showToast(applicationContext, response.getDescription());
                }
                if (response.getCode() == 1) {
                    callback.onSuccess(uid);
                    int followCount = SettingsStore.getInstance(applicationContext).getFollowCount();
                    // The count never drops below zero: 3 becomes 2, but 0 stays 0.
                    if (followCount >= 1) {
                        SettingsStore.getInstance(applicationContext).setFollowCount(followCount - 1);
                    }
                    NFansEvent attentEvent = new NFansEvent();
                    attentEvent.setType(7);
                    RxBus.getInstance().post(attentEvent);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onFailure();
            }
        });
    }

    /**
     * The tip string is formatted with userName. The dialog cannot be cancelled, so the user must
     * pick one of the two buttons.
     */
    public void showUnfollowDialog(final Context context, final String uid, String userName, final UnfollowCallback callback) {
        String tip = context.getResources().getString(R.string.attent_attent_cancel_tip);
        CustomAlertDialog.Builder dialog = new CustomAlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(String.format(tip, userName));
        dialog.setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button sends the request; its result reaches callback through
                // unfollow.
                unfollow(uid, callback);
            }
        });
        dialog.setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {

            // Does nothing, so choosing cancel sends no request and calls no callback.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    /**
     * Receives the uid of the user who was followed, or a bare failure signal.
     */
    public interface FollowCallback {

        void onSuccess(String uid);

        void onFailure();
    }

    /**
     * Receives the uid of the user who was unfollowed, or a bare failure signal.
     */
    public interface UnfollowCallback {

        void onSuccess(String uid);

        void onFailure();
    }
}
