/*
 * Shows system messages in an XRecyclerView with pull-to-refresh and load-more, and leaves loading
 * to SystemMessagePresenter, which reports back through the SystemMessageView callbacks. initViews
 * must run before any of those callbacks, because it creates the presenter and the adapter. A
 * refresh passes type 2 and clears the adapter first. When that load finishes, the system message
 * count is cleared and the badge is updated half a second later.
 */
package cn.valsaro.valsaro.business.message.system;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.message.system.adapter.SystemMessageAdapter;
import cn.valsaro.valsaro.business.message.system.presenter.SystemMessagePresenter;
import cn.valsaro.valsaro.business.message.system.view.SystemMessageView;
import cn.valsaro.valsaro.capability.MessageCountManager;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageSystemBean;

import java.util.ArrayList;
import java.util.List;

public class MessageSystemFragment extends LazyFragment implements XRecyclerView.LoadingListener, SystemMessageView {

    /**
     * These are the keys for the two optional string arguments read in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;

    private List<MessageSystemBean.DataBean> messageList;
    private SystemMessagePresenter presenter;
    private SystemMessageAdapter adapter;

    public MessageSystemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public int getHeaderLayoutId() { return 0; }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_message_system;
    }

    @Override
    public void initViews() {
        // context is assigned here but not declared in this class.
        context = getActivity();

        messageList = new ArrayList<>();
        presenter = new SystemMessagePresenter(context, this);
        adapter = new SystemMessageAdapter(context, messageList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(true);
        mRecyclerView.setLoadingListener(this);
    }

    /**
     * The adapter is emptied before the request is sent, so old rows disappear while the refresh
     * loads.
     */
    @Override
    public void onRefresh() {
        adapter.clear();
        adapter.notifyDataChanged();
        // 2 marks a refresh and 1 marks a load of more messages, matching the value checked in
        // hideLoading.
        presenter.loadMessages(2);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMessages(1);
    }

    @Override
    public void showMessages(List<MessageSystemBean.DataBean> messages) {
        // The field now points to the list supplied by the presenter, not to the one created in
        // initViews.
        messageList = messages;
        adapter.setData(messageList);
        adapter.notifyDataChanged();
    }

    @Override
    public void showError() {

    }

    /**
     * No code in this class turns load-more back on after this.
     */
    @Override
    public void showEmpty() {
        mRecyclerView.setNoMore(true);
        mRecyclerView.setLoadEnable(false);
    }

    @Override
    public void hideLoading(int type) {
        // Both indicators are stopped, because either a refresh or a load of more messages may
        // have been running.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();

        if (type==2) {
            MessageCountManager.getInstance().clearSystemCount();
            // new Handler() posts to the Looper of the thread calling hideLoading. updateBadge
            // therefore runs on that thread 500 ms after the count was cleared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageCountManager.getInstance().updateBadge();
                }
            }, 500);

        }
    }
}
