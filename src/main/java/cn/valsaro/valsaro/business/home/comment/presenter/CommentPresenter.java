/*
 * Sends praise and comment requests for a target through the injected RetrofitManager and
 * NewsService, and reports results to a CommentView taken by casting the constructor's context.
 * Each request is queued with an NbSubscriber whose onUnhandled callback casts the response to
 * CommonResponse and checks its code. Code 1 drives the view; in updatePraise any other code shows
 * the server description as a toast when it is non-empty. The injected fields stay null until
 * inject runs with an ActivityComponent2, so it must run before either request method.
 */
package cn.valsaro.valsaro.business.home.comment.presenter;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.NewsService;

import javax.inject.Inject;

/**
 * 评论
 */
public class CommentPresenter extends InjectableBase {
    public CommentView view;
    public Context context;

    @Inject
    RetrofitManager model;
    @Inject
    public NewsService service;

    public CommentPresenter(Context context) {
        // The field is still null at this point, so the cast always runs, and a context that does
        // not implement CommentView throws ClassCastException.
        if (view == null) {
            this.view = (CommentView) context;
        }
        this.context = context;
    }

    /**
     * mode picks the reaction on success: 2 removes the row at position, 1 refreshes the list, and
     * 0 refreshes when commentId is "0" but removes the row otherwise; any other mode leaves the
     * view untouched.
     */
    public void updatePraise(final int targetType, final String targetId, final String commentId,final int position,final int mode) {
        model.enqueue(service.addPraise( targetType,targetId,commentId), new NbSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }

            @Override
            public void onUnhandled(Object o) {
                CommonResponse response = (CommonResponse) o;
                super.onUnhandled(o);
                if (response.getCode() == 1) {
                    switch (mode){
                        case 2:
                            view.removeItem(position);
                            break;
                        case 1:
                            view.refreshList();
                            break;
                        case 0:
                            if(commentId.equals("0")){
                                view.refreshList();
                            }else{
                                view.removeItem(position);
                            }
                            break;
                    }
                }else{
                    if (!StringUtils.isEmpty(response.getDescription())) {
                        ToastUtils.showToast(context, response.getDescription());
                    }
                }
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

    public void sendComment(final int targetType, String targetId, String targetUid, String content, String toUid, String toName) {
        model.enqueue(service.addComment(targetType,targetId,targetUid,content,toUid,toName), new NbSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }

            @Override
            public void onUnhandled(Object o) {
                CommonResponse response = (CommonResponse) o;
                super.onUnhandled(o);
                // Unlike updatePraise, the description is toasted whatever the code, so a
                // successful send can also show the server's message.
                if (!StringUtils.isEmpty(response.getDescription())) {
                    ToastUtils.showToast(context, response.getDescription());
                }

                if (response.getCode() ==1) {
                    view.onSendSuccess();
                }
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

    @Override
    public void inject(ActivityComponent2 component) {
        component.injectCommentPresenter(this);
    }
}
