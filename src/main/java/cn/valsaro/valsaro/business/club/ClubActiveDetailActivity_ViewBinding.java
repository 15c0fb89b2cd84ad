/*
 * Binds the views of a club activity detail screen to fields of a ClubActiveDetailActivity and
 * sends its clicks to that activity. The constructor finds each view in source by resource id and
 * stores it in a field of target. For the clickable views, it also installs a listener that
 * forwards to the target's single onClick(View). Every lookup is required, so a layout that lacks
 * one of these ids, or holds a different view type there, makes construction throw. The
 * constructor is marked for the UI thread and needs source to already contain the inflated layout.
 */
package cn.valsaro.valsaro.business.club;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ClubActiveDetailActivity_ViewBinding<T extends ClubActiveDetailActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * These fields hold the views that received click listeners, one field per clickable id. This
     * constructor stores them but never reads them again.
     */
    private View tvAttendView;
    private View llJoinManagerView;
    private View imgLeftView;
    private View imgRightView;
    private View tvRefuseView;
    private View tvPassView;
    private View llPassListView;

    @UiThread
    public ClubActiveDetailActivity_ViewBinding(final T target, View source) {
        // The base binding gets the same target and the context of source before any child view is
        // looked up.
        super(target, source.getContext());

        View view;
        // The quoted text is used only to name the field in the exception thrown when the id is
        // missing or the view is not an ImageView.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
        target.mTvTheme = Utils.findRequiredViewAsType(source, R.id.tvTheme, "field 'mTvTheme'", TextView.class);
        target.mTvMemberNum = Utils.findRequiredViewAsType(source, R.id.tvMemberNum, "field 'mTvMemberNum'", TextView.class);
        target.mLlAvatar = Utils.findRequiredViewAsType(source, R.id.llAvatar, "field 'mLlAvatar'", RelativeLayout.class);
        // This lookup is split into find and cast because the same view is needed both as a typed
        // field and as the view holding the listener.
        view = Utils.findRequiredView(source, R.id.tvAttend, "field 'mTvAttend' and method 'onClick'");
        target.mTvAttend = Utils.castView(view, R.id.tvAttend, "field 'mTvAttend'", TextView.class);
        tvAttendView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has run the pending
        // re-enable step. This keeps a fast double tap from calling onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this class calls the same onClick. The activity therefore has
                // to tell the clicks apart by the id of v.
                target.onClick(v);
            }
        });
        target.mTvDeadline = Utils.findRequiredViewAsType(source, R.id.tvDeadline, "field 'mTvDeadline'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'mTvTime'", TextView.class);
        target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'mTvLocation'", TextView.class);
        target.mTvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'mTvCost'", TextView.class);
        target.mTvPrize = Utils.findRequiredViewAsType(source, R.id.tvPrize, "field 'mTvPrize'", TextView.class);
        target.mTvPublisher = Utils.findRequiredViewAsType(source, R.id.tvPublisher, "field 'mTvPublisher'", TextView.class);
        target.mTvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'mTvDetail'", TextView.class);
        target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, "field 'mTvNotice'", TextView.class);
        target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'mLlBottom'", LinearLayout.class);
        // This view is both kept in a field and given a listener, which the description string
        // records as field and method.
        view = Utils.findRequiredView(source, R.id.llJoinManager, "field 'mLlJoinManager' and method 'onClick'");
        target.mLlJoinManager = Utils.castView(view, R.id.llJoinManager, "field 'mLlJoinManager'", LinearLayout.class);
        llJoinManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvJoinManager = Utils.findRequiredViewAsType(source, R.id.tvJoinManager, "field 'mTvJoinManager'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgRight, "field 'mImgRight' and method 'onClick'");
        target.mImgRight = Utils.castView(view, R.id.imgRight, "field 'mImgRight'", ImageView.class);
        imgRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", LinearLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // tvRefuse, tvPass and llPassList get only a listener and are not stored in fields on
        // target. Their descriptions name only the method, so a missing view reports the onClick
        // binding.
        view = Utils.findRequiredView(source, R.id.tvRefuse, "method 'onClick'");
        tvRefuseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPass, "method 'onClick'");
        tvPassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This is the last required lookup. If any earlier lookup fails, target keeps the fields
        // assigned before that failure, and the views after it get no listener.
        view = Utils.findRequiredView(source, R.id.llPassList, "method 'onClick'");
        llPassListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
