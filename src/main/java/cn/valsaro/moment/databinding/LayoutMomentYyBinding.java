package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.YYBannerWidget;

/**
 * Typed holder for the views of layout_moment_yy: the banner entry of the feed.
 */
public abstract class LayoutMomentYyBinding extends ViewDataBinding {
  @NonNull
  public final YYBannerWidget yyBanner;

  protected LayoutMomentYyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YYBannerWidget yyBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.yyBanner = yyBanner;
  }

  @NonNull
  public static LayoutMomentYyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentYyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentYyBinding>inflateInternal(inflater, R.layout.layout_moment_yy, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMomentYyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentYyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentYyBinding>inflateInternal(inflater, R.layout.layout_moment_yy, null, false, component);
  }

  public static LayoutMomentYyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMomentYyBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_moment_yy instead of inflating a new one.
    return (LayoutMomentYyBinding)bind(component, view, R.layout.layout_moment_yy);
  }
}
