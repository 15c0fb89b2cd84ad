/*
 * Loads a news item or a video's detail through injected network clients and passes successful
 * results to the host screen, which is the Context given to the constructor. inject must run
 * before either load method, because it sets the clients both methods use. News loads also page
 * through comments: each successful page stores its last comment's id, and the next call sends
 * that id back until a refresh (loadType 2) resets it. A response code other than 1 shows its
 * description as a toast, and the loading indicator is hidden when the request completes or fails.
 */
package cn.valsaro.valsaro.business.home.detail.presenter;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.business.home.comment.presenter.CommentPresenter;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NewsApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoDetailBean;

import java.util.List;

import javax.inject.Inject;

public class HomeDetailPresenter extends CommentPresenter {

    @Inject
    RetrofitManager api;
    @Inject
    NewsApi homeService;

    private HomeDetailView view;

    /**
     * Cursor for comment paging, sent as the third argument of getNewsDetail; it is null until a
     * refresh sets it to "0" or a page with comments stores its last id.
     */
    private String lastCommentId;

    /**
     * Casts the context to HomeDetailView, so a Context that doesn't implement that interface
     * throws ClassCastException here.
     */
    public HomeDetailPresenter(Context context) {
        super(context);
        if (view == null) {
            view = (HomeDetailView) context;
        }

        this.context = context;
    }

    public void loadNewsDetail(final int type, String pid, final int loadType){

        // a refresh starts the comment paging from the beginning
        if (loadType == 2) {
            lastCommentId = "0";
        }

        // News loads use service, which is filled in through the parent-class injection, while
        // video loads use homeService.
        api.subscribe(service.getNewsDetail(type, pid, lastCommentId, loadType), new NbSubscriber<HomeDetailBean>() {
            @Override
            public void onUnhandled(HomeDetailBean detailBean) {
                super.onUnhandled(detailBean);

                if(detailBean.getCode() == 1) {
                    if (detailBean.getData() != null) {
                        view.showNewsDetail(detailBean.getData(), loadType);

                        List<HomeCommentBean> homeCommentBeanList = detailBean.getData().getComments();
                        if (homeCommentBeanList != null && !homeCommentBeanList.isEmpty()) {
                            // Example: if a page's comments end with id "57", the next load sends
                            // "57"; an empty or missing list leaves the cursor unchanged.
                            lastCommentId = homeCommentBeanList.get(homeCommentBeanList.size() - 1).getCommentId();
                        }
                    }
                }else{
                    if(!StringUtils.isEmpty(detailBean.getDescription())){
                        ToastUtils.showToast(context, detailBean.getDescription());
                    }
                }

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
            }
        });
    }

    @Override
    public void inject(ActivityComponent2 component2){
        component2.inject(this);
    }


    public void loadVideoDetail(String pid, final boolean isFirstLoad){
        // isFirstLoad goes unchanged to showVideoDetail, and this call takes no paging cursor.
        api.subscribe(homeService.getVideoDetail(pid), new NbSubscriber<HomeVideoDetailBean>() {

            @Override
            public void onUnhandled(HomeVideoDetailBean detailBean) {
                super.onUnhandled(detailBean);
                if(detailBean.getCode() == 1) {
                    if (detailBean.getData() != null) {
                        view.showVideoDetail(detailBean.getData(), isFirstLoad);
                    }
                }else{
                    if(!StringUtils.isEmpty(detailBean.getDescription())){
                        ToastUtils.showToast(context, detailBean.getDescription());
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
            }
        });
    }

}
