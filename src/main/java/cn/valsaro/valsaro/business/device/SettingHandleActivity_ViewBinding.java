/*
 * Binds SettingHandleActivity's title, back icon and carry-mode switch, and attaches click
 * listeners to the back icon and the calibration row, both forwarding to the activity's onClick.
 * Every lookup is required, so each id must exist in the layout, including llCalibrationHandle
 * even when the activity later hides it.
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

public class SettingHandleActivity_ViewBinding<T extends SettingHandleActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  private View calibrationPanelView;

  @UiThread
  public SettingHandleActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mSvCarryMode = Utils.findRequiredViewAsType(source, R.id.svCarryMode, "field 'mSvCarryMode'", SwitchView.class);
    // The calibration row has no field; only its view is kept here, with a debounced listener so
    // onClick receives its id.
    view = Utils.findRequiredView(source, R.id.llCalibrationHandle, "method 'onClick'");
    calibrationPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }
}
