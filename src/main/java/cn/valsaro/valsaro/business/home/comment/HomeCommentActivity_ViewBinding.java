/*
 * Wires HomeCommentActivity's views and resources. The constructor first runs the superclass
 * binding with the source's context. It then finds each required view in source by id and stores
 * it on a target field. It gives seven of the views a debounced click listener that forwards to
 * target.onClick. Last, it loads two drawables and two colors into the target. Every view that
 * gets a listener is also kept in this binding's own fields. Two of them, llCommentPraise and
 * tvComment, are kept only here and never on the target.
 */
package cn.valsaro.valsaro.business.home.comment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class HomeCommentActivity_ViewBinding<T extends HomeCommentActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Each of these seven fields holds a view that gets a click listener below, including the two
     * that have no field on the target.
     */
    private View viewImgCommentHead;
    private View viewImgDetailMore;
    private View viewImgLeft;
    private View viewTvReply;
    private View viewTvPraise;
    private View viewLlCommentPraise;
    private View viewTvComment;

    @UiThread
    public HomeCommentActivity_ViewBinding(final T target, View source) {
        // The superclass gets the same context used below for resources and theme.
        super(target, source.getContext());

        View view;
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // findRequiredViewAsType throws if source has no view with this id or the view is not of
        // the given class. The quoted text names the field in that error.
        target.mImgPraise = Utils.findRequiredViewAsType(source, R.id.imgCommentPraise, "field 'mImgPraise'", ImageView.class);
        target.mTvPraiseTimes = Utils.findRequiredViewAsType(source, R.id.tvCommentPraiseTimes, "field 'mTvPraiseTimes'", TextView.class);
        // For a view that is both a field and a click source, the view is found once and cast
        // separately, and that same instance gets the listener. A failed lookup or cast stops
        // binding of everything after it.
        view = Utils.findRequiredView(source, R.id.imgCommentHead, "field 'mImgCommentHead' and method 'onClick'");
        target.mImgCommentHead = Utils.castView(view, R.id.imgCommentHead, "field 'mImgCommentHead'", CircleImageView.class);
        viewImgCommentHead = view;
        // All seven listeners call the same target.onClick, so that method must tell the sources
        // apart by the view it receives. The debouncing base class filters rapid repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mTvCommentName = Utils.findRequiredViewAsType(source, R.id.tvCommentName, "field 'mTvCommentName'", TextView.class);
        target.mTvCommentContent = Utils.findRequiredViewAsType(source, R.id.tvCommentContent, "field 'mTvCommentContent'", TextView.class);
        target.mTvCommentTime = Utils.findRequiredViewAsType(source, R.id.tvCommentTime, "field 'mTvCommentTime'", TextView.class);
        target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tvCommentCount, "field 'mTvCommentCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgDetailMore, "field 'mImgDetailMore' and method 'onClick'");
        target.mImgDetailMore = Utils.castView(view, R.id.imgDetailMore, "field 'mImgDetailMore'", ImageView.class);
        viewImgDetailMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        viewImgLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.tvReply, "field 'mTvReply' and method 'onClick'");
        target.mTvReply = Utils.castView(view, R.id.tvReply, "field 'mTvReply'", TextView.class);
        viewTvReply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tvPraise, "field 'mTvPraise' and method 'onClick'");
        target.mTvPraise = Utils.castView(view, R.id.tvPraise, "field 'mTvPraise'", TextView.class);
        viewTvPraise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mLlCommentCount = Utils.findRequiredViewAsType(source, R.id.llCommentCount, "field 'mLlCommentCount'", LinearLayout.class);
        // llCommentPraise and tvComment are click-only: they are looked up and given listeners but
        // never stored on the target, so the activity cannot reach them through a field.
        view = Utils.findRequiredView(source, R.id.llCommentPraise, "method 'onClick'");
        viewLlCommentPraise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tvComment, "method 'onClick'");
        viewTvComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Two drawables and two colors are resolved once, last, against the context's theme. They
        // are stored on the target for the activity's own use.
        target.mResLike = Utils.getDrawable(res, theme, R.drawable.nb_icon_like);
        target.mResDislike = Utils.getDrawable(res, theme, R.drawable.nb_icon_like_default);
        target.mColorTextDefault = Utils.getColor(res, theme, R.color.color_black_40);
        target.mColorTextSelect = Utils.getColor(res, theme, R.color.color_black);
    }

}
