/*
 * Shows praise messages in an XRecyclerView and routes taps and long presses. initViews creates
 * the PraisePresenter and an adapter over a local list, and registers the refresh and item
 * listeners. Pull-to-refresh clears the adapter and requests loadType 2. Load-more stays off until
 * the "more" bar is tapped, which hides the bar, requests loadType 1 and turns load-more on.
 * Results come back through the PraiseView callbacks. showMessages swaps in the presenter's list,
 * onMessageDeleted stores the URL template used for news taps, and onRefreshComplete stops both
 * indicators and, after a type 2 load, resets the praise badge.
 */
package cn.valsaro.valsaro.business.message.praise;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.dialog.DialogItem;
import cn.valsaro.libraries.dialog.SingleChoiceAdapter;
import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.find.rank.RankActivity;
import cn.valsaro.valsaro.business.home.detail.HomeNewsDetailActivity;
import cn.valsaro.valsaro.business.home.detail.HomeVideoDetailActivity;
import cn.valsaro.valsaro.business.message.praise.adapter.PraiseAdapter;
import cn.valsaro.valsaro.business.message.praise.presenter.PraisePresenter;
import cn.valsaro.valsaro.business.message.praise.view.PraiseView;
import cn.valsaro.valsaro.business.nfans.detail.NFansDetailActivity;
import cn.valsaro.valsaro.capability.MessageCountManager;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessagePraiseBean;

import java.util.ArrayList;
import java.util.List;

public class MessagePraiseFragment extends LazyFragment implements XRecyclerView.LoadingListener, PraiseView {

    private PraiseAdapter adapter;
    private Context context;
    /**
     * Replaced by the list passed to showMessages, so after the first result it is the presenter's
     * list rather than the one created in initViews.
     */
    private List<MessagePraiseBean.DataBean.MessageLstBean> messages;
    private PraisePresenter presenter;
    SingleChoiceAdapter actionDialog;
    /**
     * Kept in a field so the listeners built inside the builder chain can dismiss the dialog that
     * chain creates.
     */
    CustomAlertDialog confirmDialog;

    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.llMoreMessage)
    LinearLayout mLlMoreMessage;
    /**
     * Null until onMessageDeleted has run. The news branch calls replace on it, so that callback
     * must arrive before a news item is tapped.
     */
    private String newsUrlTemplate;

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_message_praise;
    }

    @Override
    public void initViews() {
        context = getActivity();
        presenter = new PraisePresenter(context, this);
        messages = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PraiseAdapter(context, messages);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setRefreshEnable(true);
        // Load-more starts disabled and is only turned on in loadMoreMessages.
        mRecyclerView.setLoadEnable(false);
        mRecyclerView.setLoadingListener(this);
        adapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                Intent intent;
                MessagePraiseBean.DataBean.MessageLstBean message = (MessagePraiseBean.DataBean.MessageLstBean) data;
                // Sources 1 to 3 open the matching detail screen with the source id. Sources 4, 5
                // and 6 open RankActivity with selectType 1, 2 and 3 respectively. Any other
                // source returns without starting an activity.
                switch (message.getSource()) {
                    case 1: //news
                        intent = new Intent(context, HomeNewsDetailActivity.class);
                        intent.putExtra("news_id", message.getSourceId());
                        // The {source_id} placeholder is replaced with the item's id, so a
                        // template "x/{source_id}" with id "42" becomes "x/42".
                        intent.putExtra("news_url", newsUrlTemplate.replace("{source_id}", message.getSourceId()));
                        break;
                    case 2: //video
                        intent = new Intent(context, HomeVideoDetailActivity.class);
                        intent.putExtra("video_id", message.getSourceId());
                        break;
                    case 3: //nfans
                        intent = new Intent(context, NFansDetailActivity.class);
                        intent.putExtra("feed_id", message.getSourceId());
                        break;
                    case 4: //rank
                        intent = new Intent(context, RankActivity.class);
                        intent.putExtra("selectType", 1);
                        break;
                    case 5: //rank
                        intent = new Intent(context, RankActivity.class);
                        intent.putExtra("selectType", 2);
                        break;
                    case 6: //rank
                        intent = new Intent(context, RankActivity.class);
                        intent.putExtra("selectType", 3);
                        break;
                    default:
                        return;
                }
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                final MessagePraiseBean.DataBean.MessageLstBean message = (MessagePraiseBean.DataBean.MessageLstBean) data;

                // A new dialog is built on every long press. Delete is its only item, so index 0
                // is the delete choice checked below.
                actionDialog = new SingleChoiceAdapter(context);
                ArrayList<DialogItem> items = new ArrayList<>();
                items.add(new DialogItem(context.getString(R.string.nfans_more_delete), ContextCompat.getColor(context, R.color.color_black_80)));
                actionDialog.setItems(items);

                confirmDialog = new CustomAlertDialog.Builder(context)
                        .setGravity(Gravity.CENTER)
                        .setCanceledOnTouchOutside(true)
                        .setSingleChoiceAdapter(actionDialog, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    presenter.deleteMessage(message.getMsgId());
                                }
                                // The dialog closes after any choice, whether or not a delete was
                                // sent.
                                confirmDialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                confirmDialog.dismiss();
                            }
                        })
                        .create();
                confirmDialog.show();
                return false;
            }
        });
    }

    //刷新
    @Override
    public void onRefresh() {
        // The adapter is emptied before the request, so the list shows nothing until showMessages
        // supplies the new data.
        adapter.clearData();
        adapter.notifyDataSetChanged();
        // The first argument 2 is the value onRefreshComplete treats as a refresh, while load-more
        // passes 1.
        presenter.loadMessages(2, 2);
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        presenter.loadMessages(1, 2);
    }

    /**
     * Triggered by the "more" bar. It hides the bar for good and turns load-more on, so later
     * pages come through onLoadMore.
     */
    public void loadMoreMessages() {
        mLlMoreMessage.setVisibility(View.GONE);
        presenter.loadMessages(1, 2);
        mRecyclerView.setLoadEnable(true);
    }

    @Override
    public void showMessages(List<MessagePraiseBean.DataBean.MessageLstBean> messageLst) {
        messages = messageLst;
        adapter.setData(messages);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageDeleted(String url) {
        newsUrlTemplate = url;
    }

    /**
     * Errors change nothing on screen, and the indicators are only stopped in onRefreshComplete.
     */
    @Override
    public void showError() {
    }

    @Override
    public void showEmpty() {
        // An empty result marks the end of the list and turns load-more off until loadMoreMessages
        // enables it again.
        mRecyclerView.setNoMore(true);
        mRecyclerView.setLoadEnable(false);
    }

    @Override
    public void onRefreshComplete(int refreshType) {
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        // Only a type 2 load resets the praise count. The badge update is posted 500 ms later on a
        // Handler bound to the looper of the thread that runs this method.
        if (refreshType == 2) {
            //清除消息数量
            MessageCountManager.getInstance().clearPraiseCount();
            //延时更新图标
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageCountManager.getInstance().updateBadge();
                }
            }, 500);
        }
    }

    /**
     * Bound by the ButterKnife view binding to clicks on llMoreMessage.
     */
    @OnClick(R.id.llMoreMessage)
    public void onClick() {
        loadMoreMessages();
    }
}
