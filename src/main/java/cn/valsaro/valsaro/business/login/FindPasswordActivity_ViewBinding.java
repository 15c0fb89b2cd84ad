/*
 * Binds the find-password screen to its activity with Butterknife. It stores the back image and
 * the title into the target's fields. Clicks on the image and on the phone and email entries go to
 * the target's single onClick. Utils.findRequiredView throws if an id is missing from the inflated
 * layout, so binding fails at once rather than on first use.
 */
package cn.valsaro.valsaro.business.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class FindPasswordActivity_ViewBinding<T extends FindPasswordActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  private View tvFindPhoneView;

  private View tvFindEmailView;

  @UiThread
  public FindPasswordActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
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
    // Only the click is bound here and no field is set. onClick gets the clicked view, so it must
    // branch on the view's id to tell phone from email.
    view = Utils.findRequiredView(source, R.id.tvFindPhone, "method 'onClick'");
    tvFindPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFindEmail, "method 'onClick'");
    tvFindEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
