/*
 * Presenter for the account and profile screens: each public method either shows a confirmation
 * dialog whose positive button starts a request, or subscribes a request from the injected API
 * services through RetrofitManager or PassportRetrofit and hands the reply to the screen. Replies
 * reach the screen through casts of the view or context field to UserInfoView, UserProfileView,
 * UserEditView or AuthStatusView, so each method needs a host that implements the interface it
 * casts to. Shared state is the last loaded user bean, which the follow methods edit, the paging
 * id for the feed list and one lazily built loading spinner. inject must run before any request
 * method, because the services are injected fields.
 */
package cn.valsaro.valsaro.business.mine.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;

import c.ac;
import c.w;
import c.x;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.attent.model.AttentModel;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.ResultSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ApiResult;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.FollowService;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;
import cn.valsaro.valsaro.common.retrofit.service.UserApi;
import cn.valsaro.valsaro.common.retrofit.service.UserService;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserAuthInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserInfoBean;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class MinePresenter extends InjectableBase{

    /**
     * Built on the first showLoading call and reused afterwards; null until then.
     */
    private com.example.thinkpad.dialog.LoadingHud loadingDialog;
    /**
     * Last bean received by loadUserInfo, stored whatever its code. followUser and cancelFollow
     * dereference it, so loadUserInfo must have returned before either is called.
     */
    private UserInfoBean userInfo;

  @Override public void inject(ActivityComponent2 component) {
    component.injectMinePresenter(this);
    }

    /**
     * Neither constructor sets these services; they come only from inject, or for userService also
     * from initRetrofitService.
     */
    @Inject RetrofitManager retrofitManager;

    @Inject PassportRetrofit requestManager;

    @Inject UserApi userService;

    @Inject UserService authService;

    @Inject FollowService fansService;

    /**
     * Receives showAuthInfo and hideLoading calls; some methods cast it further to
     * UserProfileView.
     */
    private UserInfoView view;
    private Context context;

    /**
     * Leaves context null, so only methods that touch view alone work with this constructor;
     * dialogs, toasts and the casts on context need the Context constructor.
     */
    public MinePresenter(UserInfoView context){
        this.view = context;
    }

    /**
     * Id sent with each feed request; "0" starts from the beginning, and after a non-empty page it
     * holds the feedsId of that page's last item.
     */
    private String lastFeedsId = "0";

    /**
     * view is set only when the Context also implements UserInfoView; otherwise it stays null and
     * methods calling view would fail.
     */
    public MinePresenter(Context context) {
        if (context instanceof UserInfoView) {
            this.view = (UserInfoView) context;
        }
        this.context = context;
    }

    /**
     * Replaces the injected userService with one built from the singleton RetrofitManager's
     * Retrofit; if that Retrofit is null the current service is kept.
     */
    public void initRetrofitService() {
        Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
        if (retrofit != null) {
            userService = retrofit.create(UserApi.class);
        }
    }

    /**
     * Loads one page of the user's feed into a UserProfileView. Any type other than 2 continues
     * from lastFeedsId, so repeated calls walk forward page by page.
     */
    public void loadFansList(String userId, final int type) {
        // type 2 reloads the list from the start
        if (type == 2) {
            lastFeedsId = "0";
        }
        // The request reads lastFeedsId when it is built here, so a reset above takes effect for
        // this very call.
        retrofitManager.toSubscribe(userService.getUserFeeds(userId, lastFeedsId, 2), new NbSubscriber<NFansBean>() {

            @Override
            public void onNext(NFansBean response) {
                super.onNext(response);
            }

            @Override public void handleResult(NFansBean response) {
                super.handleResult(response);
                // Only code 1 renders the page; on any other code the description is toasted if
                // present and the list is left as it was.
                if (response.getCode() == 1) {
                    List<NFansInfoBean> nFansInfoList = response.getData().getNFansInfoList();
                    ((UserProfileView)view).showFans(nFansInfoList, type);

                    // Example: a page ending with feedsId "512" makes the next non-reload call
                    // send "512". An empty page leaves the id unchanged, so the same request
                    // repeats.
                    if (nFansInfoList.size() > 0) {
                        lastFeedsId = nFansInfoList.get(nFansInfoList.size() - 1).getFeedsId();
                    }
                } else {
                    if (!StringUtils.isEmpty(response.getDescription())) {
                        ToastUtils.showToast(context, response.getDescription());
                    }
                }
            }

            // onRefreshDone is called on completion and on error alike, so the screen's refresh
            // indicator stops whichever way the request ends.
            @Override public void onCompleted() {
                super.onCompleted();
                ((UserProfileView)view).onRefreshDone();
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                ((UserProfileView)view).onRefreshDone();
            }
        });
    }

    /**
     * Fetches the profile for user_id and caches the whole bean in userInfo before checking its
     * code, so a failed reply still replaces the earlier bean.
     */
    public void loadUserInfo(String user_id) {
        retrofitManager.toSubscribe(userService.getUserInfo(user_id, 1), new NbSubscriber<UserInfoBean>() {
            @Override
            public void onNext(UserInfoBean response) {
                super.onNext(response);
            }

            @Override public void handleResult(UserInfoBean userInfoBean) {
                super.handleResult(userInfoBean);
                userInfo = userInfoBean;
                if (userInfo.getCode() == 1) {
                    view.showAuthInfo(userInfo.getData());
                } else {
                    if (!StringUtils.isEmpty(userInfo.getDescription())){
                        ToastUtils.showToast(context, userInfoBean.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Type 1 picks the ban message and any other type the cancel message, both formatted with
     * nickname. Confirming sends postComplaint with the same arguments; the negative listener does
     * nothing.
     */
    public void confirmBanPost(String userId, String nickname, final int type, final String reason, final String remark) {

            String message = type == 1 ?
                context.getString(R.string.nfans_more_ban_post_tip, nickname) :
                context.getString(R.string.nfans_more_ban_post_cancel_tip, nickname);
            new CustomAlertDialog.Builder(context).setGravity(Gravity.CENTER)
                .setMessage(message)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        postComplaint(userId, type, reason, remark);
                    }
                })
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Builds a fresh NFansApi from the manager's Retrofit on each call rather than using an
     * injected service.
     */
    public void postComplaint(String userId, final int type, String reason, String remark) {
        NFansApi nFanService = retrofitManager.getRetrofit().create(NFansApi.class);
            retrofitManager.toSubscribe(nFanService.banUser(userId, type, reason, remark),
                new NbSubscriber<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse response) {
                        super.onNext(response);
                    }

                    @Override public void handleResult(CommonResponse response) {
                        super.handleResult(response);
                        // The description is toasted whenever present, on success and failure
                        // alike, before the code is checked.
                        if (!StringUtils.isEmpty(response.getDescription())){
                            ToastUtils.showToast(context, response.getDescription());
                        }
                        // On code 1 the context must be an AuthStatusView, or the cast throws.
                        if (response.getCode() == 1) {
                            ((AuthStatusView)context).onStatusFailed();
                        }
                    }
                });
    }

    /**
     * The context parameter shadows the field: it is what AttentModel receives, while the callback
     * reaches the presenter's own context through MinePresenter.this.context.
     */
    public void cancelFollow(Context context, String followUserId, String userId) {


        AttentModel.getInstance()
            .unfollow(context, followUserId, userId,
                new AttentModel.UnfollowCallback() {
                    // Sets isFollow to 0 on the cached bean, re-renders it through view, then
                    // reports 0 to the UserProfileView context. Failure changes nothing.
                    @Override public void onSuccess(String userId) {
                        userInfo.getData().setIsFollow(0);
                        view.showAuthInfo(userInfo.getData());
                        ((UserProfileView)MinePresenter.this.context).onFollowResult(userId, 0);
                    }

                    @Override public void onFailure() {

                    }
                });

    }

    public void followUser(String userId) {
        AttentModel.getInstance().follow(userId, new AttentModel.FollowCallback() {
            // Mirrors cancelFollow with isFollow 1; needs userInfo already loaded and the context
            // to be a UserProfileView.
            @Override public void onSuccess(String userId) {
                userInfo.getData().setIsFollow(1);
                view.showAuthInfo(userInfo.getData());
                ((UserProfileView)context).onFollowResult(userId, 1);
            }

            @Override public void onFailure() {

            }
        });
    }

    public void confirmLogout() {
        new CustomAlertDialog.Builder(context).setMessage(context.getString(R.string.login_out_dlg_msg))
            .setGravity(Gravity.CENTER)
            .setPositiveButton(context.getString(R.string.window_sure),
                new DialogInterface.OnClickListener() {
                    // The spinner is shown before the requests start; refreshUserData's callbacks
                    // hide it once its request ends.
                    @Override public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        logout();
                    }
                })
            .setNegativeButton(context.getString(R.string.window_cancel),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {

                    }
                })
            .create()
            .show();
    }

    public void confirmBlockUser(final String userId, String userNickname) {

        // The title is formatted with the nickname; only the positive button acts, by calling
        // addToBlacklist.
        new CustomAlertDialog.Builder(context).setGravity(Gravity.CENTER)
            .setTitle(context.getString(R.string.mine_setting_black_dlg_title, userNickname))
            .setMessage(R.string.mine_setting_black_dlg_msg)
            .setPositiveButton(R.string.mine_setting_black_dlg_pos, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    addToBlacklist(userId);
                }
            })
            .setNegativeButton(R.string.mine_setting_black_dlg_neg, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create()
            .show();
    }

    private void showLoading() {
        // The spinner is non-cancellable, so only hideLoading can dismiss it.
        if (loadingDialog == null) {
            loadingDialog = com.example.thinkpad.dialog.LoadingHud.create(context).setStyle(com.example.thinkpad.dialog.LoadingHud.Style.SPIN_INDETERMINATE)
                .setCancellable(false);
        }
        // The isShowing check keeps a second call from showing an already visible spinner again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when showLoading never ran.
     */
    private void hideLoading() {
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    public void addToBlacklist(String userId) {
        retrofitManager.toSubscribe(userService.addBlock(userId), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                super.onNext(response);
            }

            @Override public void handleResult(CommonResponse response) {
                super.handleResult(response);
                // The local application context shadows the field for the toast only; the status
                // callback below still uses the presenter's context and needs it to be an
                // AuthStatusView.
                Context context = BaseApplication.getInstance();
                if (!StringUtils.isEmpty(response.getDescription())){
                    ToastUtils.showToast(context, response.getDescription());
                }

                if (response.getCode() == 1) {
                    ((AuthStatusView)MinePresenter.this.context).onStatusLoaded();
                }
            }
        });
    }

    public void removeFromBlacklist(String userId) {
        retrofitManager.toSubscribe(userService.cancelBlock(userId), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                super.onNext(response);
            }

            // Same flow as addToBlacklist, but code 1 calls onStatusUpdated.
            @Override public void handleResult(CommonResponse response) {
                super.handleResult(response);
                Context context = BaseApplication.getInstance();
                if (!StringUtils.isEmpty(response.getDescription())){
                    ToastUtils.showToast(context, response.getDescription());
                }

                if (response.getCode() == 1) {
                    ((AuthStatusView)MinePresenter.this.context).onStatusUpdated();
                }
            }
        });
    }

    /**
     * Sends userService.logout(). onBindSuccess runs only when the context is a UserEditView, and
     * then on code 1, on completion and on error alike.
     */
    public void refreshUserData() {
        retrofitManager.toSubscribe(userService.logout(), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                super.onNext(response);
            }

            @Override public void handleResult(CommonResponse response) {
                super.handleResult(response);
                if (response.getCode() == 1) {
                    if (MinePresenter.this.context instanceof UserEditView) {
                        ((UserEditView)MinePresenter.this.context).onBindSuccess();
                    }
                } else {
                    if (MinePresenter.this.context instanceof UserInfoView) {
                        ToastUtils.showToast(MinePresenter.this.context, R.string.net_timeout_tip);
                    }
                }
                // Loading is hidden on every result here. The completion path hides it only for a
                // UserEditView context, and the error path always hides it.
                hideLoading();
            }

            @Override public void onCompleted() {
                super.onCompleted();
                if (MinePresenter.this.context instanceof UserEditView) {
                    ((UserEditView)MinePresenter.this.context).onBindSuccess();
                    hideLoading();
                }
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                if (MinePresenter.this.context instanceof UserEditView) {
                    ((UserEditView)MinePresenter.this.context).onBindSuccess();
                }
                hideLoading();
            }
        });
    }

    /**
     * Sends the stored token with the client id "app_vehicle" through the passport manager. Result
     * "90000" shows the returned data through view, "90016" is ignored silently, and any other
     * code shows the timeout toast.
     */
    public void checkRealNameAuth() {
        String token = BaseApplication.appComponent.getToken();
        requestManager.toSubscribe(authService.getUserInfo(token, "app_vehicle"),
            new ResultSubscriber<UserAuthInfoBean>() {
                @Override
                public void onNext(UserAuthInfoBean response) {
                    super.onNext(response);
                }

                @Override public void handleResult(UserAuthInfoBean response) {
                    super.handleResult(response);
                    switch (response.getResultCode()) {
                        case "90000":
                            view.showAuthInfo(response.getData());
                            break;
                        case "90016":
                            break;
                        default:
                            ToastUtils.showToast(context, R.string.net_timeout_tip);
                            break;
                    }
                }
            });
    }

    /**
     * Sends one profile field as a JSON body. Example: name "nickname", value "Tom" gives
     * {"clientId":"app_vehicle","nickname":"Tom"}, with key order set by HashMap.
     */
    public void updateProfileField(String name, String value) {
        String key = name;
        Gson gson = new Gson();
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("clientId", "app_vehicle");
        // If name is "clientId", this put overwrites the client id entry, leaving one pair.
        nameValuePairs.put(key, value);
        String json = gson.toJson(nameValuePairs);
        ac body = ac.create(w.a("application/json;charset=UTF-8"), json);
        String token = BaseApplication.appComponent.getToken();
        // The field name is also passed on its own, beside the body, and on "90000" it is what the
        // UserEditView context receives through onPhoneBound.
        requestManager.toSubscribe(authService.updateUser(token, key, body),
            new ResultSubscriber<ApiResult>() {

                @Override
                public void onNext(ApiResult response) {
                    super.onNext(response);
                }

                @Override public void handleResult(ApiResult response) {
                    super.handleResult(response);
                    switch (response.getResultCode()) {
                        case "90000":
                            ((UserEditView)context).onPhoneBound(key);
                            break;
                        case "01501":
                            ToastUtils.showToast(context, response.getResultDesc());
                            break;
                        case "01801":
                            ToastUtils.showToast(context, R.string.mine_setting_username_format_error);
                            break;
                        case "01802":
                            // Only "01802" checks the description before toasting; "01501" toasts
                            // it unconditionally.
                            if (!StringUtils.isEmpty(response.getResultDesc())) {
                                ToastUtils.showToast(context, response.getResultDesc());
                            }
                            break;
                        default:
                            ToastUtils.showToast(context, R.string.net_timeout_tip);
                            break;
                    }
                }

            });
    }





    /**
     * The passport logout subscriber only forwards onNext to its base class. refreshUserData
     * starts right after subscribing, not after this request returns, so the two requests run side
     * by side.
     */
    public void logout() {
        String token = BaseApplication.appComponent.getToken();
        requestManager.toSubscribe(authService.logout(token, "app_vehicle"),
            new ResultSubscriber<ApiResult>() {

                @Override
                public void onNext(ApiResult response) {
                    super.onNext(response);
                }

            });
        refreshUserData();
    }


    /**
     * Sends key through updateSignature and, on code 1, reports phone to the UserEditView context;
     * any other code toasts the description if present.
     */
    public void unblockUser(final String phone, String key) {
        retrofitManager.toSubscribe(userService.updateSignature(key), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                super.onNext(response);
            }

            @Override public void handleResult(CommonResponse response) {
                super.handleResult(response);
                if (response.getCode() == 1) {
                    ((UserEditView)context).onPhoneBound(phone);
                } else  {
                    if (!StringUtils.isEmpty(response.getDescription())) {
                        ToastUtils.showToast(context, response.getDescription());
                    }
                }
            }

            // Both end callbacks are overridden without calling super, so NbSubscriber's own
            // completion and error handling does not run for this request.
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {

            }
        });
    }

    /**
     * The description is toasted from the application context whenever present; code 1 calls the
     * view's hideLoading, not the presenter's spinner.
     */
    public void loadProfileStatus() {
        retrofitManager.toSubscribe(userService.signIn(), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                super.onNext(response);
            }

            @Override public void handleResult(CommonResponse response) {
                super.handleResult(response);
                Context context = BaseApplication.getInstance();
                if (!StringUtils.isEmpty(response.getDescription())){
                    ToastUtils.showToast(context, response.getDescription());
                }
                if (response.getCode() == 1) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Writes the bitmap to path, then uploads that file through the passport manager with the
     * token and client id.
     */
    public void uploadAvatar(Bitmap bitmap, String path) {
        x.b_2  file = buildAvatarPart("file", bitmap, path);
        String token = BaseApplication.appComponent.getToken();
        requestManager.toSubscribe(authService.uploadAvatar(token, "app_vehicle",
                file),new rx.k() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {

                }

                @Override public void onNext(Object t) {
                    // The cast assumes the service emits the raw response as a String; anything
                    // else throws ClassCastException.
                    handleResult((String) t);
                        }

                    private void handleResult(String result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // optString yields an empty string for a missing key, so a reply without
                        // resultCode falls through to the default branch.
                        String resultCode = jsonObj.optString("resultCode");
                        String resultDesc = jsonObj.optString("resultDesc");
                        switch (resultCode) {
                            case "90000":
                                // 更新用户信息
                                String data = jsonObj.optString("data");
                                // "data" holds nested JSON text that is parsed a second time; if
                                // it is absent or malformed the JSONException is caught below and
                                // nothing is shown.
                                jsonObj = new JSONObject(data);
                                String avatar = jsonObj.optString("avatar");
                                // The trimmed avatar value goes to the UserEditView context
                                // through onEmailBound.
                                avatar=avatar.trim();
                                ((UserEditView)context).onEmailBound(avatar);
                                break;
                            default:
                                if (!StringUtils.isEmpty(resultDesc)){
                                    ToastUtils.showToast(context, resultDesc);
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    @NonNull
    private x.b_2 buildAvatarPart(String key, Bitmap bitmap, String path) {
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            file = new File(path);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file and the "multipart/form-data" type are passed to ac.create, and the result,
        // with the file's name and key, to x.b_2.a.
        ac
            requestBody = ac.create(w.a("multipart/form-data"), file);
        x.b_2 uploadFilePart =
            x.b_2.a(key, file.getName(), requestBody);
        return  uploadFilePart;
    }

    /**
     * Returns null for an empty path, a missing file or a path that is not a regular file such as
     * a directory; otherwise builds the part as buildAvatarPart does, without writing anything.
     */
    private x.b_2 buildFilePart(String key, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if ( !file.exists()) {
            return null;
        }
        if ( !file.isFile()) {
            return null;
        }
        ac
            requestBody = ac.create(w.a("multipart/form-data"), file);
        x.b_2 uploadFilePart =
            x.b_2.a(key, file.getName(), requestBody);
        return  uploadFilePart;
    }

    public void uploadAvatarFromPath(String path) {
        x.b_2  file = buildFilePart("file", path);
        // A null part ends the call with no request and no message to the user.
        if (file == null) {
            return;
        }
        String token = BaseApplication.appComponent.getToken();
        requestManager.toSubscribe(authService.uploadAvatar(token, "app_vehicle",
            file),new rx.k() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {

            }

            // Reply handling repeats uploadAvatar: "90000" parses the nested data and passes the
            // trimmed avatar to onEmailBound, other codes toast the description if present.
            @Override public void onNext(Object t) {
                handleResult((String) t);
            }

            private void handleResult(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String resultCode = jsonObj.optString("resultCode");
                    String resultDesc = jsonObj.optString("resultDesc");
                    switch (resultCode) {
                        case "90000":
                            // 更新用户信息
                            String data = jsonObj.optString("data");
                            jsonObj = new JSONObject(data);
                            String avatar = jsonObj.optString("avatar");
                            avatar=avatar.trim();
                            ((UserEditView)context).onEmailBound(avatar);
                            break;
                        default:
                            if (!StringUtils.isEmpty(resultDesc)){
                                ToastUtils.showToast(context, resultDesc);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
