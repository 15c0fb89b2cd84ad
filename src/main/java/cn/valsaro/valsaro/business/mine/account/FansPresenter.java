/*
 * Pages through the user's collection list and removes entries from it, reporting to FansView. A
 * page counter, shared across loadFans calls, starts at 1, resets when type is 2 and advances only
 * after a success reply with a non-empty list, so repeated calls walk forward page by page. Reply
 * handling sits in onUnhandled rather than onNext; code 1 is success and any other code toasts the
 * server description. The RetrofitManager and NFansApi proxy are built once in the constructor and
 * reused by both methods.
 */
package cn.valsaro.valsaro.business.mine.account;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.CollectBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.util.List;

public class FansPresenter extends InjectableBase {
    private FansView view;
    private Context context;

      RetrofitManager retrofitClient;
      NFansApi fansService;

    /**
     * Next page to request, counted from 1; only loadFans reads or changes it.
     */
    private int page = 1;

    public FansPresenter(FansView view) {
        if (this.view == null) {
            this.view = view;
        }
        context = BaseApplication.getInstance();
        retrofitClient = RetrofitManager.getInstance();
        fansService = retrofitClient.getRetrofit().create(NFansApi.class);
    }

    /**
     * type is passed to showFans unchanged; only the value 2 affects paging.
     */
    public void loadFans(final int type){
        // type 2 reloads from the first page
        if (type == 2) {
            page = 1;
        }
        retrofitClient.subscribe(fansService.getCollections(page), new NbSubscriber<CollectBean>() {
            @Override
            public void onUnhandled(CollectBean collectBean) {
                super.onUnhandled(collectBean);
                if (collectBean.getCode() != 1) {
                    if (!StringUtils.isEmpty(collectBean.getDescription())) {
                        ToastUtils.showToast(context, collectBean.getDescription());
                    }
                } else {
                    List<NFansInfoBean> fansList = collectBean.getData();
                    // showFans runs even for an empty or null list; the page then stays put, so
                    // the next call asks for the same page again. Example: type 2 sets page 1, a
                    // reply with 20 items moves it to 2, a later empty reply leaves it at 2.
                    view.showFans(fansList, type);
                    if (fansList != null && fansList.size() > 0) {
                        page++;
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // onLoadFinished is sent on both completion and error, so the view hears that a
                // load ended either way.
                view.onLoadFinished();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onLoadFinished();
            }

            @Override
            public void onNext(CollectBean collectBean) {
                super.onNext(collectBean);
            }
        });
    }


    @Override
    public void inject(ActivityComponent2 component) {

    }

    /**
     * data must be non-empty: with no items feedsId stays empty and substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public void removeFans(List<NFansInfoBean> data) {
        // comma-separated feed ids, trailing comma dropped below
        String feedsId = "";
        for (int i = 0; i < data.size(); i++) {
            feedsId += data.get(i).getFeedsId() + ",";
        }
        // Drops the trailing comma. Example: ids 7 and 9 build "7,9," which becomes "7,9".
        String substring = feedsId.substring(0, feedsId.length() - 1);
        retrofitClient.subscribe(fansService.addCollection(substring, 3), new NbSubscriber<CommonResponse>() {
            @Override
            public void onUnhandled(CommonResponse response) {
                super.onUnhandled(response);
                if (response.getCode() != 1) {
                    if (!StringUtils.isEmpty(response.getDescription())) {
                        ToastUtils.showToast(context, response.getDescription());
                    }
                } else {
                    // Only a code-1 reply reaches onActionSuccess; the view is not given the
                    // removed items back.
                    view.onActionSuccess();
                }
            }

            @Override
            public void onNext(CommonResponse response) {
                super.onNext(response);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
