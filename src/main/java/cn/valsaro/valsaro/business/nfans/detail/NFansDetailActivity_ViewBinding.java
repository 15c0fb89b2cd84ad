/*
 * Binds the detail activity's views, click handlers and resources to their fields when the
 * activity's view tree is available. Each required view is looked up by id and cast to its field
 * type, and a missing or wrongly typed view fails straight away with the field name in the
 * message. Every clickable view gets a debouncing listener that sends the view to the one
 * target.onClick method, so that method must branch on the view's id. Drawables and colours for
 * the like and title states are loaded at the end with the context's theme. The superclass takes
 * the target and context first.
 */
package cn.valsaro.valsaro.business.nfans.detail;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.libraries.widget.NBGridView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class NFansDetailActivity_ViewBinding<T extends NFansDetailActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Each field holds a view that was given a click listener here, so this binding keeps a
     * reference to every clickable view.
     */
    private View viewImgLeft;
    private View viewImgRight;
    private View viewImgAvatar;
    private View viewTvDelete;
    private View viewTvReply;
    private View viewTvPraise;
    private View viewTvSendComment;
    private View viewImgShare;
    private View viewTvAttention;
    private View viewLlMore;
    private View viewTvFlowSize;
    private View viewRlVideo;
    private View viewLlCollectCount;
    private View viewLlPraiseCount;
    private View viewLlCommentCount;

    @UiThread
    public NFansDetailActivity_ViewBinding(final T target, View source) {
        // The base binding receives the context from the source view, not the view itself.
        super(target, source.getContext());

        // A single local is reused for every view that needs both a field and a listener; it is
        // overwritten at each step.
        View view;
        // The description string names the field and the click method, so a missing imgLeft
        // reports both in the exception.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = butterknife.internal.Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        viewImgLeft = view;
        // The debouncing listener drops a click that comes while an earlier debounced click is
        // still pending, so a quick double tap reaches onClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The same pattern follows for imgRight: find, cast, keep, listen.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.imgRight, "field 'mImgRight' and method 'onClick'");
        target.mImgRight = butterknife.internal.Utils.castView(view, R.id.imgRight, "field 'mImgRight'", ImageView.class);
        viewImgRight = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views with no click binding are found and cast in a single call and no reference to them
        // is kept here.
        target.mTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        // The avatar is typed as CircleImageView, so the layout must use that widget for imgAvatar
        // or the cast fails.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.imgAvatar, "field 'mImgAvatar' and method 'onClick'");
        target.mImgAvatar = butterknife.internal.Utils.castView(view, R.id.imgAvatar, "field 'mImgAvatar'", CircleImageView.class);
        viewImgAvatar = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Name, time, content and deleted-info texts are display fields only.
        target.mTvUserName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mTvUserName'", TextView.class);
        target.mTvTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'mTvTime'", TextView.class);
        target.mTvContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'mTvContent'", TextView.class);
        target.mTvDeleteInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvDeleteInfo, "field 'mTvDeleteInfo'", TextView.class);
        target.mImgSingleImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgSingleImg, "field 'mImgSingleImg'", ImageView.class);
        // The multi-image list is bound as a plain RecyclerView; its adapter is not set here.
        target.mRvMultiImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rvMultiImg, "field 'mRvMultiImg'", RecyclerView.class);
        // Delete is clickable and goes to the same onClick as the other views.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvDelete, "field 'mTvDelete' and method 'onClick'");
        target.mTvDelete = butterknife.internal.Utils.castView(view, R.id.tvDelete, "field 'mTvDelete'", TextView.class);
        viewTvDelete = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvPraiseCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvPraiseCount, "field 'mTvPraiseCount'", TextView.class);
        target.mTvCommentCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvCommentCount, "field 'mTvCommentCount'", TextView.class);
        // The id vPager fills mViewPager; the binding follows ids, not field names.
        target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mViewPager'", ViewPager.class);
        // Reply and praise are clickable, and each is paired with an indicator view bound just
        // below.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvReply, "field 'mTvReply' and method 'onClick'");
        target.mTvReply = butterknife.internal.Utils.castView(view, R.id.tvReply, "field 'mTvReply'", TextView.class);
        viewTvReply = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvPraise, "field 'mTvPraise' and method 'onClick'");
        target.mTvPraise = butterknife.internal.Utils.castView(view, R.id.tvPraise, "field 'mTvPraise'", TextView.class);
        viewTvPraise = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The indicators are bound as plain Views, with no cast, because only View methods are
        // needed on them.
        target.mVReplyIndicator = butterknife.internal.Utils.findRequiredView(source, R.id.vReplyIndicator, "field 'mVReplyIndicator'");
        target.mVPraiseIndicator = butterknife.internal.Utils.findRequiredView(source, R.id.vPraiseIndicator, "field 'mVPraiseIndicator'");
        // The id edtComment fills the field mEdtContent.
        target.mEdtContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edtComment, "field 'mEdtContent'", EditText.class);
        // The send button gets a debounced listener, so a quick double tap sends one click.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvSendComment, "field 'mTvSendComment' and method 'onClick'");
        target.mTvSendComment = butterknife.internal.Utils.castView(view, R.id.tvSendComment, "field 'mTvSendComment'", TextView.class);
        viewTvSendComment = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // NBGridView is a custom widget type, and the layout must match it for the cast to pass.
        target.mNBGridView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nbGridView, "field 'mNBGridView'", NBGridView.class);
        target.mImgPraise = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgPraise, "field 'mImgPraise'", ImageView.class);
        target.mImgCollect = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgCollect, "field 'mImgCollect'", ImageView.class);
        // Share, attention and the more-area follow the click pattern, all going to onClick.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.imgShare, "field 'mImgShare' and method 'onClick'");
        target.mImgShare = butterknife.internal.Utils.castView(view, R.id.imgShare, "field 'mImgShare'", ImageView.class);
        viewImgShare = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvAttention, "field 'mTvAttention' and method 'onClick'");
        target.mTvAttention = butterknife.internal.Utils.castView(view, R.id.tvAttention, "field 'mTvAttention'", TextView.class);
        viewTvAttention = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mImgPrime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgPrime, "field 'mImgPrime'", ImageView.class);
        // llMore is cast to LinearLayout, so changing its layout type means changing this field's
        // type too.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llMore, "field 'mLlMore' and method 'onClick'");
        target.mLlMore = butterknife.internal.Utils.castView(view, R.id.llMore, "field 'mLlMore'", LinearLayout.class);
        viewLlMore = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The id tv_flow_size is bound to the field mVideoSize and is also clickable.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_flow_size, "field 'mVideoSize' and method 'onClick'");
        target.mVideoSize = butterknife.internal.Utils.castView(view, R.id.tv_flow_size, "field 'mVideoSize'", TextView.class);
        viewTvFlowSize = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The video container is a clickable RelativeLayout; its duration and cover image are
        // bound just after it as display fields.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rlVideo, "field 'mRlVideo' and method 'onClick'");
        target.mRlVideo = butterknife.internal.Utils.castView(view, R.id.rlVideo, "field 'mRlVideo'", RelativeLayout.class);
        viewRlVideo = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvDuration = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'mTvDuration'", TextView.class);
        target.mImgVideo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgVideo, "field 'mImgVideo'", ImageView.class);
        // The tag row and its list are bound for display only.
        target.mLlTag = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llTag, "field 'mLlTag'", LinearLayout.class);
        target.mRvTag = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rvTag, "field 'mRvTag'", RecyclerView.class);
        // The three count areas are found only to attach listeners, with no field in the target,
        // so their description mentions only the method.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llCollectCount, "method 'onClick'");
        viewLlCollectCount = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The praise-count area follows the same listener-only pattern.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llPraiseCount, "method 'onClick'");
        viewLlPraiseCount = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The comment-count area is the last listener-only binding.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llCommentCount, "method 'onClick'");
        viewLlCommentCount = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Resources and theme are taken from the source view's context so theme-dependent values
        // resolve against it.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // The liked and default like icons are loaded here so the activity can switch between
        // them.
        target.mResLike = butterknife.internal.Utils.getDrawable(res, theme, R.drawable.nb_icon_like);
        target.mResDislike = butterknife.internal.Utils.getDrawable(res, theme, R.drawable.nb_icon_like_default);
        // The default and selected title colours are resolved with the theme.
        target.mColorTextDefault = butterknife.internal.Utils.getColor(res, theme, R.color.color_title_default);
        target.mColorTextSelect = butterknife.internal.Utils.getColor(res, theme, R.color.color_title_select);
    }
}
