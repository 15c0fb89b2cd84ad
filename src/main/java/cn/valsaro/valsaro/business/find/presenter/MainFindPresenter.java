/*
 * Loads the discovery page data and pushes each part to MainFindView. loadMainFindInfo requests
 * banners from DiscoveryService, then shows the content sections in the order listed in the
 * response's orders field. loading blocks overlapping requests, and a RetrofitManager.Counter
 * event with value 0 cancels the current request and sets refreshed so the next load can proceed.
 * onStop cancels both subscriptions.
 */
package cn.valsaro.valsaro.business.find.presenter;

import android.text.TextUtils;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.valsaro.capability.InitManager;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.DiscoveryService;
import cn.valsaro.valsaro.common.retrofit.service.beans.MainFindInforBean;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class MainFindPresenter extends InjectableBase {

    /**
     * Injected by MainFindPresenter_MembersInjector; the request path below uses
     * RetrofitManager.getInstance() directly.
     */
    @Inject
    RetrofitManager retrofit;

    /**
     * The injected instance is replaced on every loadMainFindInfo call.
     */
    @Inject
    DiscoveryService findService;
    private MainFindContract.MainFindView view;
    /**
     * Current request; cancelled by a Counter event of 0 or by onStop.
     */
    private Subscription requestSubscription;
    /**
     * The constructor always sets this, so onStop can unsubscribe without a null check.
     */
    private Subscription eventSubscription;
    /**
     * true from the start of a request until onCompleted or onError.
     */
    private boolean loading;
    /**
     * Set when a Counter event of 0 cancels the request, because a cancelled request never reaches
     * onCompleted and loading would otherwise stay true.
     */
    private boolean refreshed;


    public MainFindPresenter(MainFindContract.MainFindView view) {
        if (this.view == null) {
            this.view = view;
        }

        // Starts listening for Counter events right away, before any load.
        subscribeEvents();
    }

    /**
     * A Counter value of 0 cancels the in-flight request and lets the next loadMainFindInfo
     * through; other values are ignored.
     */
    private void subscribeEvents(){
        eventSubscription = RxBus.getInstance()
                .toObservable(RetrofitManager.Counter.class)
                .subscribe(new Action1<RetrofitManager.Counter>() {
                    @Override
                    public void call(RetrofitManager.Counter counter) {
                        //noinspection ConstantConditions
                        if(counter.getValue() == 0){
                            cancelRequest();
                            refreshed = true;
                        }
                    }
                });
    }

    /**
     * Unsubscribing stops delivery, so neither onCompleted nor onError will reset loading.
     */
    private void cancelRequest(){
        if(requestSubscription != null && !requestSubscription.isUnsubscribed()){
            requestSubscription.unsubscribe();
        }
    }

    @Override
    public void inject(ActivityComponent2 component) {
        component.injectMainFindPresenter(this);
    }

    /**
     * 获取发现的信息
     */
    public void loadMainFindInfo(String lat, String lng, String regionCode, String cityCode) {
        // Trace: the first call sets loading; a second call before completion returns here; after
        // a Counter event of 0 sets refreshed, the next call goes ahead.
        if (loading && !refreshed) {
            return;
        }

        refreshed = false;
        loading = true;

        // A fresh service instance for each load, overwriting the injected field.
        findService = RetrofitManager.getInstance().getRetrofit().create(DiscoveryService.class);

        requestSubscription = RetrofitManager.getInstance().subscribe(findService.getNewBanners(lat, lng, regionCode, cityCode),
                new NbSubscriber<MainFindInforBean>() {
                    @Override
                    public void onNext(final MainFindInforBean mainFindInforBean) {
                        super.onNext(mainFindInforBean);

                        // Runs for every response, before the code check.
                        view.hideLoading();

                        // A code other than 1 ends here without showFinished; loading is still
                        // cleared in onCompleted.
                        if (mainFindInforBean.getCode() != 1) {
                            return;
                        }

                        MainFindInforBean.DataBean dataBean = mainFindInforBean.getData();
                        // The region status is saved to InitManager before any section is shown.
                        InitManager.getInstance().setRegion(dataBean.getRegionStatus());

                        //条幅
                        view.showBanners(dataBean.getCarouselList());

                        //内容部分
                        String orders = dataBean.getOrders();
                        // Only an orders value containing a comma is processed. Trace for "1,3,4":
                        // showPhotos, then showRankings, then showNearby. Unknown tokens are
                        // skipped.
                        if (!orders.isEmpty() && orders.contains(",")) {
                            String[] arrays = orders.split(",");

                            for (int i = 0; i < arrays.length; i++) {
                                if (TextUtils.equals(arrays[i], "1")) {
                                    view.showPhotos(dataBean.getPhotosList());
                                } else if (TextUtils.equals(arrays[i], "2")) {
                                    view.showClubActivities(dataBean.getClubActivityList());
                                } else if (TextUtils.equals(arrays[i], "3")) {
                                    view.showRankings(dataBean.getRankList());
                                } else if (TextUtils.equals(arrays[i], "4")) {
                                    view.showNearby(dataBean.getNearby());
                                }
                            }
                        }

                        view.showFinished();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Clears the guard only when the stream completes normally.
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clears the guard and shows the error state.
                        loading = false;
                        view.showLoadError();
                    }
                });
    }

    @Override
    public void onStop(){
        super.onStop();

        // Stops Counter handling first, then cancels any request in flight.
        eventSubscription.unsubscribe();

        cancelRequest();
    }

    /**
     * Reports whether the last request was cancelled by a Counter event of 0 and no new load has
     * started since.
     */
    public boolean isRefreshed() {
        return refreshed;
    }
}
