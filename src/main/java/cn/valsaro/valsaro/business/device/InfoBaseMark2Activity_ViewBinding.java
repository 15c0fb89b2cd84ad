/*
 * Binds the Mark2 device-info screen to its layout. It fills the activity's fields with the found
 * views, mostly TextViews, plus one LinearLayout row and the left image. It also wires the left
 * image's clicks to the activity's onClick. Every lookup is required and type-checked, so a
 * missing id or a view of the wrong class stops construction with an exception. The activity's
 * fields must not be used before this constructor finishes.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class InfoBaseMark2Activity_ViewBinding<T extends InfoBaseMark2Activity> extends BaseActivity_ViewBinding<T> {
  /**
   * Keeps the same left-image view that is assigned to mImgLeft and given the click listener.
   */
  private View imgLeftView;

  @UiThread
  public InfoBaseMark2Activity_ViewBinding(final T target, View source) {
    // Passes the Context taken from source to the shared base binding.
    super(target, source.getContext());

    View view;
    // Finds the view by id without checking its type; castView on the next line checks that it is
    // an ImageView.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // Clicks are debounced: a second click is ignored while the first is still pending, so
    // target.onClick is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvDeviceFwVersion = Utils.findRequiredViewAsType(source, R.id.tvDeviceFwVersion, "field 'mTvDeviceFwVersion'", TextView.class);
    target.mTvDeviceSn = Utils.findRequiredViewAsType(source, R.id.tvDeviceSn, "field 'mTvDeviceSn'", TextView.class);
    target.mTvDeviceTempBody = Utils.findRequiredViewAsType(source, R.id.tvDeviceTempBody, "field 'mTvDeviceTempBody'", TextView.class);
    // Here the id tvActivateDate fills a field named mDeviceActivateDate; the description only
    // affects error text.
    target.mDeviceActivateDate = Utils.findRequiredViewAsType(source, R.id.tvActivateDate, "field 'mDeviceActivateDate'", TextView.class);
    target.mTvDeviceSysCurrent = Utils.findRequiredViewAsType(source, R.id.tvDeviceSysCurrent, "field 'mTvDeviceSysCurrent'", TextView.class);
    target.mTvDeviceDriverVoltage = Utils.findRequiredViewAsType(source, R.id.tvDeviceDriverVoltage, "field 'mTvDeviceDriverVoltage'", TextView.class);
    target.mTvDeviceDriverTemp = Utils.findRequiredViewAsType(source, R.id.tvDeviceDriverTemp, "field 'mTvDeviceDriverTemp'", TextView.class);
    target.mTvBatteryPower = Utils.findRequiredViewAsType(source, R.id.tvBatteryPower, "field 'mTvBatteryPower'", TextView.class);
    target.mTvCurrentSpeed = Utils.findRequiredViewAsType(source, R.id.tvCurrentSpeed, "field 'mTvCurrentSpeed'", TextView.class);
    target.mTvTotalMileage = Utils.findRequiredViewAsType(source, R.id.tvTotalMileage, "field 'mTvTotalMileage'", TextView.class);
    target.mTvTotalRunTime = Utils.findRequiredViewAsType(source, R.id.tvTotalRunTime, "field 'mTvTotalRunTime'", TextView.class);
    // This is the only container lookup. It fails if the view with this id is not a LinearLayout,
    // even though the neighbouring ids all resolve to TextViews.
    target.llDeviceDriverTemp = Utils.findRequiredViewAsType(source, R.id.llDeviceDriverTemp, "field 'llDeviceDriverTemp'", LinearLayout.class);
    target.mTvPitchAngle = Utils.findRequiredViewAsType(source, R.id.tvPitchAngle, "field 'mTvPitchAngle'", TextView.class);
    target.mTvRollAngle = Utils.findRequiredViewAsType(source, R.id.tvRollAngle, "field 'mTvRollAngle'", TextView.class);
  }
}
