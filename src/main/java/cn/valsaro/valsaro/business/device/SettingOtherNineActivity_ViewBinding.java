/*
 * Binds SettingOtherNineActivity's views. The constructor finds each id in source, casts the view
 * into the activity field of the same name, and gives the back arrow and five setting rows click
 * listeners. All of those listeners forward to the activity's single onClick. Every lookup is
 * required, so a layout lacking any of these ids fails inside this constructor, not later as a
 * null field.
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

public class SettingOtherNineActivity_ViewBinding<T extends SettingOtherNineActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * One field per clickable view, holding the view this binding set a listener on.
   */
  private View imgLeftView;
  private View llSettingDeviceNameView;
  private View llSettingDeviceSnView;
  private View llUnitView;
  private View llSettingDeviceCloseView;
  private View llSettingBlackBoxView;
  
  @UiThread
  public SettingOtherNineActivity_ViewBinding(final T target, View source) {
    // The base binding receives the target and the context taken from the root view.
    super(target, source.getContext());
    View view;
    // The description string names the field and method quoted in the error raised when this id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap does not start
    // two screens or two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handling are looked up and cast in one step; a wrong widget type in the
    // layout fails here.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'mTvDeviceName'", TextView.class);
    target.mSvBtPinCode = Utils.findRequiredViewAsType(source, R.id.svBtPinCode, "field 'mSvBtPinCode'", SwitchView.class);
    target.mSvOperationBackground = Utils.findRequiredViewAsType(source, R.id.svOperationBackground, "field 'mSvOperationBackground'", SwitchView.class);
    target.mSvBigBattery = Utils.findRequiredViewAsType(source, R.id.svBigBattery, "field 'mSvBigBattery'", SwitchView.class);
    target.mSvStandby = Utils.findRequiredViewAsType(source, R.id.svStandby, "field 'mSvStandby'", SwitchView.class);
    target.mSvAssByClick = Utils.findRequiredViewAsType(source, R.id.svAssByClick, "field 'mSvAssByClick'", SwitchView.class);
    // Rows have no field in the activity, so only the listener is attached and the view is
    // remembered in this binding.
    view = Utils.findRequiredView(source, R.id.llSettingDeviceName, "method 'onClick'");
    llSettingDeviceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingDeviceSn, "method 'onClick'");
    llSettingDeviceSnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llUnit, "method 'onClick'");
    llUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Taps on this row reach the shutdown confirmation in the activity's onClick.
    view = Utils.findRequiredView(source, R.id.llSettingDeviceClose, "method 'onClick'");
    llSettingDeviceCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingBlackBox, "method 'onClick'");
    llSettingBlackBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }
}
