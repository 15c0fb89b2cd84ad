/*
 * Binds the Bluetooth PIN code screen to its activity. The back button gets a debounced click
 * listener that calls the target's onClick. The title, the six EditText fields mEdtPass1 to
 * mEdtPass6 and the hint label are looked up, cast and stored on the target in that order.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingBluetoothPinCodeActivity_ViewBinding<T extends SettingBluetoothPinCodeActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Only the back button gets a listener, so it is the only view this binding keeps.
   */
  private View imgLeftView;

  @UiThread
  public SettingBluetoothPinCodeActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // If the id is not in the layout, the lookup fails with an error that names this field and
    // method.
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
    // No listeners are attached to the six entry fields here; they are only looked up and stored.
    target.mEdtPass1 = Utils.findRequiredViewAsType(source, R.id.edtPass1, "field 'mEdtPass1'", EditText.class);
    target.mEdtPass2 = Utils.findRequiredViewAsType(source, R.id.edtPass2, "field 'mEdtPass2'", EditText.class);
    target.mEdtPass3 = Utils.findRequiredViewAsType(source, R.id.edtPass3, "field 'mEdtPass3'", EditText.class);
    target.mEdtPass4 = Utils.findRequiredViewAsType(source, R.id.edtPass4, "field 'mEdtPass4'", EditText.class);
    target.mEdtPass5 = Utils.findRequiredViewAsType(source, R.id.edtPass5, "field 'mEdtPass5'", EditText.class);
    target.mEdtPass6 = Utils.findRequiredViewAsType(source, R.id.edtPass6, "field 'mEdtPass6'", EditText.class);
    // The hint label is bound last and gets no listener.
    target.mTvPassHint = Utils.findRequiredViewAsType(source, R.id.tvPassHint, "field 'mTvPassHint'", TextView.class);
  }
}
