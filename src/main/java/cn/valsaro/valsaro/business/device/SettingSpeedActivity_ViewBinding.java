/*
 * Binds the speed-settings screen's views to the target activity's fields and sends clicks from
 * three views to its single onClick method. The constructor first passes the target and context to
 * the base binding. It then resolves each view by id in a fixed order. Views that also take clicks
 * (the back image and the normal-mode and limit-mode speed rows) are found with findRequiredView,
 * cast, stored in a field of this binding and given a debouncing listener. The rest are bound by a
 * single typed lookup.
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
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * The generic T lets this binding serve SettingSpeedActivity or any subclass while assigning to
 * its fields.
 */
public class SettingSpeedActivity_ViewBinding<T extends SettingSpeedActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * This field and the two below each hold one of the views that get a click listener in the
   * constructor.
   */
  private View imgLeftView;

  private View llNormalModeSpeedView;

  private View llLimitModeSpeedView;

  @UiThread
  public SettingSpeedActivity_ViewBinding(final T target, View view) {
    super(target, view.getContext());

    // The lookup throws if the id is missing, and castView throws if the view is not an ImageView;
    // the string names the field and method in that error.
    View imgLeft = Utils.findRequiredView(view, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(imgLeft, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = imgLeft;
    // All three listeners call the same target.onClick(v), so the activity must tell the back
    // image and the two speed rows apart by the clicked view.
    imgLeft.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType does the lookup and cast in one call and is used for the views that
    // get no click handler.
    target.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvNormalModeSpeedValue = Utils.findRequiredViewAsType(view, R.id.tvNormalModeSpeedValue, "field 'mTvNormalModeSpeedValue'", TextView.class);
    target.mTvNormalModeSpeedValueUnit = Utils.findRequiredViewAsType(view, R.id.tvNormalModeSpeedValueUnit, "field 'mTvNormalModeSpeedValueUnit'", TextView.class);
    target.mTvLimitModeSpeedValue = Utils.findRequiredViewAsType(view, R.id.tvLimitModeSpeedValue, "field 'mTvLimitModeSpeedValue'", TextView.class);
    target.mTvLimitModeSpeedValueUnit = Utils.findRequiredViewAsType(view, R.id.tvLimitModeSpeedValueUnit, "field 'mTvLimitModeSpeedValueUnit'", TextView.class);
    target.mSvBackAlarm = Utils.findRequiredViewAsType(view, R.id.svBackAlarm, "field 'mSvBackAlarm'", SwitchView.class);
    target.mNsbNormalModeSpeed = Utils.findRequiredViewAsType(view, R.id.nsbNormalModeSpeed, "field 'mNsbNormalModeSpeed'", NbSeekBar.class);
    target.mNsbLimitModeSpeed = Utils.findRequiredViewAsType(view, R.id.nsbLimitModeSpeed, "field 'mNsbLimitModeSpeed'", NbSeekBar.class);
    // Like the back image, this row is found first as a plain View so the same instance can be
    // both cast into a field and given a listener.
    View llNormalModeSpeed = Utils.findRequiredView(view, R.id.llNormalModeSpeed, "field 'mLlNormalModeSpeed' and method 'onClick'");
    target.mLlNormalModeSpeed = Utils.castView(llNormalModeSpeed, R.id.llNormalModeSpeed, "field 'mLlNormalModeSpeed'", LinearLayout.class);
    llNormalModeSpeedView = llNormalModeSpeed;
    llNormalModeSpeed.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View llLimitModeSpeed = Utils.findRequiredView(view, R.id.llLimitModeSpeed, "field 'mLlLimitModeSpeed' and method 'onClick'");
    target.mLlLimitModeSpeed = Utils.castView(llLimitModeSpeed, R.id.llLimitModeSpeed, "field 'mLlLimitModeSpeed'", LinearLayout.class);
    llLimitModeSpeedView = llLimitModeSpeed;
    llLimitModeSpeed.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound only as a field: unlike the two speed rows, this row gets no click listener here.
    target.llBackAlarm = Utils.findRequiredViewAsType(view, R.id.llBackAlarm, "field 'llBackAlarm'", LinearLayout.class);
    target.mTvExplain = Utils.findRequiredViewAsType(view, R.id.tvExplain, "field 'mTvExplain'", TextView.class);
  }
}
