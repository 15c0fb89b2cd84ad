/*
 * Loads praise messages page by page, keeps them in one growing list and pushes that list to a
 * PraiseView; it also deletes single messages on the server and from that list. The page cursor is
 * the id of the last message received. Passing opType 2 resets the cursor and replaces the list,
 * while any other value appends a page. inject must run before loadMessages or deleteMessage,
 * because both calls use the injected apiService and praiseService.
 */
package cn.valsaro.valsaro.business.message.praise.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.business.message.praise.view.PraiseView;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.MessageApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessagePraiseBean;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PraisePresenter extends InjectableBase {
    @Inject
    RetrofitManager apiService;
    @Inject
    MessageApi praiseService;

    private PraiseView view;
    private Context context;

    /**
     * Empty means the first page. After each non-empty page it holds the id of that page's last
     * message.
     */
    private String lastMsgId = "";
    /**
     * The same list instance is handed to the view on every update, whether rows were loaded or
     * deleted.
     */
    private List<MessagePraiseBean.DataBean.MessageLstBean> messageList = new ArrayList<>();


    public PraisePresenter(Context context, PraiseView view){
        this.view = view;
        this.context = context;
    }

    /**
     * Example: a refresh (type 2) returns messages a, b and c, giving the list [a, b, c] with
     * cursor "c". A later load of d and e gives [a, b, c, d, e] with cursor "e". A null or empty
     * page leaves both the list and the cursor unchanged, but the view is still updated.
     */
    private void appendMessages(List<MessagePraiseBean.DataBean.MessageLstBean> messages, int type) {
        if (type == 2) {
            messageList.clear();
        }
        if (messages != null && messages.size()>0) {
            int len = messages.size();
            for (int i=0; i<len; i++) {
                messageList.add(messages.get(i));
                // the last id is the cursor for the next page
                if (i==len-1){
                    lastMsgId = messages.get(i).getMsgId();
                }
            }
        }
        view.showMessages(messageList);
    }

    public void loadMessages(final int opType, int messageType) {
        if (opType == 2) {
            lastMsgId = "";
        }

        // The request reads lastMsgId when this line runs, so a refresh must reset it first, as
        // done just above.
        apiService.subscribe(praiseService.getPraiseMessages(lastMsgId, messageType), new NbSubscriber<MessagePraiseBean>() {
            @Override
            public void onNext(MessagePraiseBean bean) {
                super.onNext(bean);
            }
            @Override
            public void handleResponse(MessagePraiseBean bean) {
                super.handleResponse(bean);

                // Any code other than 1 counts as failure. The server's description is toasted if
                // there is one, and the list is left untouched.
                if (bean.getCode() != 1) {
                    if (!StringUtils.isEmpty(bean.getDescription())) {
                        ToastUtils.showToast(context, bean.getDescription());
                    }
                    return;
                }

                // A success with no data calls showEmpty instead of changing the list.
                if (bean.getData() == null) {
                    view.showEmpty();
                } else {
                    appendMessages(bean.getData().getMessageList(), opType);
                    // After every successful page, the data's newsUrl is also passed to
                    // onMessageDeleted.
                    view.onMessageDeleted(bean.getData().getNewsUrl());
                }

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // opType is passed on so the view can tell when a refresh has finished, as opposed
                // to a load of more messages.
                view.hideLoading(opType);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showError();
            }
        });
    }

    @Override
    public void inject(ActivityComponent2 component) {
        // Fills the two @Inject fields through the component.
        component.injectAppEventA(this);
    }

    public void deleteMessage(final String msgId) {
        apiService.subscribe(praiseService.deleteMessage(msgId), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                super.onNext(response);
            }
            @Override
            public void handleResponse(CommonResponse response) {
                super.handleResponse(response);

                // The description is toasted before the code is checked, so it also appears when
                // the delete succeeds.
                if (!StringUtils.isEmpty(response.getDescription())) {
                    ToastUtils.showToast(context, response.getDescription());
                }

                if (response.getCode() != 1) {
                    return;
                }

                // Only the first entry with a matching id is removed. TextUtils.equals also treats
                // two null ids as equal. The break is required: after remove, indices shift and
                // len is stale, so continuing the loop could read past the end of the list.
                int len = messageList.size();
                for (int i=0; i<len; i++) {
                    if (TextUtils.equals(messageList.get(i).getMsgId(), msgId)) {
                        messageList.remove(i);
                        break;
                    }
                }

                // The view is refreshed even when no local entry matched.
                view.showMessages(messageList);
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
