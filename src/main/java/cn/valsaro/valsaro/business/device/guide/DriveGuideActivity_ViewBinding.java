/*
 * Connects DriveGuideActivity's annotated view fields to views in its layout and routes taps on
 * the back arrow to its onClick method. The base binding is set up first, through the superclass
 * constructor.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.viewpageindicator.CircleIndicator;
import cn.valsaro.libraries.widget.viewpager.NbBoundaryViewPagerWithTimer;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class DriveGuideActivity_ViewBinding<T extends DriveGuideActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  @UiThread
  public DriveGuideActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // findRequiredView fails when the layout lacks the id, so a layout without imgLeft breaks at
    // bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap cannot call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onClick();
      }
    });
    // The remaining fields are looked up and type-checked in one call each; a wrong view class
    // fails here as well.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tvCountTime, "field 'mTvTime'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", NbBoundaryViewPagerWithTimer.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CircleIndicator.class);
  }

}
