/*
 * Loads pages of the following or followers list, collects them in dataList and pushes the whole
 * list to the view. A loadType of 2 restarts from the first page by clearing the cursor and the
 * list; other values append the next page after the last id seen. inject(ActivityComponent) must
 * run before loadList, because it fills in retrofitManager and service.
 */
package cn.valsaro.valsaro.business.attent.presenter;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.business.attent.view.AttentListView;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.FollowService;
import cn.valsaro.valsaro.common.retrofit.service.beans.AttentListBean;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class AttentListPresenter extends InjectableBase {
    @Inject
    RetrofitManager retrofitManager;
    @Inject
    FollowService service;
    private AttentListView view;
    private Context context;
    /**
     * 1 requests the following list; any other value requests the followers list.
     */
    private int type;
    private List<AttentListBean.DataBean.DataListBean> dataList;
    /**
     * Paging cursor: the id of the last entry received, empty for the first page.
     */
    private String lastId;
    private int allNum;

    public AttentListPresenter(Context context, int listType, AttentListView view) {
        this.view = view;
        this.context = context;
        allNum = 0;
        lastId = "";
        dataList = new ArrayList<AttentListBean.DataBean.DataListBean>();
        type = listType;
    }

    private void appendList(List<AttentListBean.DataBean.DataListBean> list, final int loadType) {
        // This is called only for a non-empty page, so a refresh that returns no entries leaves
        // the earlier entries in dataList.
        if (loadType == 2) {
            dataList.clear();
        }
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                dataList.add(list.get(i));
                // Example: a page with ids a, b, c sets lastId to c, and the next load asks for
                // entries after c.
                if (i == size - 1) {
                    lastId = list.get(i).getId();
                }
            }
        }
    }

    /**
     * Returns the live list that appendList changes, not a copy.
     */
    public List<AttentListBean.DataBean.DataListBean> getDataList() {
        return dataList;
    }

    public void loadList(final int loadType) {
        // Reset before the request is built, so a refresh asks for the first page.
        if (loadType == 2) {
            lastId = "";
        }
        Observable<AttentListBean> observable;
        if (type == 1) {
            observable = service.getFollowing(lastId);
        } else {
            observable = service.getFollowers(lastId);
        }
        retrofitManager.subscribe(observable, new NbSubscriber<AttentListBean>() {

            @Override
            public void onNext(AttentListBean attentListBean) {
                super.onNext(attentListBean);
            }

            @Override
            public void handleResponse(AttentListBean attentListBean) {
                super.handleResponse(attentListBean);
                if (attentListBean.getCode() == 1) {
                    List<AttentListBean.DataBean.DataListBean> dataListBeanList = attentListBean.getData().getDataList();
                    if (dataListBeanList != null && dataListBeanList.size() > 0) {
                        appendList(dataListBeanList, loadType);
                        // Passes the whole accumulated list, not only the new page.
                        view.showList(dataList);
                    } else {
                        view.showEmpty();
                    }
                    // The total is updated even when the page is empty.
                    allNum = attentListBean.getData().getAllNum();
                    view.showTotalCount(allNum);
                } else {
                    if (!StringUtils.isEmpty(attentListBean.getDescription())) {
                        ToastUtils.showToast(context, attentListBean.getDescription());
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // hideLoading receives loadType so the view can end the matching refresh or
                // load-more state; the error path calls showError instead.
                view.hideLoading(loadType);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showError();
            }
        });
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }
}
