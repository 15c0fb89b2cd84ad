/*
 * Handles joining a club in two steps. checkJoinClub first calls getAuthVehicles. On a non-1 code
 * it shows a one-button notice; otherwise it shows a confirmation dialog naming the club, whose
 * positive button calls joinClub. joinClub sends the join request and, on code 1, stores the club
 * id in ClubInfo2 and calls onJoinSuccess. The Context is replaced with the top activity because
 * dialogs need an activity window, and both dialogs are shown from the callback of an Observable
 * chain given the main-thread scheduler.
 */
package cn.valsaro.valsaro.business.club.mvp;

import android.content.DialogInterface;
import android.view.Gravity;

import cn.valsaro.libraries.activity.ActivityStack;
import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.ClubInfo2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.k;

public class ClubJoinPresenter extends ClubBasePresenter {
    /**
     * Each checkJoinClub call replaces this field, and the button listeners read the field when
     * clicked rather than the dialog they were built with.
     */
    CustomAlertDialog dialog;
    public ClubJoinPresenter(ClubJoinView view) {
        super(view);

        // Overrides the application context set by the base with whatever activity is on top at
        // construction time; toasts and dialogs use it.
        context = ActivityStack.getInstance().getTopActivity();
    }

    /**
     * clubId is final because the success callback stores it in ClubInfo2.
     */
    public void joinClub(final String clubId){
        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        RetrofitManager.getInstance().subscribe(service.joinClub(clubId), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse data) {
                super.onNext(data);
            }

            @Override
            public void handleSuccess(CommonResponse data) {
                super.handleSuccess(data);
                // A non-1 code toasts any description and calls no view callback.
                if(data.getCode() != 1){
                    if(!StringUtils.isEmpty(data.getDescription())){
                        ToastUtils.showToast(context,data.getDescription());
                    }
                    return;
                }
                ClubInfo2 clubInfo = ClubInfo2.getInstance();
                // Only the club id is written; the singleton's other fields keep their previous
                // values.
                clubInfo.setClubId(clubId);
                ((ClubJoinView)view).onJoinSuccess();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport errors are reported through the shared onLoadFailed.
                view.onLoadFailed();
            }
        });
    }

    public void checkJoinClub(final String clubId,final String clubName){
        // check if user has pass auth
        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        RetrofitManager.getInstance().subscribe(service.getAuthVehicles(), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse data) {
                super.onNext(data);
            }

            @Override
            public void handleSuccess(CommonResponse data) {
                super.handleSuccess(data);
                // A non-1 code from the check shows a notice whose only button dismisses it;
                // joinClub is not reachable from this branch.
                if(data.getCode() != 1){
                     dialog = new CustomAlertDialog.Builder(context)
                            .setMessage(R.string.club_add_auth_msg)
                            .setGravity(Gravity.CENTER)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialog.dismiss();
                                }
                            }).create();
                    // The dialog is shown in this chain's onCompleted, and its onError and onNext
                    // do nothing.
                    Observable.c().a(AndroidSchedulers.mainThread()).b(new k<Object>() {
                        @Override
                        public void onCompleted() {
                            // The isShowing check keeps an already visible dialog from being shown
                            // again.
                            if(dialog != null && !dialog.isShowing()){
                                dialog.show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
                }else{
                    // The club name is formatted into the confirmation message, so the user sees
                    // which club they would join.
                    dialog = new CustomAlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.club_add_msg,clubName))
                            .setGravity(Gravity.CENTER)
                            .setNegativeButton(R.string.club_exit_neg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.club_add_pos, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The join request starts before the dialog is dismissed; the
                                    // request does not depend on the dialog.
                                    joinClub(clubId);
                                    dialog.dismiss();
                                }
                            }).create();
                    Observable.c().a(AndroidSchedulers.mainThread()).b(new k<Object>() {
                        @Override
                        public void onCompleted() {
                            // Same guarded show as the notice branch.
                            if(dialog != null && !dialog.isShowing()){
                                dialog.show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // If the auth check itself fails, no dialog appears and the view gets
                // onLoadFailed.
                view.onLoadFailed();
            }
        });
    }

}
