/*
 * Shows the replies to a comment in a pull-to-refresh, load-more XRecyclerView and lets the user
 * answer one. initViews reads three arguments set by newInstance, builds a DetailCommentPresenter
 * and a ReplyAdapter, and requests the first page with type 2. appendReplies replaces the rows on
 * type 2 and appends on any other type; c_ passes 2 and d_ passes 1. Tapping a row opens a
 * CommentDialog aimed at that reply's author, and its send button posts the typed text through the
 * presenter. removeItem marks one reply as praised and raises its count in place.
 */
package cn.valsaro.valsaro.business.home.comment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.home.comment.adapter.ReplyAdapter;
import cn.valsaro.valsaro.business.home.comment.presenter.DetailCommentPresenter;
import cn.valsaro.valsaro.business.home.comment.presenter.DetailCommentView;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.dialog.CommentDialog;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.PraiseBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ReplyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeCommentReplyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeCommentReplyFragment extends LazyFragment implements XRecyclerView.LoadingListener, DetailCommentView {
    @BindView(R.id.rvComment)
    XRecyclerView mRvComment;

    private DetailCommentPresenter requester;
    private List<ReplyBean.DataBean> replyList;
    private ReplyAdapter adapter;

    /**
     * Filled from the arguments in initViews. param1 and param3 also go to the adapter, and param2
     * is the comment id of every reply sent from the dialog.
     */
    private String param1;
    private String param2;
    private int param3;

    /**
     * At most one dialog is kept. The send listener reads this field when tapped, so it acts on
     * whichever dialog is current at that moment.
     */
    private CommentDialog commentDialog;

    public HomeCommentReplyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeCommentReplyFragment.
     */
    public static HomeCommentReplyFragment newInstance(String param1, String param2, int param3) {
        HomeCommentReplyFragment fragment = new HomeCommentReplyFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putInt("param3", param3);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void showDetail(HomeCommentBean homeCommentBean) {

    }

    @Override
    public void appendReplies(List<ReplyBean.DataBean> dataBeen, int type) {
        // Same rule as the praise list: type 2 clears first, other types only append, and null or
        // empty input changes nothing else.
        if (type == 2)
            adapter.clear();
        if (dataBeen != null && dataBeen.size() > 0) {
            adapter.addAll(dataBeen);
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void appendPraises(List<PraiseBean.DataBean> dataBeens, int type) {

    }

    @Override
    public void removeItem(int position) {
        // position is one-based against the adapter data: position 1 reads element 0. position
        // must be between 1 and the data size, or get throws. The reply is changed in place: its
        // praise flag is set and its count goes up by one, e.g. 4 becomes 5. The list size stays
        // the same.
        ReplyBean.DataBean children = (ReplyBean.DataBean) adapter.getData().get(position - 1);
        children.setCommentPraise(true);
        children.setPraiseCount(children.getPraiseCount() + 1);
        adapter.notifyDataChanged();
    }

    @Override
    public void onSendSuccess() {

    }

    @Override
    public void c_() {
        // Type 2, which appendReplies treats as replace.
        requester.loadReplies(param3, param1, param2, 2);
    }

    @Override
    public void d_() {
        // Type 1, which appendReplies treats as append.
        requester.loadReplies(param3, param1, param2, 1);
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_reply_list;
    }

    @Override
    public void initViews() {
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
            param3 = getArguments().getInt("param3");
        }
        requester = new DetailCommentPresenter(context);
        replyList = new ArrayList<>();
        // The adapter also takes param1 and param3, so the arguments must be read before this
        // line.
        adapter = new ReplyAdapter(context, replyList, param1, param3);

        mRvComment.setLayoutManager(new LinearLayoutManager(context));
        mRvComment.setAdapter(adapter);
        mRvComment.setLoadingListener(this);
        mRvComment.setLoadEnable(true);
        mRvComment.setRefreshEnable(true);
        // The first page uses type 2, so it replaces the empty list.
        requester.loadReplies(param3, param1, param2, 2);
        adapter.setItemClickListener(new ItemClickListeners.ItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder rvTypeHolder, Object data, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder rvTypeHolder, Object data, int position) {
                ReplyBean.DataBean dataBean = (ReplyBean.DataBean) data;
                // The hint is the reply prefix string followed by the author's name. The reply
                // targets comment param2 and the tapped row's comment uid.
                showCommentDialog(context.getString(R.string.home_detail_comment_reply) + dataBean.getCommentName(), param2, dataBean.getCommentUid());
            }
        });
    }

    private void showCommentDialog(String hint, final String commentId, final String toUid) {
        // A dialog that is still showing is dismissed before a new one replaces the field, so only
        // one stays on screen.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismissDialog();
        }
        commentDialog = new CommentDialog.CommentDialogBuilder(context).inflateView()
                .setSendButton(context.getString(R.string.home_detail_comment_send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read at tap time. It is sent with param3, param1, the
                        // captured comment id, the current user id from appComponent and the
                        // target uid, and the dialog closes once sendReply returns.
                        String content = commentDialog.getCommentInput().getText().toString();
                        requester.sendReply(param3, param1, commentId, BaseApplication.appComponent.getUserId(), toUid, content);
                        commentDialog.dismissDialog();
                    }
                })
                .setCommentHint(hint, false)
                .build();
        commentDialog.show();
    }

    @Override
    public void initData() {

    }

    @Override
    public void hideLoading() {
        if (mRvComment != null) {
            // mRvComment is nulled by the binding's unbind, so this check covers calls that come
            // after the view has been cleared.
            mRvComment.z();
            mRvComment.A();
        }
    }

}
