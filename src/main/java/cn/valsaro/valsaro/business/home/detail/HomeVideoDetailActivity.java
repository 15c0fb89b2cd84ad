/*
 * Shows one video with its player, a header (title, play count, praise count, publisher, avatar)
 * and a paged comment list under it. The screen opens either with a serialized list item and its
 * list position or with only a video id, and both paths end with homeId set. HomeDetailPresenter
 * is then asked for the detail and comments, and it answers through the HomeDetailView callbacks,
 * which fill the header views and the CommentAdapter. An RxBus subscription keeps comment praise
 * and reply counts in step with actions taken in the comment screen, and comment counts are posted
 * back on the bus when a list item opened this screen. The subscription and the player are
 * released in onDestroy.
 */
package cn.valsaro.valsaro.business.home.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.common.NbReportActivity;
import cn.valsaro.valsaro.business.home.comment.HomeCommentActivity;
import cn.valsaro.valsaro.business.home.comment.adapter.CommentAdapter;
import cn.valsaro.valsaro.business.home.detail.presenter.HomeDetailPresenter;
import cn.valsaro.valsaro.business.home.detail.presenter.HomeDetailView;
import cn.valsaro.valsaro.common.dialog.ActionSheetItem;
import cn.valsaro.valsaro.common.dialog.ActionSheetDialog;
import cn.valsaro.valsaro.common.dialog.InputDialog;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoDetailBean;
import cn.valsaro.valsaro.common.widget.CustomEmptyView;
import cn.valsaro.valsaro.common.widget.nbvideoview.NbVideoView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class HomeVideoDetailActivity extends BaseActivity implements
        XRecyclerView.LoadingListener, HomeDetailView {

    @BindView(R.id.nbVideoView)
    NbVideoView mVideoView;
    @BindView(R.id.rvComment)
    XRecyclerView mRvComment;
    @BindView(R.id.tvCommentCount)
    TextView mTvCommentCount;
    @BindView(R.id.llComment)
    LinearLayout llComment;
    @BindDrawable(R.drawable.nb_icon_like_default)
    Drawable mResDislike;
    @BindDrawable(R.drawable.nb_icon_like)
    Drawable mResLike;
    @BindView(R.id.imgDetailMore)
    ImageView mImgDetailMore;
    @BindView(R.id.llCommentCount)
    LinearLayout llCommentCount;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    /**
     * These header views are not bound by ButterKnife; addHeaderView looks them up in the inflated
     * header, so they are null until it runs.
     */
    CircleImageView publisherHead;
    TextView videoTitleView;
    TextView playTimesView;
    TextView praiseCountView;
    TextView publisherNameView;
    ImageView praiseImage;
    CustomEmptyView emptyCommentView;

    private Context context;
    private String homeId;
    private List<HomeCommentBean> comments;
    private CommentAdapter commentAdapter;
    private ActionSheetDialog reportDialog;
    private HomeDetailPresenter presenter;
    private HomeVideoBean.DataBean videoBean;
    private HomeVideoDetailBean.DataBean videoDetail;
    /**
     * Set to 1 in initView and passed unchanged to the presenter, the adapter and the comment
     * screen.
     */
    private int mediaType;
    private Subscription subscription;
    private InputDialog commentDialog;
    /**
     * Index of the opening item in the calling list, -1 if the extra is missing; it is only read
     * when videoBean is non-null.
     */
    private int position;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_video_detail;
    }

    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public void inject(ActivityComponent component) {

    }

    @Override
    public void initView() {
        // Must be set before addHeaderView, which inflates the header through this context.
        context = this;
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mImgLeft.setImageResource(R.drawable.nb_ic_back_light);
        mediaType = 1;
        // Runs before the intent branch because bindVideoInfo writes to the header views that
        // addHeaderView looks up.
        addHeaderView();
        // check params
        Intent intent = getIntent();
        videoBean = (HomeVideoBean.DataBean) intent.getSerializableExtra("video");
        // With only an id, the header stays empty until showVideoDetail delivers the loaded
        // detail.
        if (videoBean == null) {
            homeId = intent.getStringExtra("video_id");
            mVideoView.setActivity(this);
        } else {
            position = intent.getIntExtra("position", -1);
            homeId = videoBean.getVideoId();
            bindVideoInfo();
        }
        presenter = new HomeDetailPresenter(this);
        // Created before the subscription and the adapter, both of which read this list.
        comments = new ArrayList<>();

        subscription = RxBus.getInstance().toObservable(Bundle.class)
                .subscribe(new Action1<Bundle>() {
                    @Override
                    public void call(Bundle bundle) {
                        int itemPosition = bundle.getInt("homePosition", -1);
                        // Positions past the end are ignored, e.g. with 3 comments a homePosition
                        // of 3 returns early.
                        if (itemPosition >= comments.size()) {
                            return;
                        }
                        // Bundles without an action key, such as the comment-count bundle this
                        // activity posts, end in the default branch without changing the list.
                        String action = bundle.getString("action", "");
                        switch (action) {
                            case "cn.valsaro.valsaro.business.home.comment.ACTION_REPLY_PRAISE":
                                comments.get(itemPosition).setCommentPraise(true);
                                int praiseCount = comments.get(itemPosition).getPraiseCount();
                                // Pre-increment stores the raised count, e.g. 4 praises become 5.
                                comments.get(itemPosition).setPraiseCount(++praiseCount);
                                break;
                            case "cn.valsaro.valsaro.business.home.comment.ACTION_REPLY_COMMENT":
                                int replyCount = comments.get(itemPosition).getReplyCount();
                                comments.get(itemPosition).setReplyCount(++replyCount);
                                break;
                            default:
                                return;

                        }
                        // Reached only after one of the two known actions, so unknown events cause
                        // no redraw.
                        commentAdapter.notifyDataSetChanged();
                    }
                });

        commentAdapter = new CommentAdapter(this, comments, homeId, mediaType);
        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        mRvComment.setAdapter(commentAdapter);
        mRvComment.setLoadEnable(true);
        mRvComment.setLoadingListener(this);
        presenter.loadVideoDetail(homeId, true);
        // Load type 2 is the same value onRefresh sends, and showHomeDetail clears the adapter
        // when it receives it.
        presenter.loadComments(mediaType, homeId, 2);
        commentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                HomeCommentBean bean = (HomeCommentBean) o;
                Intent intent = new Intent(context, HomeCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("comment", bean);
                bundle.putInt("homeType", mediaType);
                bundle.putString("homeId", homeId);
                // Subtracts one from the adapter position, as praiseComment does, so the index the
                // bus subscriber later reads matches the comment list.
                bundle.putInt("homePosition", position - 1);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                return false;
            }
        });
    }

    /**
     * Fills the header from the list item so it shows before the network detail arrives;
     * showVideoDetail later overwrites the title and play count.
     */
    public void bindVideoInfo() {
        mVideoView.setActivity(this);
        videoTitleView.setText(videoBean.getTitle());
        playTimesView.setText(videoBean.getAmount());
        publisherNameView.setText(videoBean.getUserName());
        ImageLoader.getInstance().displayImage(context, new ImageOptions.ImageOptionsBuilder()
                .url(videoBean.getAvatar())
                .placeholder(R.drawable.nb_default_header)
                .into(publisherHead).build());
    }

    @Override
    public void onLoadMore() {
        // Type 1 appends the next page; showHomeDetail only clears the adapter for type 2.
        presenter.loadComments(mediaType, homeId, 1);
    }

    @Override
    public void onRefresh() {
        presenter.loadComments(mediaType, homeId, 2);
    }

    @Override
    public void showVideoDetail(HomeVideoDetailBean.DataBean data, boolean optionType) {
        // Kept for showPraised and the publisher click, which both do nothing useful until this
        // has been set.
        videoDetail = data;
        videoTitleView.setText(data.getTitle());
        playTimesView.setText(data.getAmount());
        // The player gets its source and thumbnail only here, so nothing can play before the
        // detail loads.
        mVideoView.setUp(data.getVideoUrl(), videoDetail.getThumbImg());
        praiseCountView.setText(String.valueOf(data.getPraiseCount()));
        // An empty or "0" count shows the generic comment label instead of a number, e.g. "0"
        // shows the label and "12" shows "12".
        if (StringUtils.isEmpty(data.getVideoCommentsCount()) || data.getVideoCommentsCount().equals("0")) {
            mTvCommentCount.setText(getString(R.string.home_detail_comment));
        } else {
            mTvCommentCount.setText(data.getVideoCommentsCount());
        }
        publisherNameView.setText(data.getPublisherName());
        // the avatar comes from the list item, which is absent when opened by video id
        if (videoBean != null) {
            ImageLoader.getInstance().displayImage(context, new ImageOptions.ImageOptionsBuilder()
                    .url(videoBean.getAvatar())
                    .placeholder(R.drawable.nb_default_header)
                    .into(publisherHead).build());
        }
        // The filled icon marks a video the user has already praised; otherwise the default icon
        // is shown.
        Drawable drawable;
        if (data.isVideoIsPraise()) {
            drawable = mResLike;
        } else {
            drawable = mResDislike;
        }
        praiseImage.setImageDrawable(drawable);
    }

    @Override
    public void showHomeDetail(HomeDetailBean.DataBean data, int loadType) {
        // Praise and comment counts are refreshed on every comments page, not only with the video
        // detail.
        praiseCountView.setText(String.valueOf(data.getPraiseCount()));
        if (StringUtils.isEmpty(data.getCommentsCount()) || data.getCommentsCount().equals("0")) {
            mTvCommentCount.setText(getString(R.string.home_detail_comment));
        } else {
            mTvCommentCount.setText(data.getCommentsCount());
        }
        Drawable drawable;
        if (data.isPraise()) {
            drawable = mResLike;

        } else {
            drawable = mResDislike;
        }
        praiseImage.setImageDrawable(drawable);

        //comments
        if (loadType == 2) {
            commentAdapter.clearData();
            emptyCommentView.setVisibility(View.VISIBLE);
        }
        if (data.getComments() != null && data.getComments().size() > 0) {
            emptyCommentView.setVisibility(View.GONE);
            commentAdapter.addData(data.getComments());
            commentAdapter.notifyDataSetChanged();
        }
        // Posted only when a list item opened this screen, so the list can update the item at
        // position; the count is the raw string, possibly empty.
        if (videoBean != null) {
            // 更新列表页中视频的评论数
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("count", data.getCommentsCount());
            bundle.putInt("media", mediaType);
            RxBus.getInstance().post(bundle);
        }
    }

    /**
     * The position includes the header row, hence the minus one; the praise is applied locally
     * without reloading comments.
     */
    @Override
    public void praiseComment(int position) {
        HomeCommentBean bean = (HomeCommentBean) commentAdapter.getData()
                .get(position - 1);
        bean.setCommentPraise(true);
        bean.setPraiseCount(bean.getPraiseCount() + 1);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataEmpty() {

    }

    /**
     * Shows one more than the count from the last detail load; if the detail never loaded, only
     * the icon changes, and repeated calls keep showing the same number.
     */
    @Override
    public void showPraised() {
        praiseImage.setImageDrawable(mResLike);
        if (videoDetail != null) {
            praiseCountView.setText(String.valueOf(videoDetail.getPraiseCount() + 1));
        }
    }

    /**
     * Both indicators are stopped because this callback does not say whether a refresh or a
     * load-more finished.
     */
    @Override
    public void onLoadComplete() {
        mRvComment.refreshComplete();
        mRvComment.loadMoreComplete();
    }

    public void addHeaderView() {
        // Inflated without a parent, so the layout params are set by hand to make the header fill
        // the width.
        View headerView = LayoutInflater.from(context).inflate(R.layout.fragment_home_video_detail_header, null);
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(lp);
        videoTitleView = (TextView) headerView.findViewById(R.id.tvVideoTitle);
        playTimesView = (TextView) headerView.findViewById(R.id.tvPlayTimes);
        praiseCountView = (TextView) headerView.findViewById(R.id.tvPraiseTimes);
        praiseImage = (ImageView) headerView.findViewById(R.id.imgPraise);
        publisherNameView = (TextView) headerView.findViewById(R.id.tvPublisherName);
        publisherHead = (CircleImageView) headerView.findViewById(R.id.imgPublisherHead);

        headerView.findViewById(R.id.llPraise).setOnClickListener(headerClickListener);
        headerView.findViewById(R.id.llPublisherInfo).setOnClickListener(headerClickListener);
        // The empty-comment view lives inside the header, and tapping it opens the comment dialog
        // like the comment button does.
        emptyCommentView = (CustomEmptyView) headerView.findViewById(R.id.empty_comment);
        emptyCommentView.setEmptyImage(R.drawable.nb_video_details_no_comment_img_sofa);
        emptyCommentView.setEmptyText(getString(R.string.home_detail_comment_empty));
        emptyCommentView.setOnClickListener(headerClickListener);
        mRvComment.addHeaderView(headerView);
    }

    /**
     * A field initializer, so it already exists when addHeaderView attaches it in initView.
     */
    View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llPraise:
                    // A video id of "0" does not send a praise request.
                    if (!homeId.equals("0")) {
                        presenter.praise(mediaType, homeId, "0", 0, 0);
                    }
                    break;
                case R.id.llPublisherInfo:
                    // The publisher page needs the uid from the loaded detail, so taps before that
                    // are ignored.
                    if (videoDetail != null) {
                        BaseApplication.appConfig.openUserPage(videoDetail.getPublisherUid(), videoDetail.getPublisherName());
                    }
                    break;
                case R.id.empty_comment:
                    showCommentDialog(getString(R.string.video_write_comment_hint), "0", "");
                    break;
                default:
                    break;
            }

        }
    };


    @OnClick({R.id.imgDetailMore, R.id.imgLeft, R.id.llCommentCount, R.id.tvComment})
    public void onClick(View view) {
        List<ActionSheetItem> items;
        switch (view.getId()) {
            case R.id.imgDetailMore:
                ActionSheetItem reportItem = new ActionSheetItem("", getString(R.string.report), R.drawable.nb_share_report);
                items = new ArrayList<>();
                items.add(reportItem);
                // The dialog is kept in a field so the item and cancel callbacks can dismiss the
                // same instance.
                reportDialog = new ActionSheetDialog.ActionSheetDialogBuilder(context)
                        .create()
                        .setOnClickListener((dialog, which) -> {
                        })
                        .setItems(items, (dialog, which) -> {
                            Intent intent = new Intent(context, NbReportActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("report", videoBean);
                            bundle.putInt("type", 4);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            // Dismissed after the report screen is started so the sheet is gone
                            // when the user comes back.
                            reportDialog.dismiss();
                        })
                        .setNegativeButton(context.getString(R.string.window_cancel), (dialog, which) -> reportDialog.dismiss()).build();
                reportDialog.show();
                break;
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvComment:
                showCommentDialog(getString(R.string.video_write_comment_hint), "0", "");
                break;
            case R.id.llCommentCount:
                // The full comment screen is opened only when a video id is known.
                if (!StringUtils.isEmpty(homeId)) {
                    Intent intent = new Intent(context, HomeVideoCommentActivity.class);
                    intent.putExtra("video_id", homeId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    public void showCommentDialog(String hint, String replyCommentId, String replyUid) {
        // An open dialog is closed before the field is replaced, so only one comment dialog is
        // live at a time.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        commentDialog = new InputDialog.Builder(context)
                .create().setPositiveButton(getString(R.string.home_detail_comment_send), (dialog, which) -> {
                    // The text is read when send is tapped; callers here pass "0" and an empty uid
                    // for a top-level comment.
                    String content = commentDialog.getEditText().getText().toString();
                    presenter.sendComment(mediaType, homeId, replyCommentId, BaseApplication.appConfig.getUid(), replyUid, content);
                    commentDialog.dismiss();
                }).setHint(hint, false)
                .build();
        commentDialog.show();
    }

    @Override
    public void onBackPressed() {
        //横屏状态下处理
        if (LocaleUtils.isPortrait(context)) {
            super.onBackPressed();
        } else {
            mVideoView.exitFullScreen();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on so the player can adjust its own layout to the new orientation.
        mVideoView.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops bus events from touching this list and adapter after the screen is
        // gone.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // The player is released before super.onDestroy so playback stops with the screen.
        mVideoView.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the first comments page, so changes made in other screens show up
        // here.
        presenter.loadComments(mediaType, homeId, 2);
        mVideoView.resume();
    }
}
