/*
 * Binds SettingScooterActivity's views. The constructor finds each required id in source and casts
 * the title bar, name text, three switches and energy-recovery text into the activity's fields. It
 * attaches tap listeners for the back arrow and the energy-recovery, device-name and serial-number
 * rows, all forwarding to the activity's onClick. A missing id or wrong widget type fails in this
 * constructor.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingScooterActivity_ViewBinding<T extends SettingScooterActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Views that received a click listener from this binding.
   */
  private View imgLeftView;
  private View llEnergyRecoveryView;
  private View llSettingDeviceNameView;
  private View llSettingDeviceSnView;

  @UiThread
  public SettingScooterActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());
    View view;
    // The back arrow is looked up once and used both for mImgLeft and for its listener.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'mTvDeviceName'", TextView.class);
    target.mSvCruise = Utils.findRequiredViewAsType(source, R.id.svCruise, "field 'mSvCruise'", SwitchView.class);
    target.mSvPassword = Utils.findRequiredViewAsType(source, R.id.svPassword, "field 'mSvPassword'", SwitchView.class);
    target.mTvEnergyRecovery = Utils.findRequiredViewAsType(source, R.id.tvEnergyRecovery, "field 'mTvEnergyRecovery'", TextView.class);
    target.mSvBackLedAlways = Utils.findRequiredViewAsType(source, R.id.svBackLedAlways, "field 'mSvBackLedAlways'", SwitchView.class);
    // The energy-recovery row is only a tap target; the chosen level is shown in the separate
    // mTvEnergyRecovery bound above.
    view = Utils.findRequiredView(source, R.id.llEnergyRecovery, "method 'onClick'");
    llEnergyRecoveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingDeviceName, "method 'onClick'");
    llSettingDeviceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound even when initView later hides this row, because hiding leaves the view in the layout.
    view = Utils.findRequiredView(source, R.id.llSettingDeviceSn, "method 'onClick'");
    llSettingDeviceSnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }
}
