package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Typed holder for the views of layout_collect_time: the date heading of a group of collected items.
 */
public abstract class LayoutCollectTimeBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDate;

  protected LayoutCollectTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDate = tvDate;
  }

  @NonNull
  public static LayoutCollectTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCollectTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCollectTimeBinding>inflateInternal(inflater, R.layout.layout_collect_time, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCollectTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCollectTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutCollectTimeBinding>inflateInternal(inflater, R.layout.layout_collect_time, null, false, component);
  }

  public static LayoutCollectTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutCollectTimeBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_collect_time instead of inflating a new one.
    return (LayoutCollectTimeBinding)bind(component, view, R.layout.layout_collect_time);
  }
}
