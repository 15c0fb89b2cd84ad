/*
 * Binds the legal declaration screen's back button, title, web view and submit button into the
 * target activity with ButterKnife. Clicks on the back and submit views both go to onClick(View).
 * Each lookup is required, so a missing id fails construction.
 */
package cn.valsaro.valsaro.business.device.activate;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class LegalDeclarationActivity_ViewBinding<T extends LegalDeclarationActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  private View tvSubmitView;

  @UiThread
  public LegalDeclarationActivity_ViewBinding(final T target, View source) {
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
    // Unlike the clause screen, this layout binds no checkbox, only the web view.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    // The id tvSubmit is stored in the field mTvCommit, so the id and the field name differ.
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = Utils.castView(view, R.id.tvSubmit, "field 'mTvCommit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
