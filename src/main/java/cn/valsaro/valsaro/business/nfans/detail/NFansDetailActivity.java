/*
 * Shows one feed in detail. initView reads feed_id and an optional bundle from the launching
 * intent, builds the comment and praise tabs, creates NFansPresenter and asks it to load the feed.
 * The presenter answers through the NFansView callbacks below, starting with showFeedInfo. Taps in
 * onClick go to the presenter, and each success callback updates infoBean and the views locally,
 * sometimes reloading the feed. When the intent carried a bundle, changes are posted on RxBus as
 * NFansEvent objects holding the updated bean under "infobean", while a subscription made in
 * initView reacts to incoming events.
 */
package cn.valsaro.valsaro.business.nfans.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.util.DateUtils;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.libraries.util.ViewUtils;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.libraries.widget.NBGridView;
import cn.valsaro.libraries.widget.viewpager.TabFragmentAdapter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.NFansManager;
import cn.valsaro.valsaro.business.nfans.adapter.NFansImageAdapter;
import cn.valsaro.valsaro.business.nfans.adapter.NFansTagAdapter;
import cn.valsaro.valsaro.business.nfans.presenter.NFansEvent;
import cn.valsaro.valsaro.business.nfans.presenter.NFansPresenter;
import cn.valsaro.valsaro.business.nfans.presenter.NFansView;
import cn.valsaro.valsaro.business.nfans.main.NFansTagVideoActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.image.ImageGalleryActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.ImageBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.TagBean;
import cn.valsaro.valsaro.config2.session.AccountManager;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.functions.Action1;

/**
 * NFans详情
 */
public class NFansDetailActivity extends BaseActivity implements NFansView {

    /**
     * Feed on screen. It is null until the presenter first calls showFeedInfo, is replaced on each
     * reload, and is changed in place by the action callbacks before being posted on RxBus.
     */
    private NFansInfoBean infoBean;
    /**
     * RxBus subscription opened in initView and released in onDestroy.
     */
    private Subscription subscription;
    private String feedId;
    /**
     * Index of the tab to open. setupViewPager reads it while it still holds its default 0 and
     * then sets it to 0, so the pager starts on the comment tab.
     */
    private int currentPage;
    private Context context;
    /**
     * Bundle extra from the launching intent, or null. The more-options menu reads feed_position
     * and feed_type from it, and every posted NFansEvent reuses this same bundle, so each event
     * carries the opener's keys plus the latest "infobean".
     */
    private Bundle bundle;
    NFansPresenter presenter;
    NFansCommentFragment commentFragment;
    NFansPraiseFragment praiseFragment;

