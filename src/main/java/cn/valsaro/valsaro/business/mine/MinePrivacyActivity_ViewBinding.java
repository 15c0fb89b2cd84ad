/*
 * Wires MinePrivacyActivity's views: it binds the back image and title fields and forwards clicks
 * on the back image and both privacy rows to the activity's single onClick, which tells them apart
 * by view id. Each click listener is a DebouncingOnClickListener, which filters rapid repeated
 * clicks before forwarding them. The base binding receives the source view's context.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class MinePrivacyActivity_ViewBinding<T extends MinePrivacyActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Keep the views that received click listeners, one for each clickable id.
   */
  private View imgLeftView;

  private View privacyUseView;

  private View privacyPrivateView;

  @UiThread
  public MinePrivacyActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // The back image is both a field and a click target, so it is found once and then cast, rather
    // than looked up twice.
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
    // These rows get only a click handler; no field on the activity holds them.
    view = Utils.findRequiredView(source, R.id.llPrivacyUse, "method 'onClick'");
    privacyUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPrivacyPrivate, "method 'onClick'");
    privacyPrivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
