/*
 * Binds SettingFollowActivity's fields to views in its layout and routes the back icon's clicks to
 * the activity's onClick. Every lookup is required: if an id is missing from the layout,
 * ButterKnife throws with a message naming the quoted field, so layout ids and activity fields
 * must stay in step.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingFollowActivity_ViewBinding<T extends SettingFollowActivity> extends BaseActivity_ViewBinding<T> {
    private View imgLeftView;

    @UiThread
    public SettingFollowActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        // imgLeft is fetched as a plain View first, so the same object can be cast for the field,
        // stored here and given the click listener.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // The debouncing listener ignores further clicks until the main thread has run its posted
        // reset, so a quick double tap on back reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The remaining views need no listener, so each is looked up and cast in one call.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mNsbFollowDistance = Utils.findRequiredViewAsType(source, R.id.nsbFollowDistance, "field 'mNsbFollowDistance'", NbSeekBar.class);
        target.mTvFollowDistanceValue = Utils.findRequiredViewAsType(source, R.id.tvFollowDistanceValue, "field 'mTvFollowDistanceValue'", TextView.class);
        target.mLlFollowDistanceValue = Utils.findRequiredViewAsType(source, R.id.llFollowDistanceValue, "field 'mLlFollowDistanceValue'", LinearLayout.class);
        target.mNsbFollowSpeed = Utils.findRequiredViewAsType(source, R.id.nsbFollowSpeed, "field 'mNsbFollowSpeed'", NbSeekBar.class);
        target.mTvFollowSpeedValue = Utils.findRequiredViewAsType(source, R.id.tvFollowSpeedValue, "field 'mTvFollowSpeedValue'", TextView.class);
        target.mLlFollowSpeedValue = Utils.findRequiredViewAsType(source, R.id.llFollowSpeedValue, "field 'mLlFollowSpeedValue'", LinearLayout.class);
        target.mNsbAnchorAngleOffset = Utils.findRequiredViewAsType(source, R.id.nsbAnchorAngleOffset, "field 'mNsbAnchorAngleOffset'", NbSeekBar.class);
        target.mTvAnchorAngleOffset = Utils.findRequiredViewAsType(source, R.id.tvAnchorAngleOffset, "field 'mTvAnchorAngleOffset'", TextView.class);
    }
}
