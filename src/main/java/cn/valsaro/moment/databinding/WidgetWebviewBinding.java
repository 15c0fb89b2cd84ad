/*
 * Abstract binding for the widget_webview layout, exposing its root ConstraintLayout (layout_3),
 * an NbWebView and a CustomEmptyView as final fields that the subclass constructor sets once. The
 * static inflate overloads inflate R.layout.widget_webview through inflateInternal, and bind wraps
 * a view that is already inflated. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.commonres.widget.CustomEmptyView;
import cn.valsaro.moment.R;
import cn.valsaro.support.web.NbWebView;

public abstract class WidgetWebviewBinding extends ViewDataBinding {
  @NonNull
  public final CustomEmptyView emptyView;

  @NonNull
  public final ConstraintLayout layout_3;

  @NonNull
  public final NbWebView webView;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the subclass passes 0.
   */
  protected WidgetWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomEmptyView emptyView, ConstraintLayout layout_3, NbWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.layout_3 = layout_3;
    this.webView = webView;
  }

  @NonNull
  public static WidgetWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root is returned detached and not
    // added to any container.
    return ViewDataBinding.<WidgetWebviewBinding>inflateInternal(inflater, R.layout.widget_webview, null, false, component);
  }

  @NonNull
  public static WidgetWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the new view tree is added to root.
    return ViewDataBinding.<WidgetWebviewBinding>inflateInternal(inflater, R.layout.widget_webview, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding wraps view, so view must be the root of a widget_webview
    // layout for this cast to hold.
    return (WidgetWebviewBinding)bind(component, view, R.layout.widget_webview);
  }
}
