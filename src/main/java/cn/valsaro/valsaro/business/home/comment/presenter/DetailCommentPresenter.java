/*
 * Extends the comment presenter for a single comment's detail screen: it loads the comment itself,
 * its replies and its praises, and reports to the same context cast to DetailCommentView. Replies
 * and praises are paged through one shared cursor, lastCommentId. Mode 2 resets that cursor to "0"
 * before a request, and each non-empty successful page moves it to the id of its last item. Every
 * load hides the loading state on both completion and error, while a failing code toasts the
 * server description when one is present. Requests use the model and service inherited from the
 * parent, so inject must run first.
 */
package cn.valsaro.valsaro.business.home.comment.presenter;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.PraiseBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ReplyBean;

import java.util.List;

/**
 * 评论详情
 */
public class DetailCommentPresenter extends CommentPresenter {

    /**
     * Set from the same context the parent casts to CommentView, so that context must also
     * implement DetailCommentView.
     */
    private DetailCommentView view8;
    // paging cursor: id of the last loaded entry
    private String lastCommentId;

    public DetailCommentPresenter(Context context) {
        super(context);
        if(view8==null){
            this.view8 = (DetailCommentView) context;
        }
        this.context = context;
    }

    public void loadDetail(final int targetType, final String targetId, String commentId) {
        model.enqueue(service.getCommentDetail(targetType, targetId, commentId), new NbSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }

            @Override
            public void onUnhandled(Object o) {
                HomeCommentDetailBean bean = (HomeCommentDetailBean) o;
                super.onUnhandled(o);
                // The detail is shown only for code 1 with non-null data; a code-1 response
                // without data changes nothing but the loading state.
                if (bean.getCode() == 1) {
                    if (bean.getData() != null) {
                        view8.showDetail(bean.getData());
                    }
                } else {
                    if (!StringUtils.isEmpty(bean.getDescription())) {
                        ToastUtils.showToast(context, bean.getDescription());
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                view8.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view8.hideLoading();
            }
        });
    }

    /**
     * mode is passed through unchanged to appendReplies; here only 2 has an effect, which is to
     * restart from cursor "0".
     */
    public void loadReplies(final int targetType, final String targetId, final String commentId,final int mode) {
        if(mode==2){
            lastCommentId= "0";
        }
        // The cursor is read when the request is queued and updated only when a response arrives,
        // so two calls made before a reply both send the same cursor.
        model.enqueue(service.getReplies(targetType,targetId,commentId,lastCommentId), new NbSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }

            @Override
            public void onUnhandled(Object o) {
                ReplyBean bean = (ReplyBean) o;
                super.onUnhandled(o);
                if (bean.getCode() ==1) {
                    List<ReplyBean.DataBean> data = bean.getData();
                    if (data != null) {
                        view8.appendReplies(data,mode);
                        if(data.size()>0) {
                            // For example, a page whose items have ids "31", "30" and "29" leaves
                            // "29" as the cursor for the next call that is not a reset; an empty
                            // page keeps the old cursor.
                            lastCommentId = data.get(data.size()-1).getCommentId();
                        }
                    }
                } else {
                    if (!StringUtils.isEmpty(bean.getDescription())) {
                        ToastUtils.showToast(context, bean.getDescription());
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                view8.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view8.hideLoading();
            }
        });
    }

    public void loadPraises(final int targetType, final String targetId, final String commentId,final int mode) {
        if(mode==2){
            lastCommentId= "0";
        }
        model.enqueue(service.getPraises(targetType,targetId,commentId,lastCommentId), new NbSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }

            @Override
            public void onUnhandled(Object o) {
                PraiseBean bean = (PraiseBean) o;
                super.onUnhandled(o);
                if (bean.getCode() ==1) {
                    List<PraiseBean.DataBean> data = bean.getData();
                    if (data != null) {
                        view8.appendPraises(data,mode);
                        if(data.size()>0) {
                            // Praises move the cursor to the praise id rather than a comment id,
                            // writing into the same field that replies use.
                            lastCommentId = data.get(data.size()-1).getPraiseId();
                        }
                    }
                } else {
                    if (!StringUtils.isEmpty(bean.getDescription())) {
                        ToastUtils.showToast(context, bean.getDescription());
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                view8.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view8.hideLoading();
            }
        });
    }

    @Override
    public void inject(ActivityComponent2 component) {
        component.injectDetailCommentPresenter(this);
    }
}
