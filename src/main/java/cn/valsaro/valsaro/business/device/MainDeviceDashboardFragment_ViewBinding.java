/*
 * Connects the dashboard fragment to its layout with the ButterKnife library. The constructor
 * looks up eight views under the given source view and writes them into the fragment's fields. It
 * also attaches a click listener to the mileage-info view that calls the fragment's no-argument
 * onClick. unbind must be called at most once after construction: it clears those fields, detaches
 * the listener and drops the fragment reference.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.widget.nbcircleprogress.CircleDashboard;

public class MainDeviceDashboardFragment_ViewBinding<T extends MainDeviceDashboardFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  protected T target;

  /**
   * The fragment has no field for this view, so it is kept here only so that unbind can remove its
   * listener.
   */
  private View llMileageInfoView;

  @UiThread
  public MainDeviceDashboardFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is absent under source or the
    // view is not of the given class; the quoted text names the field in that message.
    target.mTvMileageRemainedTitle = Utils.findRequiredViewAsType(source, R.id.tvMileageLeftTitle, "field 'mTvMileageRemainedTitle'", TextView.class);
    target.mTvMileageRemained = Utils.findRequiredViewAsType(source, R.id.tvMileageLeft, "field 'mTvMileageRemained'", TextView.class);
    target.mTvMileageRemainedUnit = Utils.findRequiredViewAsType(source, R.id.tvMileageUnit, "field 'mTvMileageRemainedUnit'", TextView.class);
    target.mVDashboard = Utils.findRequiredViewAsType(source, R.id.vDashboard, "field 'mVDashboard'", CircleDashboard.class);
    target.mTvDirection = Utils.findRequiredViewAsType(source, R.id.tvDirection, "field 'mTvDirection'", TextView.class);
    target.mImgMileageInfo = Utils.findRequiredViewAsType(source, R.id.imgMileageInfo, "field 'mImgMileageInfo'", ImageView.class);
    target.mImgDirection = Utils.findRequiredViewAsType(source, R.id.imgDirection, "field 'mImgDirection'", ImageView.class);
    target.mRlFAQ = Utils.findRequiredViewAsType(source, R.id.rlFAQ, "field 'mRlFAQ'", RelativeLayout.class);
    View view;
    // Only a listener is bound to this id, so the message names the method, not a field.
    view = Utils.findRequiredView(source, R.id.llMileageInfo, "method 'onClick'");
    llMileageInfoView = view;
    // The debouncing listener filters rapid repeated clicks before reaching doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on because the fragment's handler takes no arguments.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvMileageRemainedTitle = null;
    target.mTvMileageRemained = null;
    target.mTvMileageRemainedUnit = null;
    target.mVDashboard = null;
    target.mTvDirection = null;
    target.mImgMileageInfo = null;
    target.mImgDirection = null;
    target.mRlFAQ = null;

    // Removing the listener stops the view from keeping a reference to the fragment through the
    // anonymous listener.
    llMileageInfoView.setOnClickListener(null);
    llMileageInfoView = null;

    this.target = null;
  }
}
