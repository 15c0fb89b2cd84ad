/*
 * Issues the rank list and praise requests through the injected RetrofitManager and RankApi, and
 * reports results to a RankItemListener. Both rank loads share one subscription slot, and praise
 * has its own slot. Starting a request cancels the pending one in the same slot, and onStop
 * cancels both. inject must run before any request, because apiClient and service are set only by
 * injection. Each subscriber casts the response to RankBean or CommonResponse, and a code of 1 is
 * treated as success.
 */
package cn.valsaro.valsaro.business.find.rank;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.RankApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.RankBean;

import javax.inject.Inject;

import rx.Subscription;

public class RankPresenter extends InjectableBase {
    /**
     * This listener receives refresh, load, praise and rank-data callbacks; it is set once in the
     * constructor and never replaced.
     */
    private RankItemListener view;

    @Inject
    RetrofitManager apiClient;
    @Inject
    RankApi service;

    /**
     * One slot serves both loadRank and loadRankPage, so calling either one cancels a pending
     * request from the other.
     */
    private Subscription rankSubscription;
    private Subscription praiseSubscription;

    private Context context;

    public RankPresenter(RankItemListener listener) {
        if (view == null)
            view = listener;
        // The application context is used only for toasts, so messages can still be shown without
        // holding an activity.
        context = BaseApplication.getInstance();
    }

    @Override
    public void inject(ActivityComponent2 component) {
        // Fills apiClient and service through RankPresenterInjector-style member injection; any
        // request made before this throws NullPointerException on apiClient.
        component.injectRankFragment(this);
    }

    public void loadRank(String area) {
        // The previous rank request is unsubscribed so that a stale response cannot reach the
        // listener after a newer request has started.
        if (rankSubscription != null && !rankSubscription.isUnsubscribed()) {
            rankSubscription.unsubscribe();
            rankSubscription = null;
        }

        rankSubscription = apiClient.subscribe(service.getDayRank(area),new NbSubscriber(){
            public void onRankResponse(RankBean response) {
                super.onNext(response);

                // Success of the transport is reported only after the base subscriber has
                // processed the response; onError reports false instead.
                view.onRefreshFinished(true);
            }

            @Override
            public void onUnhandled(Object response) {
                // The response is assumed to be a RankBean, and any other type passed here throws
                // ClassCastException.
                handleRankResponse((RankBean) response);
            }

            public void handleRankResponse(RankBean response) {
                super.onUnhandled(response);
                // A non-1 code shows the server description as a toast when there is one, and the
                // listener gets no data. Code 1 passes the list to onRankLoaded.
                if (response.getCode() != 1) {
                    if (!StringUtils.isEmpty(response.getDescription()))
                        ToastUtils.showToast(context, response.getDescription());
                } else
                    view.onRankLoaded(response.getData());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                view.onRefreshFinished(false);
            }

            @Override
            public void onNext(Object o) {
                onRankResponse((RankBean)o);
            }
        });
    }

    /**
     * Works the same as loadRank, but requests one page of pageSize entries at pageIndex instead
     * of the day ranking.
     */
    public void loadRankPage(String area,int pageIndex,int pageSize) {
        if (rankSubscription != null && !rankSubscription.isUnsubscribed()) {
            rankSubscription.unsubscribe();
            rankSubscription = null;
        }

        rankSubscription = apiClient.subscribe(service.getRank(area,pageIndex,pageSize),
                new NbSubscriber() {
                    public void onRankResponse(RankBean response) {
                        super.onNext(response);

                        view.onRefreshFinished(true);
                    }

                    @Override
                    public void onUnhandled(Object response) {
                        handleRankResponse((RankBean) response);
                    }

                    public void handleRankResponse(RankBean response) {
                        super.onUnhandled(response);
                        if (response.getCode() != 1) {
                            if (!StringUtils.isEmpty(response.getDescription()))
                                ToastUtils.showToast(context, response.getDescription());
                        } else
                            view.onRankLoaded(response.getData());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        view.onRefreshFinished(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        onRankResponse((RankBean)o);
                    }
                });
    }

    /**
     * Only one praise request is in flight at a time, so a second tap cancels the first before its
     * result arrives.
     */
    public void praise(final String sn,String uid, int rankType, final int position) {
        if (praiseSubscription!= null && !praiseSubscription.isUnsubscribed()) {
            praiseSubscription.unsubscribe();
            praiseSubscription = null;
        }
        praiseSubscription = apiClient.subscribe(service.addRankPraise(sn,uid,rankType),
                new NbSubscriber() {

                    public void onPraiseResponse(CommonResponse response) {
                        super.onNext(response);
                        // Praise uses onLoadFinished rather than onRefreshFinished, so the
                        // listener can tell a praise outcome from a list refresh.
                        view.onLoadFinished(true);
                    }

                    @Override
                    public void onUnhandled(Object response) {
                        handlePraiseResponse((CommonResponse) response);
                    }

                    public void handlePraiseResponse(CommonResponse response) {
                        super.onUnhandled(response);
                        if (response.getCode() != 1) {
                            if (!StringUtils.isEmpty(response.getDescription()))
                                ToastUtils.showToast(context, response.getDescription());
                        } else
                            view.onPraise(position);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onLoadFinished(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        onPraiseResponse((CommonResponse) o);
                    }
                });
    }

    @Override
    public void onStop() {
        // Both subscriptions are cancelled and cleared so that no callback reaches the listener
        // after the screen stops.
        super.onStop();

        if (rankSubscription!= null && !rankSubscription.isUnsubscribed()) {
            rankSubscription.unsubscribe();
            rankSubscription = null;
        }

        if (praiseSubscription!= null && !praiseSubscription.isUnsubscribed()) {
            praiseSubscription.unsubscribe();
            praiseSubscription = null;
        }
    }
}
