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
 * Typed holder for layout_moment_search_result_error: the error state of the search results; its views carry no id the code reads.
 */
public abstract class LayoutMomentSearchResultErrorBinding extends ViewDataBinding {
  protected LayoutMomentSearchResultErrorBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutMomentSearchResultErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentSearchResultErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentSearchResultErrorBinding>inflateInternal(inflater, R.layout.layout_moment_search_result_error, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMomentSearchResultErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentSearchResultErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentSearchResultErrorBinding>inflateInternal(inflater, R.layout.layout_moment_search_result_error, null, false, component);
  }

  public static LayoutMomentSearchResultErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMomentSearchResultErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_moment_search_result_error instead of inflating a new one.
    return (LayoutMomentSearchResultErrorBinding)bind(component, view, R.layout.layout_moment_search_result_error);
  }
}
