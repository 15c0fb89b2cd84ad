/*
 * Binds the email screen's views to the target activity: the email, code and password edit fields,
 * the get-code and confirm buttons, the back icon and the title. Each edit in the three fields
 * goes to target.afterTextChanged. Debounced clicks on get-code, confirm, back icon, go-phone and
 * tips go to target.OnClick. The constructor runs once on the UI thread and calls the superclass
 * with the target and the source's context before any lookup. Lookups then run in order, and a
 * required id missing from source stops the rest with an exception. Private fields keep each wired
 * view and watcher.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class MineCompleteBoundEmailActivity_ViewBinding<T extends MineCompleteBoundEmailActivity> extends BaseActivity_ViewBinding<T> {
  private View viewEdtEmail;

  /**
   * Keeps the exact watcher instance added to viewEdtEmail; TextView.removeTextChangedListener
   * only removes a watcher passed by the same reference.
   */
  private TextWatcher viewEdtEmailTextWatcher;

  private View viewTvGetCode;

  private View viewEdtCode;

  private TextWatcher viewEdtCodeTextWatcher;

  private View viewEdtPassword;

  private TextWatcher viewEdtPasswordTextWatcher;

  private View viewTvSure;

  private View viewImgLeft;

  private View viewTvGoPhone;

  private View viewTvTips;

  @UiThread
  public MineCompleteBoundEmailActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // All three edit fields feed one target.afterTextChanged(Editable), which gets no hint of
    // which field changed, so the target has to read its fields or compare the Editable itself.
    view = Utils.findRequiredView(source, R.id.edtEmail, "field 'mEdtEmail' and method 'afterTextChanged'");
    target.mEdtEmail = Utils.castView(view, R.id.edtEmail, "field 'mEdtEmail'", EditText.class);
    viewEdtEmail = view;
    viewEdtEmailTextWatcher = new TextWatcher() {
      // onTextChanged and beforeTextChanged stay empty, so only completed edits reach the target.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(viewEdtEmailTextWatcher);
    // This screen's click handler is OnClick with a capital O, and all five clickable views route
    // there.
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'mTvGetCode' and method 'OnClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
    viewTvGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edtCode, "field 'mEdtCode' and method 'afterTextChanged'");
    target.mEdtCode = Utils.castView(view, R.id.edtCode, "field 'mEdtCode'", EditText.class);
    viewEdtCode = view;
    viewEdtCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(viewEdtCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.edtPassword, "field 'mEdtPassword' and method 'afterTextChanged'");
    target.mEdtPassword = Utils.castView(view, R.id.edtPassword, "field 'mEdtPassword'", EditText.class);
    viewEdtPassword = view;
    viewEdtPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(viewEdtPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.tvSure, "field 'mTvSure' and method 'OnClick'");
    target.mTvSure = Utils.castView(view, R.id.tvSure, "field 'mTvSure'", TextView.class);
    viewTvSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // Unlike the collect screen, imgLeft here is also stored on the target, as an ImageView.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'OnClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    viewImgLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // tvGoPhone and tvTips only get listeners; the target holds no field for them.
    view = Utils.findRequiredView(source, R.id.tvGoPhone, "method 'OnClick'");
    viewTvGoPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTips, "method 'OnClick'");
    viewTvTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }
}
