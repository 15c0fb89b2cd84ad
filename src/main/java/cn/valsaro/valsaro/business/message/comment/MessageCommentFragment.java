/*
 * Shows the user's comment messages in a pull-to-refresh list and opens the item each message
 * points to. initViews creates the presenter, an empty list and the adapter. The presenter reports
 * back through the MessageCommentView callbacks: showComments swaps in the data, showNewsUrl
 * stores the URL template that news clicks need, and onRequestFinished stops the refresh and
 * load-more spinners. Loading more starts switched off. It is turned on once the user taps the
 * more-messages bar and turned off again by showNoMore. A long press opens a dialog whose delete
 * entry passes the message id to the presenter.
 */
package cn.valsaro.valsaro.business.message.comment;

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
import cn.valsaro.libraries.recyclerview.base.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.find.rank.RankActivity;
import cn.valsaro.valsaro.business.home.detail.HomeNewsDetailActivity;
import cn.valsaro.valsaro.business.home.detail.HomeVideoDetailActivity;
import cn.valsaro.valsaro.business.message.comment.adapter.MessageCommentAdapter;
import cn.valsaro.valsaro.business.message.comment.presenter.MessageCommentPresenter;
import cn.valsaro.valsaro.business.message.comment.view.MessageCommentView;
import cn.valsaro.valsaro.business.nfans.detail.NFansDetailActivity;
import cn.valsaro.valsaro.capability.MessageCountManager;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * As the list's LoadingListener, the fragment receives onRefresh for a pull-down and onLoadMore
 * for scroll-to-end loading.
 */
