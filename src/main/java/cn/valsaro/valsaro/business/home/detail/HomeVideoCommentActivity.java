/*
 * Shows and pages the comments on one video, whose id comes from the "video_id" intent extra, in
 * an XRecyclerView with pull-to-refresh and load-more. initView sets up the presenter, the adapter
 * and an RxBus subscription, then starts the first load. Refresh and the first load call
 * presenter.loadComments with type 2, paging calls it with type 1, and results come back through
 * showDetail, which either replaces or appends rows. Reply and like changes made on the
 * single-comment screen come back as Bundles on the bus and update the comments list given to the
 * adapter; onDestroy releases that subscription. New top-level comments are written in
 * showReplyDialog and sent through presenter.sendComment.
 */
package cn.valsaro.valsaro.business.home.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.home.comment.HomeCommentActivity;
import cn.valsaro.valsaro.business.home.comment.adapter.CommentAdapter;
import cn.valsaro.valsaro.business.home.detail.mvp.HomeDetailPresenter;
import cn.valsaro.valsaro.business.home.detail.mvp.HomeDetailView;
import cn.valsaro.valsaro.common.dialog.InputDialog;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoDetailBean;
import cn.valsaro.valsaro.common.widget.CustomEmptyView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class HomeVideoCommentActivity extends BaseActivity implements XRecyclerView.LoadingListener, HomeDetailView {

    @BindView(R.id.llComment)
    LinearLayout llComment;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindDrawable(R.drawable.nb_icon_like_default)
    Drawable mResDislike;
    @BindDrawable(R.drawable.nb_icon_like)
    Drawable mResLike;
    @BindView(R.id.tvCommentCount)
    TextView mTvCommentCount;
    @BindView(R.id.llCommentCount)
    LinearLayout llCommentCount;
    @BindView(R.id.rvComment)
    XRecyclerView mRvComment;
    @BindView(R.id.empty_comment)
    CustomEmptyView mEmptyComment;

    private CommentAdapter commentAdapter;
    private List<HomeCommentBean> comments;
    private HomeDetailPresenter presenter;
    private int homeType;
    private String videoId;
    private InputDialog dialog;
    private Context context;
    private Subscription subscription;

    @Override
    public void initView() {
        context = this;
        mImgLeft.setImageResource(R.drawable.nb_icon_back);
        // Fixed at 1 here, and the same value goes to the adapter, to every presenter load and
        // send, and to HomeCommentActivity.
        homeType = 1;
        findViewById(R.id.llCommentCount).setVisibility(View.GONE);
        findViewById(R.id.imgDetailMore).setVisibility(View.GONE);
        videoId = getIntent().getStringExtra("video_id");
        mEmptyComment.setEmptyImage(R.drawable.nb_video_details_no_comment_img_sofa);
        mEmptyComment.setEmptyText(getString(R.string.home_detail_comment_empty));
        presenter = new HomeDetailPresenter(this);
        comments = new ArrayList<>();
        // Receives every Bundle posted on the RxBus, not only ones meant for this screen. A
        // missing "homePosition" reads as -1 and a missing "action" reads as "", and both fall
        // through to the default branch.
        subscription = RxBus.getInstance().toObservable(Bundle.class).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                // This is an index into comments. It matches the position - 1 that the click
                // handler below sends to HomeCommentActivity.
                int position = bundle.getInt("homePosition", -1);
                String action = bundle.getString("action", "");
                switch (action) {
                    case "cn.valsaro.valsaro.business.home.comment.ACTION_REPLY_COMMENT":
                        // A reply made on the detail screen adds one locally, for example 3
                        // replies become 4, without reloading from the server.
                        int replyCount = comments.get(position).getReplyCount();
                        comments.get(position).setReplyCount(replyCount + 1);
                        break;
                    case "cn.valsaro.valsaro.business.home.comment.ACTION_REPLY_PRAISE":
                        // Marks the comment as liked and adds one to its count, the same change
                        // that praiseComment makes for likes done on this screen.
                        comments.get(position).setCommentPraise(true);
                        int praiseCount = comments.get(position).getPraiseCount();
                        comments.get(position).setPraiseCount(praiseCount + 1);
                        break;
                    default:
                        // Other actions return here, so the list is only redrawn when an entry
                        // actually changed.
                        return;
                }
                // commentAdapter is assigned below, but this line only runs when an event arrives
                // after initView has finished.
                commentAdapter.notifyDataSetChanged();
            }
        });
        commentAdapter = new CommentAdapter(this, comments, videoId, homeType);
        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        mRvComment.setAdapter(commentAdapter);
        mRvComment.setLoadEnable(true);
        mRvComment.setRefreshEnable(true);
        mRvComment.setLoadingListener(this);
        // Shows the refresh indicator while the first type-2 load runs; stopRefreshAndLoad hides
        // it again.
        mRvComment.setRefreshing(true);
        presenter.loadComments(homeType, videoId, 2);
        commentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                HomeCommentBean bean = (HomeCommentBean) item;
                Intent intent = new Intent(context, HomeCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("comment", bean);
                bundle.putInt("homeType", homeType);
                bundle.putString("homeId", videoId);
                // The adapter position is shifted down by one so it indexes comments. For example,
                // a click on item position 1 sends index 0.
                bundle.putInt("homePosition", position - 1);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_video_comment_detail;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * The comment bar and the empty view both open the same dialog for a top-level comment, with
     * parentId "0" and no mentioned comment id.
     */
    @OnClick({R.id.imgLeft, R.id.tvComment, R.id.empty_comment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvComment:
            case R.id.empty_comment:
                showReplyDialog(getString(R.string.video_write_comment_hint), "0", "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Type 2 makes showDetail clear the current rows before adding the new ones.
        presenter.loadComments(homeType, videoId, 2);
    }

    @Override
    public void onLoadMore() {
        // Type 1 keeps the existing rows, so the next page is appended.
        presenter.loadComments(homeType, videoId, 1);
    }

    @Override
    public void showDetail(HomeDetailBean.DataBean dataBean, int loadType) {
        //更新标题
        String strCount = dataBean.getCommentsCount();
        // A count such as "12" gives the title formatted with 12, while null, empty or "0" gives
        // the plain title.
        if (!StringUtils.isEmpty(strCount) && !strCount.equals("0")) {
            int commentCount = Integer.parseInt(strCount);
            mTvTitle.setText(getString(R.string.home_detail_comment_reply_title, commentCount));
        }else {
            mTvTitle.setText(getString(R.string.home_detail_comment));
        }

        // On a full reload the list is emptied and the empty view is shown first. It stays visible
        // only if no comments come back, while load-more leaves both untouched.
        if (loadType == 2) {
            commentAdapter.clear();
            mEmptyComment.setVisibility(View.VISIBLE);
        }
        // A null or empty page adds nothing, so a load-more past the end changes no rows.
        if (dataBean.getComments() != null && dataBean.getComments().size() > 0) {
            mEmptyComment.setVisibility(View.GONE);
            commentAdapter.addData(dataBean.getComments());
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showVideoDetail(HomeVideoDetailBean.DataBean dataBean, boolean loadType) {

    }

    @Override
    public void reloadComments() {
        presenter.loadComments(homeType, videoId, 2);
    }

    @Override
    public void praiseComment(int position) {
        // Uses the same one-off shift as the click handler. A like on adapter position 3 updates
        // the bean at data index 2.
        HomeCommentBean bean = (HomeCommentBean) commentAdapter.getData().get(position - 1);
        bean.setCommentPraise(true);
        bean.setPraiseCount(bean.getPraiseCount() + 1);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefreshAndLoad() {
        // Both calls are made because the same callback ends either a refresh or a load-more.
        mRvComment.refreshComplete();
        mRvComment.loadMoreComplete();
    }

    @Override
    public void onNoMoreData() {
    }

    /**
     * 显示回复dialog
     */
    public void showReplyDialog(String hint, String parentId, String mentionedCommentId) {
        // Closes any dialog that is still open before the field is pointed at a new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new InputDialog.Builder(context)
                .init()
                .setSendButton(getString(R.string.home_detail_comment_send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes through the outer field because the callback's own parameter is
                        // also named dialog and hides it.
                        String content = HomeVideoCommentActivity.this.dialog.getEditText().getText().toString();
                        // The text is sent with the current user's id and with the parentId and
                        // mentionedCommentId captured when the dialog was opened.
                        presenter.sendComment(homeType, videoId, parentId, BaseApplication.appConfig.getUserId(), mentionedCommentId, content);
                        HomeVideoCommentActivity.this.dialog.dismiss();
                    }
                })
                .setHint(hint, false)
                .build();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before super.onDestroy so that later bus events cannot touch this
        // activity's list and adapter.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
