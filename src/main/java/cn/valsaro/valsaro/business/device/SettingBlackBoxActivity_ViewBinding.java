/*
 * Binds the black-box settings screen's views to its activity on the UI thread. The base binding
 * is set up first, then each view is looked up in the source view, cast to its widget type and
 * stored on the matching target field. Clicks on the back button, the send button and the CSV file
 * row go to the target's single onClick(View), which tells them apart by view id. Edits to the
 * description field go to the target's onTextChanged and afterTextChanged.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingBlackBoxActivity_ViewBinding<T extends SettingBlackBoxActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Each view that gets a listener is also kept here; the shown code only assigns these fields and
   * never reads them.
   */
  private View imgLeftView;

  private View tvSendView;

  private View llFileCsvView;

  private View edtDescriptionView;

  private TextWatcher descriptionWatcher;

  @UiThread
  public SettingBlackBoxActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // findRequiredView fails if the id is not in the layout, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // ButterKnife's debouncing listener ignores clicks that come too soon after one it has just
    // handled, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSend, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tvSend, "field 'mTvSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The CSV name label is only stored, with no listener, while its row below gets one.
    target.mTvCsvName = Utils.findRequiredViewAsType(source, R.id.tvCsvName, "field 'mTvCsvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llFileCsv, "field 'mLlFileCsv' and method 'onClick'");
    target.mLlFileCsv = Utils.castView(view, R.id.llFileCsv, "field 'mLlFileCsv'", LinearLayout.class);
    llFileCsvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // One lookup serves both the field and the two text callbacks, so the description string lists
    // all three.
    view = Utils.findRequiredView(source, R.id.edtDescription, "field 'mEdtDescription', method 'afterTextChanged', and method 'onTextChanged'");
    target.mEdtDescription = Utils.castView(view, R.id.edtDescription, "field 'mEdtDescription'", EditText.class);
    edtDescriptionView = view;
    // Only onTextChanged and afterTextChanged are forwarded; beforeTextChanged is left empty
    // because the target has no handler for it.
    descriptionWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(descriptionWatcher);
  }
}