public class MessageCommentFragment extends LazyFragment implements MessageCommentView,XRecyclerView.LoadingListener {


    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.llMoreMessage)
    LinearLayout  mLlMoreMessage;
    /**
     * Set to the host activity in initViews and used for intents, dialogs and the adapter, so it
     * is null until initViews runs.
     */
    private Context context;

    /**
     * Starts as the empty list the adapter is built with, and is replaced by each list passed to
     * showComments.
     */
    private List<MessageCommentBean.DataBean.MessageLstBean> messageList;
    private MessageCommentAdapter commentAdapter;

    private MessageCommentPresenter commentPresenter;

    /**
     * Holds the template from showNewsUrl with a {source_id} placeholder. It stays null until
     * showNewsUrl runs and is read on every news item click.
     */
    private String newsUrlTemplate;


    @Override
    public void onRequestFinished(int type) {
        // Both spinners are stopped for every request type, because either a refresh or a
        // load-more may have started one.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        // Type 2 is the value onRefresh passes to loadComments. Only in that case is the unread
        // comment count cleared.
        if (type == 2) {
            MessageCountManager.getInstance().clearCommentCount();

            // The badge is updated 500 ms after the count is cleared. The Handler posts to the
            // looper of the thread that calls this method.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    MessageCountManager.getInstance().updateBadge();
                }
            }, 500);
        }

    }

    @Override
    public void showNewsUrl(String url) {
        newsUrlTemplate = url;
    }

    @Override
    public void showComments(List<MessageCommentBean.DataBean.MessageLstBean> list) {
        // The field and the adapter now use the list the presenter passed in. notifyDataSetChanged
        // rebinds every row because the whole list may differ.
        messageList = list;
        commentAdapter.setItems(messageList);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onRefresh() {
        // Emptying the adapter first removes the old rows at once, before the reload with first
        // argument 2 comes back.
        commentAdapter.clearItems();
        commentAdapter.notifyDataSetChanged();
        commentPresenter.loadComments(2, 1);
    }

    @Override
    public void showNoMore() {
        // Turning loading off stops scroll-to-end requests until loadMoreMessages turns it on
        // again.
        mRecyclerView.setNoMore(true);
        mRecyclerView.setLoadEnable(false);
    }

    @Override
    public void onLoadMore() {
        // Uses 1 as the first argument, the same as loadMoreMessages, while onRefresh uses 2.
        commentPresenter.loadComments(1, 1);

    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_message_comment;
    }

    @Override
    public void initViews() {

        context = getActivity();

        // The presenter and the list are created before the adapter, which is built with this same
        // list instance.
        commentPresenter = new MessageCommentPresenter(context, this);
        messageList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        commentAdapter = new MessageCommentAdapter(context, messageList);
        mRecyclerView.setAdapter(commentAdapter);

        // Pull-to-refresh is on from the start. Load-more stays off until the user taps the
        // more-messages bar.
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(false);
        mRecyclerView.setLoadingListener(this);
        commentAdapter.setItemClickListener(new ItemClickListeners.ItemClickListener() {
                                                @Override
                                                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object data, int position) {
                                                    //普通点击
                                                    MessageCommentBean.DataBean.MessageLstBean bean = (MessageCommentBean.DataBean.MessageLstBean) data;
                                                    // source picks the screen: 1 is news, 2 is video and
                                                    // 3 is the topic feed. Values 4 to 6 open the rank
                                                    // screen with selectType equal to source minus 3, so
                                                    // source 5 gives selectType 2.
                                                    int source = bean.getSource();
                                                    Intent it = null;
                                                    switch (source) {
                                                        case 1:
                                                            //跳转资讯详情
                                                            it = new Intent(context, HomeNewsDetailActivity.class);
                                                            it.putExtra("news_id", bean.getSourceId());
                                                            // The template's {source_id} placeholder is replaced
                                                            // with the item's id. For example, template
                                                            // "a/{source_id}/b" with id "42" gives "a/42/b".
                                                            it.putExtra("news_url", newsUrlTemplate.replace("{source_id}", bean.getSourceId()));
                                                            break;
                                                        case 2:
                                                            //跳转视频详情
                                                            it = new Intent(context, HomeVideoDetailActivity.class);
                                                            it.putExtra("video_id",bean.getSourceId());
                                                            break;
                                                        case 3:
                                                            //跳转话题详情
                                                            it = new Intent(context, NFansDetailActivity.class);
                                                            it.putExtra("feed_id", bean.getSourceId());
                                                            break;
                                                        case 4:
                                                            //跳转排行榜
                                                            it = new Intent(context, RankActivity.class);
                                                            it.putExtra("selectType", 1);
                                                            break;
                                                        case 5:
                                                            //跳转排行榜
                                                            it = new Intent(context, RankActivity.class);
                                                            it.putExtra("selectType", 2);
                                                            break;
                                                        case 6:
                                                            //跳转排行榜
                                                            it = new Intent(context, RankActivity.class);
                                                            it.putExtra("selectType", 3);
                                                            break;
                                                        // Any other source leaves it null, so the click
                                                        // opens nothing.
                                                        default:
                                                            break;
                                                    }

                                                    if (it != null) {
                                                        startActivity(it);
                                                    }
                                                }

                                                @Override
                                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object data, int position) {
                                                    // Declared final so the dialog's inner listener can
                                                    // still use it after this method returns.
                                                    final MessageCommentBean.DataBean.MessageLstBean bean = (MessageCommentBean.DataBean.MessageLstBean) data;

                                                    // Both dialog fields are rebuilt on every long
                                                    // press, so the listeners below act on the dialog
                                                    // created most recently.
                                                    actionDialog = new SingleChoiceAdapter(context);
                                                    ArrayList<DialogItem> items = new ArrayList<>();
                                                    items.add(new DialogItem(context.getString(R.string.nfans_more_delete), ContextCompat.getColor(context, R.color.color_black_80)));
                                                    actionDialog.setItems(items);

                                                    // The listeners read deleteDialog only when they
                                                    // run, which is after create() has assigned it. That
                                                    // is why it is a field and not a local.
                                                    deleteDialog = new CustomAlertDialog.Builder(context)
                                                            .setGravity(Gravity.CENTER)
                                                            .setCanceledOnTouchOutside(true)
                                                            .setSingleChoiceAdapter(actionDialog, 0, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    // Index 0 is the only item, the delete entry. The
                                                                    // dialog is dismissed whatever index arrives.
                                                                    switch (i) {
                                                                        case 0:
                                                                            //删除消息
                                                                            commentPresenter.deleteComment(bean.getMsgId());
                                                                            break;
                                                                        default:
                                                                            break;
                                                                    }
                                                                    deleteDialog.dismiss();
                                                                }
                                                            })
                                                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    deleteDialog.dismiss();
                                                                }
                                                            })
                                                            .create();
                                                    deleteDialog.show();

                                                    return false;
                                                }
                                            }
        );
    }

    /**
     * Reassigned on each long press. They hold the current action list and dialog so the inner
     * listeners can reach them.
     */
    SingleChoiceAdapter actionDialog;
    CustomAlertDialog deleteDialog;

    public void loadMoreMessages() {
        // The bar is hidden so it can't be tapped again. Then the next page is requested and
        // scroll-to-end loading is turned on for the pages after it.
        mLlMoreMessage.setVisibility(View.GONE);
        commentPresenter.loadComments(1, 1);

        mRecyclerView.setLoadEnable(true);
    }

    @OnClick(R.id.llMoreMessage)
    public void onClick() {
        loadMoreMessages();
    }


}
