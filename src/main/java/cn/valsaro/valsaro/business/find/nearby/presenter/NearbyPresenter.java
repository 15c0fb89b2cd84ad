/*
 * Connects the nearby screen to the NearbyApi service. Each method creates the API from
 * RetrofitManager's Retrofit instance, subscribes to one call with an NbSubscriber, and passes the
 * outcome back through NearbyView. A response code of 1 is treated as success: loadNearbyList then
 * shows the list and clearData then reports success. sendFeedback gives the view no result. The
 * application context is kept only for clearData's toast.
 */
package cn.valsaro.valsaro.business.find.nearby.presenter;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.NearbyApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean;

import java.util.HashMap;

public class NearbyPresenter {

    NearbyView view;
    Context context;

    public NearbyPresenter(NearbyView view) {
        if (this.view == null) {
            this.view = view;
        }
        // This is the application-wide instance, not the screen's context.
        context = BaseApplication.getInstance();
    }

    /**
     * The body map is passed unchanged as the request parameters.
     */
    public void loadNearbyList(HashMap<String, Object> body) {
        NearbyApi nearbyApi = RetrofitManager.getInstance().getRetrofit().create(NearbyApi.class);
        RetrofitManager.getInstance().subscribe(nearbyApi.getNearby(body), new NbSubscriber<NearbyBean>() {

            @Override
            public void onUnhandled(NearbyBean value) {
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Loading is hidden on both completion and error, so the indicator goes away
                // however the stream ends.
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
            }

            @Override
            public void onNext(NearbyBean value) {
                // A response with any other code is dropped, and the list is not updated. Loading
                // is still hidden by onCompleted.
                if (value.getCode() != 1) {
                    return;
                }
                view.showNearbyList(value);
            }
        });
    }

    /**
     * This uploads the body and gives the view no result or failure.
     */
    public void sendFeedback(HashMap<String, Object> body) {
        NearbyApi nearbyApi = RetrofitManager.getInstance().getRetrofit().create(NearbyApi.class);
        RetrofitManager.getInstance().subscribe(nearbyApi.uploadNearbyData(body), new NbSubscriber<CommonResponse>() {

            @Override
            public void onUnhandled(CommonResponse value) {
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(CommonResponse value) {
                value.getCode();
            }
        });
    }

    public void clearData() {
        NearbyApi nearbyApi = RetrofitManager.getInstance().getRetrofit().create(NearbyApi.class);
        // The delete call takes no parameters.
        RetrofitManager.getInstance().subscribe(nearbyApi.deleteNearbyData(), new NbSubscriber<CommonResponse>() {

            @Override
            public void onUnhandled(CommonResponse value) {
                super.onUnhandled(value);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(CommonResponse value) {
                super.onNext(value);
                // The server's description is shown as a toast whatever the code, so failure
                // messages appear too.
                if (!StringUtils.isEmpty(value.getDescription())) {
                    ToastUtils.showToast(context, value.getDescription());
                }
                if (value.getCode() != 1) {
                    return;
                }
                // The view is told of success only when the code is 1.
                view.onOperationSucceeded();
            }
        });
    }

}
