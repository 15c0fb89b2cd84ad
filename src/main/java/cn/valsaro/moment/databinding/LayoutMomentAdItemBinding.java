package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Typed holder for layout_moment_ad_item: one advertising item; its views carry no id the code reads.
 */
public abstract class LayoutMomentAdItemBinding extends ViewDataBinding {
  protected LayoutMomentAdItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutMomentAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentAdItemBinding>inflateInternal(inflater, R.layout.layout_moment_ad_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMomentAdItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentAdItemBinding>inflateInternal(inflater, R.layout.layout_moment_ad_item, null, false, component);
  }

  public static LayoutMomentAdItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMomentAdItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_moment_ad_item instead of inflating a new one.
    return (LayoutMomentAdItemBinding)bind(component, view, R.layout.layout_moment_ad_item);
  }
}
