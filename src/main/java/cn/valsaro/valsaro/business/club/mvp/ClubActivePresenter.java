/*
 * Drives the screen for a single club activity: it loads the activity's details, and it can cancel
 * either the whole activity or the user's attendance after a confirmation dialog. It reuses
 * ClubBasePresenter's view field and casts it to ClubActiveView for the screen-specific callbacks.
 * The view object doubles as the Context for dialogs and toasts, so it must be an Android Context
 * such as an Activity. Responses count as successful only with code 1, and transport errors from
 * every request end in onLoadFailed.
 */
package cn.valsaro.valsaro.business.club.mvp;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfoBean;

public class ClubActivePresenter extends ClubBasePresenter {
    /**
     * Taken from the view itself; constructing this presenter with a view that is not a Context
     * throws ClassCastException.
     */
    private Context activityContext;
    public ClubActivePresenter(ClubActiveView view) {
        super(view);
        // super(view) has already stored the view, so this branch takes effect only if the base
        // left the field null.
        if(this.view == null){
            this.view = view;
        }
        // Must come after super so that this.view is set before the cast.
        activityContext = (Context) this.view;
    }

    public void loadClubActive(String activeId){
        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        RetrofitManager.getInstance().subscribe(service.getActivityInfo(activeId), new NbSubscriber<ClubActiveInfoBean>() {
            @Override
            public void onNext(ClubActiveInfoBean data) {
                super.onNext(data);
            }

            @Override
            public void handleSuccess(ClubActiveInfoBean data) {
                super.handleSuccess(data);
                // A non-1 code only toasts the description; neither showActiveInfo nor
                // onLoadFailed is called, so the view keeps whatever it showed.
                if(data.getCode() != 1){
                    if(!StringUtils.isEmpty(data.getDescription())){
                        ToastUtils.showToast(activityContext,data.getDescription());
                    }
                    return;
                }
                ((ClubActiveView) view).showActiveInfo(data.getData());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only errors from the request itself reach onLoadFailed; a refused response from
                // the server is handled in handleSuccess instead.
                view.onLoadFailed();
            }
        });

    }

    /**
     * Parameters are final because the positive-button listener captures them and calls
     * cancelActive only after the user confirms.
     */
    public void showCancelActiveDialog(final String clubId, final String activityId){
        new CustomAlertDialog.Builder(activityContext)
                .setGravity(Gravity.CENTER)
                .setMessage(activityContext.getString(R.string.club_active_cancel_tip))
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The request starts only on the positive button; the negative listener
                        // does nothing.
                        cancelActive(clubId,activityId);
                    }
                }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create().show();
    }

    public void cancelActive(String clubId, String activityId) {
        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        // The two trailing arguments are always sent as empty strings.
        RetrofitManager.getInstance().subscribe(service.cancelClubActivity(clubId,activityId,"",""), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse data) {
                super.onNext(data);
            }

            @Override
            public void handleSuccess(CommonResponse data) {
                super.handleSuccess(data);
                // The description is toasted before the code check, so the server's message shows
                // for both success and refusal.
                if(!StringUtils.isEmpty(data.getDescription())){
                    ToastUtils.showToast(activityContext,data.getDescription());
                }
                // Only code 1 tells the view the activity was removed; any other code stops after
                // the toast.
                if(data.getCode() != 1){
                    return;
                }
                ((ClubActiveView) view).onActiveRemoved();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed cancel request is reported through the same onLoadFailed as a failed
                // load.
                view.onLoadFailed();
            }
        });
    }

    /**
     * Same confirm-then-request flow as showCancelActiveDialog, but for leaving the activity; the
     * message is passed as a resource id instead of a resolved string.
     */
    public void showCancelAttendDialog(final String clubId, final String activityId){
        new CustomAlertDialog.Builder(activityContext)
                .setGravity(Gravity.CENTER)
                .setMessage(R.string.club_active_attend_cancel_msg)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancelAttend(clubId,activityId);
                    }
                }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create().show();
    }

    public void cancelAttend(String clubId, String activityId) {
        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        // quitActivity is sent with the same two empty trailing strings as cancelClubActivity.
        RetrofitManager.getInstance().subscribe(service.quitActivity(clubId,activityId,"",""), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse data) {
                super.onNext(data);
            }

            @Override
            public void handleSuccess(CommonResponse data) {
                super.handleSuccess(data);
                // As in cancelActive, any description is toasted first, and onAttendCancelled
                // fires only on code 1.
                if(!StringUtils.isEmpty(data.getDescription())){
                    ToastUtils.showToast(activityContext,data.getDescription());
                }
                if(data.getCode() != 1){
                    return;
                }
                ((ClubActiveView) view).onAttendCancelled();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport errors from leaving are also reported as onLoadFailed.
                view.onLoadFailed();
            }
        });
    }
}
