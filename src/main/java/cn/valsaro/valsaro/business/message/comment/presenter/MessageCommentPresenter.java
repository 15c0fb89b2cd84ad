/*
 * Keeps the list of comment messages for one screen and fetches or changes it through the message
 * API. loadComments requests a page keyed by lastMsgId and the direct flag, then appendMessages
 * merges that page and moves lastMsgId to the id of its last entry. deleteComment removes one
 * entry locally once the server answers with code 1. Both paths finish by passing the same list
 * instance to view.showComments. The two injected fields stay null until inject has run, so no
 * request may be made before that.
 */
package cn.valsaro.valsaro.business.message.comment.presenter;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.business.message.comment.view.MessageCommentView;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.MessageApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageCommentBean;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MessageCommentPresenter extends InjectableBase{
    private Context context;
    private MessageCommentView view;
    /**
     * An empty value asks for the first page. loadComments resets it on every refresh.
     */
    private String lastMsgId = "";//用于分页请求
    /**
     * The one list handed to view.showComments each time, so the view always receives this same
     * instance.
     */
    private List<MessageCommentBean.DataBean.MessageLstBean> messages = new ArrayList<>();

    @Inject
    MessageApi messageService;
    @Inject
    RetrofitManager api;

    public MessageCommentPresenter(Context context, MessageCommentView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void inject(ActivityComponent2 activityComponent2) {
        activityComponent2.injectMessageCommentPresenter(this);
    }

    /**
     * msgId must not be null, because it is compared with equals once the delete succeeds.
     */
    public void deleteComment(final String msgId) {
        api.enqueue(messageService.deleteMessage(msgId),
                new NbSubscriber<CommonResponse>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(CommonResponse data) {
                        super.onNext(data);
                    }

                    @Override
                    public void handleResponse(CommonResponse response) {
                        super.handleResponse(response);
                        // The server description is shown as a toast whenever it is non-empty, on
                        // success as well as on failure.
                        if (!StringUtils.isEmpty(response.getDescription())) {
                            ToastUtils.showToast(context, response.getDescription());
                        }

                        // Any code other than 1 leaves the local list untouched.
                        if (response.getCode() != 1) {
                            return;
                        }

                        // The cached size stays valid because the loop stops right after the first
                        // removal, so only the first entry with this id is dropped.
                        for (int i = 0, size = messages.size(); i < size; i++) {
                            if (msgId.equals(messages.get(i).getMsgId())) {
                                messages.remove(i);
                                break;
                            }
                        }

                        // The view is refreshed even when no local entry matched the id.
                        view.showComments(messages);
                    }
                });
    }

    /**
     * loadType 2 means refresh: it restarts from the first page and clears the list. Any other
     * value appends a page. direct is passed to the API unchanged.
     */
    public void loadComments(final int loadType, int direct) {
        // The cursor is reset before the request is sent, so a failed refresh still leaves the
        // next request pointing at the first page.
        if (loadType == 2) {
            lastMsgId = "";
        }

        api.enqueue(messageService.getCommentMessages(lastMsgId, direct),
                new NbSubscriber<MessageCommentBean>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // loadType is echoed back so the view can tell a finished refresh from a
                        // finished load-more.
                        view.onRefreshComplete(loadType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showError();
                    }

                    @Override
                    public void onNext(MessageCommentBean data) {
                        super.onNext(data);
                    }

                    @Override
                    public void handleResponse(MessageCommentBean messageCommentBean) {
                        super.handleResponse(messageCommentBean);
                        if(messageCommentBean.getCode() != 1) {  // 1 成功
                            if (!StringUtils.isEmpty(messageCommentBean.getDescription())) {
                                ToastUtils.showToast(context, messageCommentBean.getDescription());
                            }
                            return;
                        }

                        // A null data block shows the empty state and leaves both the list and the
                        // cursor as they were.
                        if (messageCommentBean.getData() == null) {
                            view.showEmpty();
                            return;
                        }

                        appendMessages(messageCommentBean.getData().getMessageList(),loadType);

                        // The news URL is pushed only after the list has been shown, and only when
                        // data is present.
                        view.showNewsUrl(messageCommentBean.getData().getNewsUrl());
                    }
                });
    }

    /**
     * An empty or null page leaves lastMsgId unchanged. On a refresh the old items are still
     * cleared first, and the view is given the list either way.
     */
    private void appendMessages(List<MessageCommentBean.DataBean.MessageLstBean> messageLst, int loadType) {
        if (loadType == 2) {
            messages.clear();
        }

        // Example: a page with ids a, b and c appends all three and leaves lastMsgId at c, so the
        // next load-more asks for messages after c.
        if (messageLst != null && messageLst.size() > 0) {
            int size = messageLst.size();
            for (int i = 0; i < size; i++) {
                messages.add(messageLst.get(i));
                if(i == size-1){
                    //记录最后一条消息id，用于下次分页请求
                    lastMsgId = messageLst.get(i).getMsgId();
                }
            }
        }
        view.showComments(messages);
    }
}
