/*
 * Wires AttentMainActivity's views for ButterKnife. The constructor looks up each required view in
 * source, casts it to the field's type and stores it on the target. It also attaches click
 * listeners that forward to target.onClick for the back image and both tab headers. The base
 * binding receives the target and the source's context before any lookup.
 */
package cn.valsaro.valsaro.business.attent.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.NoSlidingViewPager;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class AttentMainActivity_ViewBinding<T extends AttentMainActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Keep the three views that received click listeners.
     */
    private View mImgLeftView;
    private View mLlSubTitleLeftView;
    private View mLlSubTitleRightView;

    @UiThread
    public AttentMainActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        // findRequiredView throws when the id is absent from source; the description string names
        // the field and method for that error.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        mImgLeftView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // released on the main thread, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without listeners are found and cast in one step.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mImgRight = Utils.findRequiredViewAsType(source, R.id.imgRight, "field 'mImgRight'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.llSubTitleLeft, "field 'mLlSubTitleLeft' and method 'onClick'");
        target.mLlSubTitleLeft = Utils.castView(view, R.id.llSubTitleLeft, "field 'mLlSubTitleLeft'", LinearLayout.class);
        mLlSubTitleLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.llSubTitleRight, "field 'mLlSubTitleRight' and method 'onClick'");
        target.mLlSubTitleRight = Utils.castView(view, R.id.llSubTitleRight, "field 'mLlSubTitleRight'", LinearLayout.class);
        mLlSubTitleRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mTvSubTitleLeft = Utils.findRequiredViewAsType(source, R.id.tvSubTitleLeft, "field 'mTvSubTitleLeft'", TextView.class);
        target.mTvSubTitleRight = Utils.findRequiredViewAsType(source, R.id.tvSubTitleRight, "field 'mTvSubTitleRight'", TextView.class);
        target.mTvCountLeft = Utils.findRequiredViewAsType(source, R.id.tvCountLeft, "field 'mTvCountLeft'", TextView.class);
        target.mTvCountRight = Utils.findRequiredViewAsType(source, R.id.tvCountRight, "field 'mTvCountRight'", TextView.class);
        // The pager is checked against NoSlidingViewPager, so a layout holding another view type
        // under vPager fails here.
        target.mVPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mVPager'", NoSlidingViewPager.class);
    }

}
