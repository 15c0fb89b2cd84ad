/*
 * Shows one comment in detail: a header with the author, avatar, text, date and praise state,
 * above a two-page pager that holds a reply list and a praise list. The comment, the media type,
 * the item id and the comment's list index all come from intent extras. The header is drawn from
 * the passed comment at once, then redrawn when CommentPresenter delivers a fresh copy through
 * showCommentDetail. Presenter list results are routed to the reply or praise fragment. A
 * successful praise or reply updates the local counts and posts a Bundle on RxBus carrying
 * homePosition, so the opening screen can adjust the same row.
 */
package cn.valsaro.valsaro.business.home.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.util.DateUtils;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.libraries.widget.viewpager.TabFragmentAdapter;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.home.comment.presenter.CommentPresenter;
import cn.valsaro.valsaro.business.home.comment.presenter.CommentView;
import cn.valsaro.valsaro.common.insurance.ActionSheetItem;
import cn.valsaro.valsaro.common.insurance.InputDialog;
import cn.valsaro.valsaro.common.insurance.ActionSheetDialog;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.PraiseBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ReplyBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCommentActivity extends BaseActivity implements CommentView {
    @BindView(R.id.llCommentCount) LinearLayout mLlCommentCount;
    @BindView(R.id.imgDetailMore) ImageView mImgDetailMore;

    @BindView(R.id.tvReply) TextView mTvReply;
    @BindView(R.id.tvPraise) TextView mTvPraise;

    @BindView(R.id.imgLeft) ImageView mImgLeft;
    @BindDrawable(R.drawable.nb_icon_like_default) Drawable mResDislike;
    @BindDrawable(R.drawable.nb_icon_like) Drawable mResLike;

    @BindView(R.id.vPager) ViewPager mViewPager;

    @BindColor(R.color.color_black_40) int mColorTextDefault;
    @BindColor(R.color.color_black) int mColorTextSelect;

    @BindView(R.id.tvCommentName) TextView mTvCommentName;
    @BindView(R.id.tvCommentTime) TextView mTvCommentTime;
    @BindView(R.id.tvCommentContent) TextView mTvCommentContent;
    @BindView(R.id.imgCommentHead) CircleImageView mImgCommentHead;
    @BindView(R.id.imgCommentPraise) ImageView mImgPraise;
    @BindView(R.id.tvCommentPraiseTimes) TextView mTvPraiseTimes;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.tvCommentCount) TextView mTvCommentCount;

    /**
     * Index of the page to show, read only once when the pager is first set up and then reset to
     * 0.
     */
    private int currentTab;
    private TabFragmentAdapter pagerAdapter;
    HomeCommentReplyFragment replyFragment;
    HomeCommentPraiseFragment praiseFragment;

    private String homeId;
    private String commentId;
    /**
     * Index of this comment in the list of the screen that opened this one. It is read from the
     * "homePosition" extra and is -1 if that extra is absent. It is echoed back unchanged in every
     * RxBus event so that screen can update the matching row.
     */
    private int homePosition;

    private Context context;
    private InputDialog replyDialog;
    private ActionSheetDialog moreDialog;
    private CommentPresenter presenter;
    private int homeType;
    /**
     * Comment shown in the header. It starts as the "comment" extra and is replaced by
     * showCommentDetail. onPraiseSuccess and onCommentSuccess edit it in place so its counts stay
     * in step with the labels.
     */
    private HomeCommentBean comment;

    @Override public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override public void inject(ActivityComponent activityComponent) {
    }

    /**
     * Receives the copy requested in initView. Storing it before refreshHeader means later count
     * increments build on these values rather than on the intent copy.
     */
    @Override public void showCommentDetail(HomeCommentBean comment) {
        this.comment = comment;
        refreshHeader();
    }

    /**
     * Replaces any open input dialog with a new one whose send button passes parentId and replyUid
     * through unchanged. The typed text is sent as it stands, with no check here, and the dialog
     * closes as soon as the request starts. The outcome comes back through onCommentSuccess.
     */
    public void showCommentDialog(String hint, final String parentId, final String replyUid) {
        if (replyDialog != null && replyDialog.isShowing()) {
            replyDialog.dismiss();
        }

        replyDialog = new InputDialog.Builder(context).init()
                .setPositiveButton(getString(R.string.home_detail_comment_send), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        String content = replyDialog.getEditText().getText().toString();
                        presenter.sendComment(homeType, homeId, parentId, BaseApplication.instance.getUserId(), replyUid, content);
                        replyDialog.dismiss();
                    }
                }).setHint(hint, false).build();
        replyDialog.show();
    }

    /**
     * Presenter list results go straight to the page fragment that displays them; this activity
     * keeps no copy of the lists.
     */
    @Override public void showReplyList(List<ReplyBean.DataBean> list, int total) {
        replyFragment.showReplyList(list, total);
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_home_detail_reply;
    }

    @Override public void onItemPraiseSuccess(int position) {
        replyFragment.onItemPraiseSuccess(position);
    }

    @Override public void showPraiseList(List<PraiseBean.DataBean> list, int total) {
        praiseFragment.showPraiseList(list, total);
    }

    /**
     * Setup order matters: context is assigned first because refreshHeader hands it to the image
     * loader, and the presenter exists before loadComment is called. The "comment" extra must be
     * present, since its id is read without a null check; homeType falls back to -1 when missing.
     */
    @Override public void initView() {
        context = this;
        mTvTitle.setText(R.string.home_detail_comment_title);
        mLlCommentCount.setVisibility(View.GONE);

        presenter = new CommentPresenter(this);

        comment = (HomeCommentBean) getIntent().getSerializableExtra("comment");
        homeType = getIntent().getIntExtra("homeType", -1);
        homeId = getIntent().getStringExtra("homeId");
        homePosition = getIntent().getIntExtra("homePosition", -1);
        commentId = comment.getCommentId();

        findViewById(R.id.llCommentCount).setVisibility(View.GONE);
        findViewById(R.id.imgDetailMore).setVisibility(View.GONE);

        // Fills the header from the passed comment at once, so the screen is complete before the
        // presenter's fresh copy arrives.
        refreshHeader();

        presenter.loadComment(homeType, homeId, commentId);

        // Page 0 is the reply list and page 1 the praise list, in the order they are added.
        // selectTab and the two tab labels rely on these indices. Both fragments get the same item
        // id, comment id and type.
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        replyFragment = HomeCommentReplyFragment.newInstance(homeId, commentId, homeType);
        praiseFragment = HomeCommentPraiseFragment.newInstance(homeId, commentId, homeType);

        pagerAdapter.addFragment(replyFragment, null);
        pagerAdapter.addFragment(praiseFragment, null);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentTab);
        // Swipes reach selectTab through this listener, keeping the label colors in step with the
        // visible page.
        mViewPager.addOnPageChangeListener(pageChangeListener);

        currentTab = 0;
        selectTab(0);
    }

    /**
     * Fills every header view from the comment field. The praise count appears twice, beside the
     * like icon and inside the praise tab label; a count of 5, for example, gives "5" and the
     * praise title formatted with 5. Both comment and context must already be set.
     */
    public void refreshHeader() {
        mTvPraiseTimes.setText(String.valueOf(comment.getPraiseCount()));

        mTvReply.setText(getString(R.string.home_detail_comment_reply_title, comment.getReplyCount()));
        mTvPraise.setText(getString(R.string.home_detail_comment_praise_title, comment.getPraiseCount()));

        mImgPraise.setImageDrawable(comment.isCommentPraise() ? mResLike : mResDislike);

        mTvCommentName.setText(comment.getCommentName());
        // Loads the avatar URL into the round head image, showing the default head drawable until
        // the image arrives.
        ImageLoader.getInstance().display(context, new ImageOptions.ImageOptionsBuilder().url(comment.getCommentAvatar())
                .placeholder(R.drawable.nb_default_header)
                .imageView(mImgCommentHead)
                .build());
        mTvCommentContent.setText(comment.getCommentContent());
        mTvCommentTime.setText(DateUtils.format(comment.getCommentTime(), "yyyy-MM-dd"));
    }

    /**
     * One Butter Knife handler serves the header and tab taps, dispatched on the view id.
     */
    @OnClick({ R.id.imgDetailMore, R.id.imgLeft, R.id.llCommentPraise, R.id.tvReply, R.id.tvPraise, R.id.tvComment,
            R.id.imgCommentHead }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgDetailMore:
                // Builds an action sheet with a single report entry and a cancel button that
                // dismisses it.
                ActionSheetItem item = new ActionSheetItem("",
                        getString(R.string.report), R.drawable.nb_share_report);
                List<ActionSheetItem> sheetItemList = new ArrayList<>();
                sheetItemList.add(item);
                moreDialog = new ActionSheetDialog.ActionSheetDialogBuilder(context).init()
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .setSheetItems(sheetItemList, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .setCancelButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialogInterface, int i) {
                                moreDialog.dismiss();
                            }
                        })
                        .build();
                moreDialog.show();
                break;
            case R.id.imgCommentHead:
                if (comment != null) {
                    // Opens the author's home page using the uid and name of the comment currently
                    // shown.
                    BaseApplication.instance.openUserHome(comment.getCommentUid(), comment.getCommentName());
                }
                break;
            case R.id.imgLeft:
                finish();
                break;

            case R.id.llCommentPraise:
                // Praises this comment; on success onPraiseSuccess updates the header.
                presenter.praise(homeType, homeId, commentId, 0, 1);
                break;

            case R.id.tvReply:
                selectTab(0);
                break;

            case R.id.tvPraise:
                selectTab(1);
                break;

            case R.id.tvComment:
            case R.id.empty_comment:
                // Starts a reply to this comment: commentId is the parent and the reply-target uid
                // is empty.
                showCommentDialog(getString(R.string.video_write_comment_hint), commentId, "");
                break;
        }
    }

    /**
     * Applies the praise locally instead of reloading. It marks the comment praised and adds one
     * to its count (4 becomes 5, for example). It then shows the new count in both places
     * refreshHeader uses and refreshes the praise page.
     */
    @Override public void onPraiseSuccess() {
        comment.setCommentPraise(true);
        comment.setPraiseCount(comment.getPraiseCount() + 1);
        mImgPraise.setImageDrawable(mResLike);
        mTvPraise.setText(getString(R.string.home_detail_comment_praise_title, comment.getPraiseCount()));
        mTvPraiseTimes.setText(String.valueOf(comment.getPraiseCount()));

        praiseFragment.onRefresh();

        // Tells the opening screen which row changed. HomeNewsDetailActivity matches this action
        // string and uses homePosition to mark the same comment praised and add one to its count.
        Bundle bundle = new Bundle();
        bundle.putString("action", "cn.valsaro.valsaro.business.home.comment.ACTION_REPLY_PRAISE");
        bundle.putInt("homePosition", homePosition);
        RxBus.getInstance().post(bundle);
    }

    @Override public void onCommentSuccess() {
        // Adds one to the reply count (3 becomes 4, for example) and relabels the reply tab
        // without refetching the comment.
        comment.setReplyCount(comment.getReplyCount() + 1);
        mTvReply.setText(getString(R.string.home_detail_comment_reply_title, comment.getReplyCount()));

        replyFragment.onLoadMore();

        // Same broadcast as after a praise but with the reply action, so the opening screen adds
        // one to that row's reply count.
        Bundle bundle = new Bundle();
        bundle.putString("action", "cn.valsaro.valsaro.business.home.comment.ACTION_REPLY_COMMENT");
        bundle.putInt("homePosition", homePosition);
        RxBus.getInstance().post(bundle);
    }

    /**
     * Both pages are told when a load finishes, whichever one it concerned.
     */
    @Override public void onLoadComplete() {
        replyFragment.onLoadComplete();
        praiseFragment.onLoadComplete();
    }

    /**
     * Switches page without animation, colors the chosen label black and dims the other. Positions
     * other than 0 and 1 change the page but leave the colors as they are. A tab tap that changes
     * the page also fires onPageSelected, which calls this again with the same index.
     */
    public void selectTab(int position) {
        mViewPager.setCurrentItem(position, false);
        switch (position) {
            case 0:
                mTvReply.setTextColor(mColorTextSelect);
                mTvPraise.setTextColor(mColorTextDefault);
                break;
            case 1:
                mTvReply.setTextColor(mColorTextDefault);
                mTvPraise.setTextColor(mColorTextSelect);
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int i, float v, int i2) {

        }

        @Override public void onPageScrollStateChanged(int i) {

        }

        @Override public void onPageSelected(int position) {
            selectTab(position);
        }
    };
}
