/*
 * Runs one combined search by keyword through `NFansApi`, queued by `RetrofitManager`, and hands
 * matching users and feeds to the view. `inject` must fill the two injected fields before `search`
 * is called. The response flows through an `NbSubscriber`; only its `onUnhandled` path updates the
 * view, while `onNext` just forwards to the base class. The last response is kept in `mResult`.
 */
package cn.valsaro.valsaro.business.nfans.mvp;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansSearchMainBean;

import javax.inject.Inject;

public class NFansSearchMainPresenter extends InjectableBase {

    @Inject
    RetrofitManager mRetrofitManager;

    @Inject
    NFansApi mService;

    private Context mContext;

    private NFansSearchMainContract.SearchMainView mView;

    private NFansSearchMainBean mResult;

    public NFansSearchMainPresenter(NFansSearchMainContract.SearchMainView view) {
        // With a null view both `mView` and `mContext` stay null.
        if (view != null) {
            mView = view;
            // The view must also be a Context, or this cast throws ClassCastException; the Context
            // is used for toasts.
            mContext = (Context) mView;
        }
    }

    @Override
    public void inject(ActivityComponent2 component) {
        component.inject(this);
    }

    /**
     * The keyword is final so the callbacks can pass it back to the view with the results.
     */
    public void search(final String keyword) {
        mRetrofitManager.enqueueCall(mService.searchNFans(keyword), new NbSubscriber() {

            @Override
            public void onNext(Object o) {
                onNextBean((NFansSearchMainBean) o);
            }

            @Override
            public void onUnhandled(Object o) {
                handleMainResult((NFansSearchMainBean) o);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any request error turns the screen to its retry state after the base class has
                // handled the error.
                mView.showRetry();
            }

            public void onNextBean(NFansSearchMainBean result) {
                super.onNext(result);
            }

            public void handleMainResult(NFansSearchMainBean result) {
                super.onUnhandled(result);
                mResult = result;
                // A code of 1 means success. Any other code shows retry, plus a toast of the
                // server's description when it is not empty.
                if (mResult.getCode() == 1) {
                    mView.hideLoading();
                    if (mResult != null) {
                        // Each list is shown only when it has items; if both are empty the view
                        // only hides loading.
                        if (mResult.getData().getUserList().size() > 0) {
                            mView.showUsers(mResult.getData().getUserList(), keyword);
                        }
                        if (mResult.getData().getFeedsList().size() > 0) {
                            mView.showFeeds(mResult.getData().getFeedsList(), keyword);
                        }
                    }
                } else {
                    mView.showRetry();
                    if (!StringUtils.isEmpty(mResult.getDescription())) {
                        ToastUtils.showToast(mContext, mResult.getDescription());
                    }
                }
            }
        });
    }
}
