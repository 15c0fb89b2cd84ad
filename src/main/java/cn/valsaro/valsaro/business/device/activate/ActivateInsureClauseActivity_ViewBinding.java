/*
 * Binds the insurance clause screen's back button, title, web view, checkbox and submit button
 * into the target activity with ButterKnife. Clicks on the back and submit views go to the
 * activity's single onClick(View) handler. Every lookup is required, so a missing id fails
 * construction.
 */
package cn.valsaro.valsaro.business.device.activate;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class ActivateInsureClauseActivity_ViewBinding<T extends ActivateInsureClauseActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  private View tvSubmitView;

  @UiThread
  public ActivateInsureClauseActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // The lookup serves both the field and the debounced click listener.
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
    // The web view and checkbox are bound as fields only and get no listener.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mCbAccept = Utils.findRequiredViewAsType(source, R.id.cbAccept, "field 'mCbAccept'", CheckBox.class);
    // The view with id tvSubmit is stored in the target field mTvCommit, so the id and the field
    // name differ.
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = Utils.castView(view, R.id.tvSubmit, "field 'mTvCommit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Submit clicks share the same onClick entry point as the back button.
        target.onClick(v);
      }
    });
  }
}
