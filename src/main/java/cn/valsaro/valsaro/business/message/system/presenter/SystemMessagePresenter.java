/*
 * Loads system messages page by page and pushes the accumulated list to the view. loadMessages
 * empties the cursor on a refresh (type 2) and requests the page after lastId through the injected
 * MessageApi and RetrofitManager. On a success code it either shows the empty state or hands the
 * data to appendMessages, which clears on refresh, appends the data, keeps the last id as the next
 * cursor and calls showMessages. The injected fields must be set through inject before
 * loadMessages runs.
 */
package cn.valsaro.valsaro.business.message.system.presenter;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.business.message.system.view.SystemMessageView;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.MessageApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageSystemBean;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * This is presenter of system message view.
 */
public class SystemMessagePresenter extends InjectableBase {

    private Context context;
    SystemMessageView view;
    @Inject
    MessageApi messageService;
    @Inject
    RetrofitManager httpClient;
	MessageSystemBean lastResponse;
    /**
     * This is the id of the last message received. It is sent as the cursor for the next page and
     * emptied for a refresh.
     */
    private String lastId = "";
    /**
     * Kept across calls, and the same list instance is passed to the view every time.
     */
    private List<MessageSystemBean.DataBean> messages;

    public SystemMessagePresenter(Context context, SystemMessageView view) {
        // context is stored only when view is non-null.
        if (view != null){
            this.view = view;
            this.context = context;
        }
        messages =  new ArrayList<>();
    }

    /**
     * This is the defining of append the messages.
     * @param data the loaded messages
     * @param loadType 2 clears the list before appending
     */
    private void appendMessages(List<MessageSystemBean.DataBean> data, int loadType) {
        if (loadType == 2){
            messages.clear();
        }
        // lastId changes only when data is non-empty, so an empty page keeps the old cursor.
        if ( data != null &&  data.size() > 0){
            int size = data.size();
            for (int i = 0; i < size; i++) {
                messages.add(data.get(i));
                if (i == (size - 1)) {
                    lastId = data.get(i).getId();
                }
            }
        }
        view.showMessages(messages);
    }

    /**
     * This defining of load the messages.(Load the messages that you define with the loadType fresh or load more.).
     * @param loadType 2 to load from the start, any other value to load after the last message
     */
    public void loadMessages(final int loadType) {
        if (loadType == 2) {
            lastId = "";
        }
        httpClient.subscribe(messageService.getSystemMessages(lastId), new NbSubscriber<MessageSystemBean>() {
            @Override
            public void onNext(MessageSystemBean result) {
                super.onNext(result);
            }

            @Override
            public void onUnhandled(MessageSystemBean o) {
                handleResponse(o);
            }
            public void handleResponse(MessageSystemBean response) {
                super.onUnhandled(response);
                lastResponse = response;
                // Only code 1 counts as success. Any other code shows the server description as a
                // toast when it has text.
                if (lastResponse.getCode() == 1) {
                    // A null data list shows the empty state without clearing the list. An empty
                    // but non-null list still goes to appendMessages.
                    if (null == response.getData()) {
                        view.showEmpty();
                        return;
                    }
                    appendMessages(lastResponse.getData(), loadType);
                } else {
                    if (!StringUtils.isEmpty(lastResponse.getDescription())) {
                        ToastUtils.showToast(context, lastResponse.getDescription());
                    }
                }
            }

            @Override
            public void onCompleted() {
                view.hideLoading(loadType);
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showError();
            }
        });
    }

	@Override
    public void inject(ActivityComponent component) {
        component.inject(this);
    }
}
