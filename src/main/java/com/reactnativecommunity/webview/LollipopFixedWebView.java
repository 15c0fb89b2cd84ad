package com.reactnativecommunity.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

  /**
   * Every constructor passes its context through getFixedContext, so changing that one method
   * changes what all five hand to WebView.
   */
  public LollipopFixedWebView(final Context context) {
    super(getFixedContext(context));
  }

  public LollipopFixedWebView(final Context context, final AttributeSet attrs) {
    super(getFixedContext(context), attrs);
  }

  public LollipopFixedWebView(
    final Context context,
    final AttributeSet attrs,
    final int defStyleAttr
  ) {
    super(getFixedContext(context), attrs, defStyleAttr);
  }

  public LollipopFixedWebView(
    final Context context,
    final AttributeSet attrs,
    final int defStyleAttr,
    final int defStyleRes
  ) {
    super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
  }

  /**
   * This overload keeps the privateBrowsing flag of the matching WebView constructor and passes it
   * on unchanged.
   */
  public LollipopFixedWebView(
    final Context context,
    final AttributeSet attrs,
    final int defStyleAttr,
    final boolean privateBrowsing
  ) {
    super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
  }

  /**
   * Returns the context to hand to the WebView; the given context is used unchanged.
   *
   * @param context the target context
   * @return the context to use
   */
  public static Context getFixedContext(final Context context) {
    return context;
  }

}
