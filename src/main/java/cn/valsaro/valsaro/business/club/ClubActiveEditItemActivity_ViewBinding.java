/*
 * Binds a ClubActiveEditItemActivity to its views in the constructor and stores each ButterKnife
 * helper result in a field of the target. Taps on mTvCancel and mTvRight both go through a
 * DebouncingOnClickListener to the single target.onClick. Edits in mEdtCost and mEdtContent both
 * reach the single target.afterTextChanged through two separate watchers. mTvTitle and mLlCost are
 * assigned without any listener.
 */
package cn.valsaro.valsaro.business.club;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class ClubActiveEditItemActivity_ViewBinding<T extends ClubActiveEditItemActivity> extends BaseActivity_ViewBinding<T> {
  private View viewTvCancel;

  private View viewTvRight;

  private View viewEdtCost;

  private TextWatcher costWatcher;

  private View viewEdtContent;

  private TextWatcher contentWatcher;

  @UiThread
  public ClubActiveEditItemActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    target.mTvTitle = butterknife.internal.Utils.a(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    view = butterknife.internal.Utils.a(source, R.id.tvCancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = butterknife.internal.Utils.b(view, R.id.tvCancel, "field 'mTvCancel'", TextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mTvRight shares target.onClick with mTvCancel, so that method must branch on the view it is
    // given.
    view = butterknife.internal.Utils.a(source, R.id.tvRight, "field 'mTvRight' and method 'onClick'");
    target.mTvRight = butterknife.internal.Utils.b(view, R.id.tvRight, "field 'mTvRight'", TextView.class);
    viewTvRight = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.a(source, R.id.edtCost, "field 'mEdtCost' and method 'afterTextChanged'");
    target.mEdtCost = butterknife.internal.Utils.b(view, R.id.edtCost, "field 'mEdtCost'", EditText.class);
    viewEdtCost = view;
    // Only afterTextChanged is forwarded, and it receives the Editable after the change; the other
    // two callbacks are empty.
    costWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Both watchers call the same target method with only the Editable and no view. The
        // activity must work out which editor changed from s itself, for example by comparing it
        // with mEdtCost.getText().
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(costWatcher);
    view = butterknife.internal.Utils.a(source, R.id.edtContent, "field 'mEdtContent' and method 'afterTextChanged'");
    target.mEdtContent = butterknife.internal.Utils.b(view, R.id.edtContent, "field 'mEdtContent'", EditText.class);
    viewEdtContent = view;
    // This watcher is a separate instance from costWatcher, but it behaves the same way: it
    // forwards only afterTextChanged.
    contentWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(contentWatcher);
    // mLlCost is held as a LinearLayout field and has no listener attached.
    target.mLlCost = butterknife.internal.Utils.a(source, R.id.llCost, "field 'mLlCost'", LinearLayout.class);
  }
}
