/*
 * Drives the home screen's paged video and news lists. Each load method asks NewsApi for one page
 * through RetrofitManager. It hands the items to HomeView together with the caller's load type,
 * then moves that list's cursor to the last item's id. The two cursors are separate fields, so
 * paging one list never moves the other. Both requests end in hideLoading, whether they complete
 * or fail. inject must have filled the two service fields before any load call.
 */
package cn.valsaro.valsaro.business.home.main.presenter;

import android.content.Context;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NewsApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeNewsBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoBean;

import java.util.List;

import javax.inject.Inject;

public class HomePresenter extends InjectableBase {
    private HomeView view;
    /**
     * This is the video paging cursor, used by loadVideoListPage. Each successful
     * non-empty page stores its last item's id here as the next request's start. It is
     * reset to "0" on load type 2.
     */
    private String lastId = "0";
    /** The news paging cursor, used by loadNewsList in the same way. */
    private String lastNewsId = "0";

    @Inject RetrofitManager apiService;
    @Inject NewsApi homeService;

    /**
     * The null check always passes here, because view has not been set yet when the constructor
     * runs.
     */
    public HomePresenter(HomeView view) {
        if (this.view == null) {
            this.view = view;
        }
    }

    /**
     * Loads a video page with an empty category id and the shared video cursor.
     */
    public void loadVideoList(int loadType) {
        loadVideoListPage("", loadType);
    }

    @Override
    public void inject(ActivityComponent2 clientComponent) {
        clientComponent.injectHomePresenter(this);
    }

    public void loadVideoListPage(String categoryId, int loadType) {
        // load type 2 restarts paging from the beginning
        if (loadType == 2) {
            lastId = "0";
        }

        // onNext forwards to the base onNext through onVideoNext. The page itself is handled only
        // when onUnhandled receives the response and casts it to HomeVideoBean.
        apiService.subscribe(homeService.getVideoList(categoryId, lastId), new NbSubscriber() {
            public void onVideoNext(HomeVideoBean bean) {
                super.onNext(bean);
            }

            @Override public void onUnhandled(Object response) {
                handleVideoList((HomeVideoBean) response);
            }

            public void handleVideoList(HomeVideoBean bean) {
                super.onUnhandled(bean);

                // A code of 1 means success. Any other code shows the server description as a
                // toast, but only when it is not empty. The cast requires the view to also be a
                // Context.
                if (bean.getCode() == 1) {
                    List<HomeVideoBean.DataBean> videoList = bean.getData();
                    // The view receives the page before the cursor moves. An empty page leaves
                    // lastId unchanged, so the next request starts from the same id. If the last
                    // item of a page has video id "57", the next request sends "57".
                    view.addVideoList(bean.getData(), loadType);
                    if (videoList.size() > 0) {
                        lastId = videoList.get(videoList.size() - 1).getVideoId();
                    }
                } else {
                    if (!StringUtils.isEmpty(bean.getDescription())) {
                        ToastUtils.showToast((Context) view, bean.getDescription());
                    }
                }
            }

            // Loading is hidden on completion and again in onError, so the indicator clears on
            // both paths.
            @Override public void onCompleted() {
                LogUtils.debug("home", "HomePresenter------>loadVideoList onCompleted");
                super.onCompleted();
                view.hideLoading();
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
            }

            @Override public void onNext(Object response) {
                onVideoNext((HomeVideoBean) response);
            }
        });
    }

    /**
     * Mirrors the video flow for news. Type 2 resets lastNewsId to "0", and there is no category
     * argument.
     */
    public void loadNewsList(int loadType) {
        if (loadType == 2) {
            lastNewsId = "0";
        }

        apiService.subscribe(homeService.getNewsList(lastNewsId), new NbSubscriber() {
            public void onNewsNext(HomeNewsBean bean) {
                super.onNext(bean);
            }

            @Override public void onUnhandled(Object response) {
                handleNewsList((HomeNewsBean) response);
            }

            public void handleNewsList(HomeNewsBean bean) {
                super.onUnhandled(bean);

                if (bean.getCode() == 1) {
                    List<HomeNewsBean.DataBean> newsList = bean.getData();
                    view.addNewsList(newsList, loadType);
                    // As with videos, only a non-empty page advances the news cursor, to the last
                    // item's news id.
                    if (newsList.size() > 0) {
                        lastNewsId = newsList.get(newsList.size() - 1).getNewsId();
                    }
                } else {
                    if (!StringUtils.isEmpty(bean.getDescription())) {
                        ToastUtils.showToast((Context) view, bean.getDescription());
                    }
                }
            }

            @Override public void onCompleted() {
                LogUtils.debug("home", "HomePresenter------>loadNewsList onCompleted");
                super.onCompleted();
                view.hideLoading();
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
            }

            @Override public void onNext(Object response) {
                onNewsNext((HomeNewsBean) response);
            }
        });
    }

}