    @BindView(R.id.imgPrime)
    ImageView mImgPrime;
    @BindView(R.id.imgAvatar)
    CircleImageView mImgAvatar;
    @BindView(R.id.tvUserName)
    TextView mTvUserName;
    @BindView(R.id.tvTime)
    TextView mTvTime;
    @BindView(R.id.tvAttention)
    TextView mTvAttention;
    @BindView(R.id.llMore)
    LinearLayout mLlMore;
    @BindView(R.id.tvContent)
    TextView mTvContent;
    @BindView(R.id.tvDeleteInfo)
    TextView mTvDeleteInfo;
    @BindView(R.id.imgVideo)
    ImageView mImgVideo;
    @BindView(R.id.imgSingleImg)
    ImageView mImgSingleImg;
    @BindView(R.id.nbGridView)
    NBGridView mNBGridView;
    @BindView(R.id.rvMultiImg)
    RecyclerView mRvMultiImg;
    @BindView(R.id.tvDuration)
    TextView mTvDuration;
    @BindView(R.id.rlVideo)
    RelativeLayout mRlVideo;
    @BindView(R.id.tv_flow_size)
    TextView mVideoSize;
    @BindView(R.id.rvTag)
    RecyclerView mRvTag;
    @BindView(R.id.llTag)
    LinearLayout mLlTag;
    @BindView(R.id.tvReply)
    TextView mTvReply;
    @BindView(R.id.tvPraise)
    TextView mTvPraise;
    @BindView(R.id.vReplyIndicator)
    View mVReplyIndicator;
    @BindView(R.id.vPraiseIndicator)
    View mVPraiseIndicator;
    @BindView(R.id.vPager)
    ViewPager mViewPager;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.imgRight)
    ImageView mImgRight;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgPraise)
    ImageView mImgPraise;
    @BindView(R.id.tvPraiseCount)
    TextView mTvPraiseCount;
    @BindView(R.id.imgCollect)
    ImageView mImgCollect;
    @BindView(R.id.tvCommentCount)
    TextView mTvCommentCount;
    @BindView(R.id.imgShare)
    ImageView mImgShare;
    @BindView(R.id.tvDelete)
    TextView mTvDelete;
    @BindView(R.id.edtComment)
    EditText mEdtContent;
    @BindView(R.id.tvSendComment)
    TextView mTvSendComment;

    @BindColor(R.color.color_title_default)
    int mColorTextDefault;
    @BindColor(R.color.color_title_select)
    int mColorTextSelect;
    @BindDrawable(R.drawable.nb_icon_like)
    Drawable mResLike;
    @BindDrawable(R.drawable.nb_icon_like_default)
    Drawable mResDislike;
    /**
     * Confirmation dialog for deleting the feed, rebuilt on every tap of the delete button.
     */
    AlertDialog deleteDialog;

    /**
     * These hold color resource ids, not resolved colors; selectTab passes them to
     * setSkinTextColor.
     */
    int tabColorDefault = R.color.color_title_default;
    int tabColorSelect = R.color.color_title_select;
    /**
     * Position of the comment being replied to, or -1 for a plain comment on the feed. The reply
     * event sets it, clearCommentInput and the comment-count button reset it, and sending reads
     * it.
     */
    private int replyPosition = -1;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nfans_detail_v2;
    }

    /**
     * Runs once the layout is bound. If feed_id is missing or empty it returns right after
     * disabling the send button, so no tabs, presenter, subscription or text watcher are set up
     * and nothing is loaded.
     */
    @Override
    public void initView() {
        context = this;
        Intent intent = getIntent();
        feedId = intent.getStringExtra("feed_id");
        bundle = intent.getBundleExtra("bundle");

        // Stays disabled until the text watcher below sees non-blank input.
        mTvSendComment.setEnabled(false);
        if (StringUtils.isEmpty(feedId)) return;
        mImgRight.setVisibility(View.INVISIBLE);
        mTvTitle.setText(context.getString(R.string.nfans_detail_title));
        // A Chinese locale gets one prime badge drawable and every other locale gets the English
        // variant.
        if (LocaleUtils.isChinese()) {
            mImgPrime.setImageResource(R.drawable.nb_nfans_prime);
        } else {
            mImgPrime.setImageResource(R.drawable.nb_nfans_prime_en);
        }

        // The pager and both fragments must exist before loadFeedInfo, because showFeedInfo hands
        // the comment and praise lists to the fragments.
        setupViewPager();

        presenter = new NFansPresenter(this);
        presenter.loadFeedInfo(feedId);

        // Returning false leaves the touch unconsumed, so child views still receive it; any touch
        // on the main layout also hides the keyboard.
        findViewById(R.id.llMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager, NFansDetailActivity.this);
                return false;
            }
        });

        // event type 2: reply to a comment, 4: feed deleted
        subscription = RxBus.getInstance().toObservable(NFansEvent.class).subscribe(new Action1<NFansEvent>() {
            @Override
            public void call(NFansEvent event) {
                if (event.getType() == 2) {
                    if (event.getBundle() == null) {
                        return;
                    } else {
                        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, NFansDetailActivity.this);
                        NFansInfoBean.CommentBean commentBean = (NFansInfoBean.CommentBean) event.getBundle().getSerializable("comment");
                        int position = event.getBundle().getInt("position", -1);
                        // Replying is only offered for other users' comments. For example, another
                        // user's comment at position 3 focuses the input, sets the hint to the
                        // reply prefix plus that user's name, and stores 3 in replyPosition.
                        // Tapping your own comment restores the default hint and returns to a
                        // plain comment. Either way the presenter then shows the options for that
                        // comment.
                        if (!commentBean.getUid().equals(BaseApplication.userManager.getUid())) {
                            mEdtContent.setFocusable(true);
                            mEdtContent.setFocusableInTouchMode(true);
                            mEdtContent.requestFocus();
                            mEdtContent.setHint(context.getString(R.string.home_detail_comment_reply) + ":" + commentBean.getUsername());

                            replyPosition = position;
                        } else {
                            mEdtContent.setHint(context.getString(R.string.video_write_comment_hint));
                            replyPosition = -1;
                        }

                        presenter.showCommentOptions(context, commentBean, -1, position);
                    }
                } else if (event.getType() == 4) {
                    // Only a deletion event that carries a bundle closes this screen.
                    if (event.getBundle() == null) return;
                    finish();
                }
            }
        });

        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Whitespace-only text counts as empty: "  " trims to "" and keeps the send button
            // disabled, while " hi " enables it.
            @Override
            public void afterTextChanged(Editable s) {
                if (mEdtContent != null)
                    mTvSendComment.setEnabled(!TextUtils.isEmpty(mEdtContent.getText().toString().trim()));
            }
        });
    }

    /**
     * Builds a two-page pager: page 0 holds the comment list and page 1 the praise list, and
     * selectTab relies on this order.
     */
    private void setupViewPager() {
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        commentFragment = NFansCommentFragment.newInstance("69", "262", 1);
        praiseFragment = NFansPraiseFragment.newInstance("69", "262", 1);
        adapter.addFragment(commentFragment, null);
        adapter.addFragment(praiseFragment, null);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentPage);
        // This listener keeps the tab headers in step when the user swipes between pages.
        mViewPager.addOnPageChangeListener(pageChangeListener);

        currentPage = 0;
        selectTab(currentPage);
    }

    @OnClick({2131296663, 2131296860, 2131297038, 2131297870, 2131297534, 2131297615, 2131296863, 2131297007,
            2131296736, 2131296584, 2131297843, 2131297800, 2131296726, 2131297976, 2131297331})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAttention:
                presenter.follow(infoBean.getUid());
                break;
            case R.id.tvReply:
                selectTab(0);
                break;
            case R.id.tvPraise:
                selectTab(1);
                break;
            case R.id.tvSendComment:
                String content = mEdtContent.getText().toString().trim();
                if (StringUtils.isEmpty(content)) return;
                // A replyPosition of -1 sends a plain comment. Any other value is passed as the
                // last argument, so the presenter gets the position of the comment being answered.
                if (replyPosition == -1) {
                    presenter.sendComment(infoBean, content, -1, -1, -1);
                } else {
                    presenter.sendComment(infoBean, content, -1, -1, replyPosition);
                }
                break;
            case R.id.imgLeft:
                finish();
                break;
            case R.id.imgAvatar:
                // The author's page opens only once the feed has loaded.
                if (infoBean != null)
                    BaseApplication.userManager.openUserPage(infoBean.getUid(), infoBean.getUsername());
                break;
            case R.id.llMore:
                if (bundle != null) {
                    // When the opener did not set them, feed_position falls back to 0 and
                    // feed_type to -1.
                    int feedPosition = bundle.getInt("feed_position");
                    int feedType = bundle.getInt("feed_type", -1);
                    presenter.showMoreOptions(context, feedType, infoBean, feedPosition);
                }
                break;
            // Praise and collect pass -1 for both positions; their results come back in onPraise
            // and onCollectStatusChanged.
            case R.id.llPraiseCount:
                presenter.praise(infoBean, -1, -1);
                break;
            case R.id.llCollectCount:
                presenter.collect(infoBean, -1, -1);
                break;
            case R.id.llCommentCount:
                // Writing a comment needs a logged-in user; otherwise the login flow starts and
                // nothing else happens. A logged-in user gets a fresh plain comment, dropping any
                // pending reply target.
                if (!BaseApplication.userManager.isLogin()) {
                    BaseApplication.userManager.login();
                    return;
                } else {
                    mEdtContent.setHint(context.getString(R.string.video_write_comment_hint));
                    replyPosition = -1;
                    showKeyboard();
                }
                break;
            case R.id.tvDelete:
                // Deleting asks for confirmation first. Only the positive button calls the
                // presenter, and a successful delete arrives in onFeedDeleted.
                deleteDialog = new AlertDialog.Builder(context).setGravity(Gravity.CENTER)
                        .setMessage(context.getString(R.string.nfans_delete_moment_tip))
                        .setPositiveButton(context.getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.deleteFeed(infoBean.getFeedsId(), -1);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                            // The cancel listener does nothing itself.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                deleteDialog.show();
                break;
            case R.id.imgRight:
            case R.id.imgShare:
                // Sharing is ignored until the feed has loaded and, like commenting, requires
                // login.
                if (infoBean == null) return;
                if (!BaseApplication.userManager.isLogin()) {
                    BaseApplication.userManager.login();
                    return;
                } else {
                    presenter.share(context, infoBean);
                }
                break;
        }
    }

    /**
     * Schedules a one-shot task 200 ms later on a Timer thread. The task asks the input method to
     * show the keyboard for the comment field with SHOW_FORCED.
     */
    public void showKeyboard() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           public void run() {
                               InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                               imm.showSoftInput(mEdtContent, InputMethodManager.SHOW_FORCED);
                           }
                       }
                , 200);
    }

    /**
     * Returns the comment field to its idle state after a send: default hint, empty text, no reply
     * target and a hidden keyboard. Emptying the text also makes the text watcher disable the send
     * button again.
     */
    public void clearCommentInput() {
        mEdtContent.setHint(context.getString(R.string.video_write_comment_hint));
        mEdtContent.setText("");
        replyPosition = -1;
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
    }

    /**
     * Moves the pager without animation and styles the two tab headers: 0 marks the comment tab
     * and 1 the praise tab. Any other position still moves the pager but leaves the headers
     * unchanged.
     */
    public void selectTab(int position) {
        mViewPager.setCurrentItem(position, false);
        switch (position) {
            case 0:
                mVReplyIndicator.setVisibility(View.VISIBLE);
                mVPraiseIndicator.setVisibility(View.GONE);
                setSkinTextColor(mTvReply, tabColorSelect);
                setSkinTextColor(mTvPraise, tabColorDefault);
                break;
            case 1:
                mVReplyIndicator.setVisibility(View.GONE);
                mVPraiseIndicator.setVisibility(View.VISIBLE);
                setSkinTextColor(mTvReply, tabColorDefault);
                setSkinTextColor(mTvPraise, tabColorSelect);
                break;
            default:
                break;
        }
    }

    /**
     * Sends swipes through selectTab, so the headers match the page the user swiped to.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Leaving the screen stops any playing video and hides the keyboard.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
    }

    @Override
    public void onBackPressed() {
        // If the video player handles the back press itself, the activity stays open.
        if (JCVideoPlayer.backPress())
            return;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The bus subscription is dropped before super.onDestroy, so later NFansEvent posts no
        // longer run this activity's handler.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Renders the whole feed from the presenter's result and stores it in infoBean. It runs again
     * after reloads and from onPraise, so each step sets visibility for both outcomes instead of
     * relying on the initial layout state.
     */
    @Override
    public void showFeedInfo(final NFansInfoBean feedInfo) {
        infoBean = feedInfo;

        ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder().url(feedInfo.getAvatar())
                .placeholder(R.drawable.nb_default_header).into(mImgAvatar).build());
        String userName = feedInfo.getUsername();
        mTvUserName.setText(userName);
        // createDate arrives as a numeric string, which is parsed to a long before DateUtils
        // formats it.
        mTvTime.setText(DateUtils.formatTime(Long.parseLong(feedInfo.getCreateDate())));

        // The follow button is hidden when the author is already followed (status 1) or is the
        // logged-in user.
        if (infoBean.getFollowStatus() == 1 || TextUtils.equals(infoBean.getUid(), BaseApplication.userManager.getUid())) {
            mTvAttention.setVisibility(View.GONE);
        } else {
            mTvAttention.setVisibility(View.VISIBLE);
        }

        // The prime badge shows for any prime status other than 0.
        if (infoBean.getPrimeStatus() == 0) {
            mImgPrime.setVisibility(View.GONE);
        } else {
            mImgPrime.setVisibility(View.VISIBLE);
        }

        // Tab titles put the counts into format strings; for example, a commentNum of 12 fills the
        // reply title's placeholder with 12.
        mTvReply.setText(getString(R.string.home_detail_comment_reply_title, feedInfo.getCommentNum()));
        mTvPraise.setText(getString(R.string.home_detail_comment_praise_title, feedInfo.getPraiseNum()));

        // A deleted value of "0" means the feed is live and rendered in full. Any other value
        // switches to the deleted layout in the else branch.
        if (infoBean.getDeleted().equals("0")) {
            mImgShare.setEnabled(true);
            findViewById(R.id.llSendComment).setVisibility(View.VISIBLE);
            // The more-options menu is only shown to manager accounts, though a non-empty tag list
            // further down hides it again.
            if (BaseApplication.userManager.isManager())
                mLlMore.setVisibility(View.VISIBLE);
            else
                mLlMore.setVisibility(View.GONE);

            // Empty content hides the text view entirely.
            if (!StringUtils.isEmpty(feedInfo.getContent())) {
                mTvContent.setText(feedInfo.getContent());
                mTvContent.setVisibility(View.VISIBLE);
            } else {
                mTvContent.setVisibility(View.GONE);
            }
            mTvDeleteInfo.setVisibility(View.GONE);

            if (feedInfo.isPraise())
                setSkinImage(mImgPraise, R.drawable.nb_icon_like);
            else
                setSkinImage(mImgPraise, R.drawable.nb_icon_like_default);
            if (feedInfo.getCollectStatus() == 1) {
                setSkinImage(mImgCollect, R.drawable.nb_icon_collect);
            } else {
                setSkinImage(mImgCollect, R.drawable.nb_icon_collect_default);
            }

            // Only the author sees the delete button.
            if (feedInfo.getUid().equals(BaseApplication.userManager.getUid()))
                mTvDelete.setVisibility(View.VISIBLE);
            else
                mTvDelete.setVisibility(View.GONE);

            // imageList keeps the picture URLs in order and is captured by the gallery click
            // handlers below.
            List<ImageBean> picList = feedInfo.getPicList();
            int mamImg = picList.size();
            final List<String> imageList = new ArrayList<>();
            for (int i = 0; i < mamImg; i++) {
                imageList.add(picList.get(i).getImgUrl());
            }
            // Feed types 3 and 4 show their first picture as a video cover further down, so both
            // image views stay hidden for them, as they do for a feed with no pictures.
            if (infoBean.getFeedsType() == 3 || infoBean.getFeedsType() == 4 || mamImg <= 0) {
                mImgSingleImg.setVisibility(View.GONE);
                mRvMultiImg.setVisibility(View.GONE);
            } else {
                if (picList.size() == 1) {
                    mImgSingleImg.setVisibility(View.VISIBLE);
                    mRvMultiImg.setVisibility(View.GONE);
                    ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder()
                            .url(picList.get(0).getImgUrl()).placeholder(R.drawable.nb_img_default).into(mImgSingleImg).build());
                    // Width and height come as strings. When both are numeric, for example "1080"
                    // and "720", the view is resized with 1080 and 720, and the image is loaded
                    // again into the returned view with an error placeholder. If either is not
                    // numeric, or parseInt fails on a value beyond the int range, the first
                    // unsized load stays.
                    String width = picList.get(0).getWidth();
                    String height = picList.get(0).getHeight();
                    if (StringUtils.isNumber(width) && StringUtils.isNumber(height)) {
                        try {
                            ImageView imageView = ViewUtils.resizeImageView(context, mImgSingleImg, Integer.parseInt(width), Integer.parseInt(height));
                            ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder()
                                    .url(picList.get(0).getImgUrl()).placeholder(R.drawable.nb_img_default)
                                    .error(R.drawable.nb_img_default).into(imageView).build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mImgSingleImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentImg = new Intent();
                            Bundle bundleImg = new Bundle();
                            // For a single picture the gallery gets the full URL list and starts
                            // at index 0.
                            bundleImg.putSerializable("imgList", (Serializable) imageList);
                            bundleImg.putInt("selectNum", 0);
                            intentImg.putExtras(bundleImg);
                            intentImg.setClass(context, ImageGalleryActivity.class);
                            context.startActivity(intentImg);
                        }
                    });
                } else {
                    mImgSingleImg.setVisibility(View.GONE);
                    mRvMultiImg.setVisibility(View.VISIBLE);
                    NFansImageAdapter imageAdapter = new NFansImageAdapter(context, imageList);
                    // The grid has three columns, so five pictures lay out as a row of three and a
                    // row of two.
                    mRvMultiImg.setLayoutManager(new GridLayoutManager(context, 3));
                    mRvMultiImg.setAdapter(imageAdapter);
                    imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                            Intent intentImg = new Intent();
                            Bundle bundleImg = new Bundle();
                            bundleImg.putSerializable("imgList", (Serializable) imageList);
                            // The tapped grid position becomes the gallery's starting index.
                            bundleImg.putInt("selectNum", position);
                            intentImg.putExtras(bundleImg);
                            intentImg.setClass(context, ImageGalleryActivity.class);
                            context.startActivity(intentImg);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                            return false;
                        }
                    });
                }
            }
            // Feed types 3 and 4 use the first picture as the cover, and an empty URL is passed to
            // the loader when there are no pictures.
            if (infoBean.getFeedsType() == 3 || infoBean.getFeedsType() == 4) {
                mRlVideo.setVisibility(View.VISIBLE);
                if (picList.size() >= 1) {
                    ImageBean imageBean = picList.get(0);
                    ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder()
                            .url(imageBean.getImgUrl()).into(mImgVideo).build());
                } else {
                    ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder().url("").into(mImgVideo).build());
                }

                // The duration is shown exactly as the bean provides it.
                mTvDuration.setText(feedInfo.getVideoDuration());

                String flow_str = context.getResources().getString(R.string.nfans_video_flow);
                String flow_tip = context.getResources().getString(R.string.nfans_video_flow_content);
                // the video size is only shown on a mobile (non-wifi) connection
                if (infoBean.getVideoSize() != null) {
                    String videoSize = StringUtils.formatSize(infoBean.getVideoSize());
                    // The condition is true only when a network is available and it is not Wi-Fi;
                    // with no network or on Wi-Fi the size label is hidden.
                    if (!(NetworkUtils.isNetworkAvailable(context) && !JCUtils.isWifiConnected(context))) {
                        mVideoSize.setVisibility(View.GONE);
                    } else {
                        mVideoSize.setVisibility(View.VISIBLE);
                        mVideoSize.setText(Html.fromHtml(String.format(flow_str, videoSize)));
                    }
                    // The click listener is built from the video URL and the flow tip text filled
                    // with the formatted size.
                    mRlVideo.setOnClickListener(NFansManager.getInstance().createVideoClickListener(context, infoBean.getVideoUrl(), String.format(flow_tip, videoSize)));
                } else {
                    // Without a known size the same network check applies, and the text is
                    // formatted with "0" as the size.
                    if (!(NetworkUtils.isNetworkAvailable(context) && !JCUtils.isWifiConnected(context))) {
                        mVideoSize.setVisibility(View.GONE);
                    } else {
                        mVideoSize.setVisibility(View.VISIBLE);
                        mVideoSize.setText(Html.fromHtml(String.format(flow_tip, "0")));
                    }
                    mRlVideo.setOnClickListener(NFansManager.getInstance().createVideoClickListener(context, infoBean.getVideoUrl(), String.format(flow_tip, "0")));
                }
            } else {
                mRlVideo.setVisibility(View.GONE);
            }

            final List<TagBean> tagList = feedInfo.getTagList();
            if (tagList != null && tagList.size() > 0) {
                mLlTag.setVisibility(View.VISIBLE);
                // A tag list hides the more-options menu even for managers, overriding the
                // visibility set above.
                mLlMore.setVisibility(View.GONE);
                NFansTagAdapter tagAdapter = new NFansTagAdapter(context, tagList, "");
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRvTag.setLayoutManager(manager);
                mRvTag.setAdapter(tagAdapter);
                mRvTag.setItemAnimator(null);
                tagAdapter.notifyDataSetChanged();
                // Tapping a tag opens NFansTagVideoActivity with the tag's id and name; item data
                // that is not a TagBean is ignored.
                tagAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                        if (data instanceof TagBean) {
                            Intent intent = new Intent(context, NFansTagVideoActivity.class);
                            TagBean bean = (TagBean) data;
                            intent.putExtra("tag_id", bean.getTagId());
                            intent.putExtra("tag_name", bean.getTagName());
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                        return false;
                    }
                });
            } else mLlTag.setVisibility(View.GONE);

            // Lists go to the fragments only when present, so a null list leaves a fragment's
            // earlier content in place.
            if (infoBean.getCommentList() != null) {
                commentFragment.showComments(infoBean.getCommentList(), 2);
            }
            if (infoBean.getPraiseList() != null) {
                praiseFragment.showPraises(infoBean.getPraiseList(), 2);
            }
        } else {
            // A deleted feed hides the send bar, the operation bar and the comment detail area,
            // and shows the deleted notice in place of the content.
            findViewById(R.id.llSendComment).setVisibility(View.GONE);
            findViewById(R.id.llOperate).setVisibility(View.GONE);
            findViewById(R.id.llCommentDetail).setVisibility(View.GONE);
            mTvContent.setVisibility(View.GONE);
            mTvDeleteInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not used by this screen; left empty.
     */
    @Override
    public void onListLoaded(int idx, List<NFansInfoBean> res, int status) {

    }

    /**
     * Called after a comment is accepted. The new comment gets the current time and the user's
     * stored avatar, or "" when none is stored, and goes in at index 0 so it appears first; the
     * count rises by one, for example from 12 to 13. Listeners get a type 3 event, the input is
     * cleared, and the feed is reloaded so showFeedInfo redraws from the presenter's copy.
     */
    @Override
    public void onCommentSent(NFansInfoBean.CommentBean res, int status, int idx) {
        res.setCreateDate(DateUtils.getCurrentTime());
        infoBean.setCommentNum(infoBean.getCommentNum() + 1);
        infoBean.setCommentAll(true);
        res.setAvatar(!StringUtils.isEmpty(AccountManager.getInstance(context).getAvatar()) ? AccountManager.getInstance(context).getAvatar() : "");
        infoBean.getCommentList().add(0, res);

        if (bundle != null) {
            NFansEvent event = new NFansEvent();
            event.setType(3);
            bundle.putSerializable("infobean", infoBean);
            event.setBundle(bundle);
            RxBus.getInstance().post(event);
        }
        clearCommentInput();

        presenter.loadFeedInfo(feedId);
    }

    /**
     * Called after a comment is deleted. The status argument is the index removed from both the
     * bean's comment list and the comment fragment's adapter list, so those two lists must stay in
     * the same order. The count drops by one, the reply tab title is refreshed, and a type 3 event
     * is posted.
     */
    @Override
    public void onCommentDeleted(int idx, int status) {
        infoBean.getCommentList().remove(status);
        infoBean.setCommentNum(infoBean.getCommentNum() - 1);
        commentFragment.getAdapter().getDataList().remove(status);
        commentFragment.getAdapter().notifyDataSetChanged();

        mTvReply.setText(getString(R.string.home_detail_comment_reply_title, infoBean.getCommentNum()));

        if (bundle != null) {
            NFansEvent event = new NFansEvent();
            event.setType(3);
            bundle.putSerializable("infobean", infoBean);
            event.setBundle(bundle);
            RxBus.getInstance().post(event);
        }
    }

    /**
     * Posts a type 4 event carrying the intent's bundle, when there is one, before closing the
     * screen.
     */
    @Override
    public void onFeedDeleted(int idx) {
        if (bundle != null) {
            NFansEvent event = new NFansEvent();
            event.setType(4);
            event.setBundle(bundle);
            RxBus.getInstance().post(event);
        }
        finish();
    }

    /**
     * Called after a praise succeeds. It marks the feed praised, raises the count by one (for
     * example 7 to 8) and refreshes the praise tab title. The user's own PraiseBean goes to the
     * front of the praise list. With a stored avatar the screen is redrawn from the local bean;
     * without one the presenter reloads the feed instead.
     */
    @Override
    public void onPraise(int idx, int status) {
        int praiseCount = infoBean.getPraiseNum();
        infoBean.setPraise(true);
        infoBean.setPraiseNum(praiseCount + 1);
        mImgPraise.setImageDrawable(mResLike);
        setSkinImage(mImgPraise, R.drawable.nb_icon_like);
        mTvPraise.setText(getString(R.string.home_detail_comment_praise_title, infoBean.getPraiseNum()));

        NFansInfoBean.PraiseBean praiseBean = new NFansInfoBean.PraiseBean();
        praiseBean.setUid(BaseApplication.userManager.getUid());
        praiseBean.setUsername(BaseApplication.userManager.getUsername());
        if (!StringUtils.isEmpty(AccountManager.getInstance(context).getAvatar())) {
            praiseBean.setAvatar(AccountManager.getInstance(context).getAvatar());
            infoBean.getPraiseList().add(0, praiseBean);
            showFeedInfo(infoBean);
        } else {
            praiseBean.setAvatar("");
            infoBean.getPraiseList().add(0, praiseBean);
            presenter.loadFeedInfo(feedId);
        }

        if (bundle != null) {
            NFansEvent event = new NFansEvent();
            event.setType(3);
            bundle.putSerializable("infobean", infoBean);
            event.setBundle(bundle);
            RxBus.getInstance().post(event);
        }
    }

    /**
     * res is the new collect status: 1 shows the collected icon and any other value the default
     * one. The status is stored in the bean and posted in a type 3 event.
     */
    @Override
    public void onCollectStatusChanged(int idx, int res, int status) {
        infoBean.setCollectStatus(res);
        if (res == 1) {
            setSkinImage(mImgCollect, R.drawable.nb_icon_collect);
        } else {
            setSkinImage(mImgCollect, R.drawable.nb_icon_collect_default);
        }

        if (bundle != null) {
            NFansEvent event = new NFansEvent();
            event.setType(3);
            bundle.putSerializable("infobean", infoBean);
            event.setBundle(bundle);
            RxBus.getInstance().post(event);
        }
    }

    /**
     * A successful follow hides the follow button, marks the bean followed and stores the uid
     * argument as the bean's uid. The event uses type 5 and adds "operate" = "follow" to the
     * bundle beside the bean.
     */
    @Override
    public void onFollowed(String uid) {
        mTvAttention.setVisibility(View.GONE);
        infoBean.setFollowStatus(1);
        infoBean.setUid(uid);

        if (bundle != null) {
            NFansEvent event = new NFansEvent();
            event.setType(5);
            bundle.putSerializable("infobean", infoBean);
            bundle.putSerializable("operate", "follow");
            event.setBundle(bundle);
            RxBus.getInstance().post(event);
        }
    }

    /**
     * Flips the top flag locally: 1 becomes 0 and any other value becomes 1. No view changes and
     * no event is posted.
     */
    @Override
    public void toggleTop(int idx) {
        infoBean.setIsTop(infoBean.getIsTop() == 1 ? 0 : 1);
    }

    /**
     * Flips the prime mark: 0 becomes 1 and shows the badge, and any other value becomes 0 and
     * hides it. Listeners receive the bean in a type 3 event.
     */
    @Override
    public void togglePrime(int idx) {
        if (infoBean.getPrimeStatus() == 0) {
            infoBean.setPrimeStatus(1);
            mImgPrime.setVisibility(View.VISIBLE);
        } else {
            infoBean.setPrimeStatus(0);
            mImgPrime.setVisibility(View.GONE);
        }

        if (bundle != null) {
            NFansEvent event = new NFansEvent();
            event.setType(3);
            bundle.putSerializable("infobean", infoBean);
            event.setBundle(bundle);
            RxBus.getInstance().post(event);
        }
    }

    /**
     * Empty; this screen takes nothing from the activity component.
     */
    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * Lets the presenter close the screen.
     */
    @Override
    public void close() {
        finish();
    }

    /**
     * Empty; no loading indicator is managed here.
     */
    @Override
    public void onLoadingDone() {

    }
}
