/*
 * Binds the views of a kart-mode settings screen to the target activity's fields and sends clicks
 * on four of them to the activity's one onClick(View). Each lookup fails fast with a message
 * naming the field or method when the layout lacks the id. Views that are both fields and click
 * targets are found once, cast, stored on the target and then given a debouncing listener, so the
 * field and the listener refer to the same object.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingKartModeActivity_ViewBinding<T extends SettingKartModeActivity> extends BaseActivity_ViewBinding<T> {
  private View viewImgLeft;

  private View viewLlVersionTip;

  private View viewLlKartInstall;

  private View viewLlKartBrief;

  @UiThread
  public SettingKartModeActivity_ViewBinding(final T target, View source) {
    // Runs the base class binding first, passing the context taken from the source view.
    super(target, source.getContext());

    View view;
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    viewImgLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.tvUpdate, "field 'mTvUpdate'", TextView.class);
    // SwitchView is cast like any other view; a view with this id but another class makes
    // findRequiredViewAsType throw.
    target.mSvKartMode = Utils.findRequiredViewAsType(source, R.id.svKartMode, "field 'mSvKartMode'", SwitchView.class);
    view = Utils.findRequiredView(source, R.id.llVersionTip, "field 'mLlVersionTip' and method 'onClick'");
    target.mLlVersionTip = Utils.castView(view, R.id.llVersionTip, "field 'mLlVersionTip'", LinearLayout.class);
    viewLlVersionTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two rows are bound for clicks only and get no field on the target.
    view = Utils.findRequiredView(source, R.id.llKartInstall, "method 'onClick'");
    viewLlKartInstall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llKartBrief, "method 'onClick'");
    viewLlKartBrief = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
