/*
 * ButterKnife binding for SettingUnitActivity. The constructor assigns the back image, title and
 * the two check images to the activity's fields. It also puts debouncing click listeners on the
 * back image and the llMetric and llInch rows, and all three call the activity's single onClick
 * method, which picks the action from the view id. Every lookup is required, so a missing id or
 * wrong view type fails at bind time and names the field or method.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingUnitActivity_ViewBinding<T extends SettingUnitActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These three fields hold the views that were given click listeners.
   */
  private View imgLeftView;
  private View llMetricView;
  private View llInchView;

  @UiThread
  public SettingUnitActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // imgLeft is found once for both uses, then castView checks that it is an ImageView before it
    // is stored.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mImgMetric = Utils.findRequiredViewAsType(source, R.id.imgMetric, "field 'mImgMetric'", ImageView.class);
    target.mImgInch = Utils.findRequiredViewAsType(source, R.id.imgInch, "field 'mImgInch'", ImageView.class);
    // The metric and inch rows have no fields; they exist here only to forward clicks.
    view = Utils.findRequiredView(source, R.id.llMetric, "method 'onClick'");
    llMetricView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Like llMetric, llInch has only a click listener; tapping the row, not the check image, saves
    // the unit.
    view = Utils.findRequiredView(source, R.id.llInch, "method 'onClick'");
    llInchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
