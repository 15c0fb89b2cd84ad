/*
 * Base for the club presenters. It holds the ClubView, a Context (the application by default) and
 * at most one RxBus subscription. loadClubInfo checks the network, fetches the user's club info,
 * copies it into the ClubInfo2 singleton when a club id comes back, and then reports onLoadSuccess
 * or onLoadFailed. observeLoginEvents listens for one login result and then opens login; a result
 * code of 1000 is reported as onLoadSuccess. The subscription is dropped after the first event, on
 * error, or in onStop.
 */
package cn.valsaro.valsaro.business.club.mvp;

import android.content.Context;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.user.UserSession;
import cn.valsaro.valsaro.business.club.ClubInfo2;
import cn.valsaro.valsaro.business.login.LoginActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubInitBean;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ClubBasePresenter extends InjectableBase {
    /**
     * Public so subclasses can swap it; ClubJoinPresenter replaces it with the top activity.
     */
    public Context context;
    public ClubView view;
    /**
     * Only the login-result subscription is kept here; any new one replaces the old one.
     */
    public Subscription subscription;

    public ClubBasePresenter(ClubView view){
        if(this.view == null){
            this.view = view;
        }
        context = BaseApplication.getInstance();
    }

    /**
     * Intentionally empty: these presenters take no injected dependencies.
     */
    @Override
    public void inject(ActivityComponent2 activityComponent2) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unsubscribing on stop keeps a login result that arrives after the screen stopped from
        // reaching the view.
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void observeLoginEvents(){
        // Dropping any earlier subscription first means repeated calls leave exactly one listener.
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
            subscription = null;
        }
        // The subscription is stored before openLogin runs, so a result posted by the login flow
        // is not missed; the main-thread scheduler is passed to a before subscribing.
        subscription = RxBus.getInstance().toObservable(LoginActivity.LoginResultEvent.class)
                .a(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginActivity.LoginResultEvent>() {
                    @Override
                    public void call(LoginActivity.LoginResultEvent event) {
                        // Only code 1000 counts as a successful login; any other code still ends
                        // the subscription, with no view callback.
                        if(1000 == event.getCode()){
                            view.onLoadSuccess();
                        }
                        // Makes the listener one-shot: it unsubscribes after handling the first
                        // event.
                        if(subscription != null && !subscription.isUnsubscribed()){
                            subscription.unsubscribe();
                            subscription = null;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // An error on the bus also clears the subscription, without notifying the
                        // view.
                        if(subscription != null && !subscription.isUnsubscribed()){
                            subscription.unsubscribe();
                            subscription = null;
                        }
                    }
                });
        UserSession.getInstance(context).openLogin();
    }


    public void loadClubInfo(){
        // With no network the view fails at once and no request is made.
        if(!NetworkUtils.isNetworkAvailable(context)){
            view.onLoadFailed();
            return;
        }
        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        RetrofitManager.getInstance().subscribe(service.getClubInfo(), new NbSubscriber<ClubInitBean>() {
            @Override
            public void onNext(ClubInitBean data) {
                super.onNext(data);
            }

            @Override
            public void handleSuccess(ClubInitBean clubInitBean) {
                super.handleSuccess(clubInitBean);
                // A non-1 code toasts any description and reports failure, leaving ClubInfo2
                // untouched.
                if(clubInitBean.getCode() != 1){
                    if(!StringUtils.isEmpty(clubInitBean.getDescription())){
                        ToastUtils.showToast(context,clubInitBean.getDescription());
                    }
                    view.onLoadFailed();
                    return;
                }
                ClubInitBean.DataBean data = clubInitBean.getData();
                // With an empty club id the singleton keeps its old values, but onLoadSuccess
                // still fires; fields are copied in the pairs shown here (leader to notice,
                // leaderStatus to note, name to clubLogo, wechat to clubType, vehicleType to
                // remark).
                if(!StringUtils.isEmpty(data.getClubId())){
                    ClubInfo2 clubInfo = ClubInfo2.getInstance();
                    clubInfo.setClubId(data.getClubId());
                    clubInfo.setNotice(data.getLeader());
                    clubInfo.setNote(data.getLeaderStatus());
                    clubInfo.setClubLogo(data.getName());
                    clubInfo.setClubType(data.getWechat());
                    clubInfo.setRemark(data.getVehicleType());
                }
                view.onLoadSuccess();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport errors end in the same onLoadFailed as a refused response.
                view.onLoadFailed();
            }
        });
    }
}
