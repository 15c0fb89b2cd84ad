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
import cn.valsaro.moment.widget.HorizontalRecyclerView;

/**
 * Typed holder for the views of item_moments_search_result_all: one section of the "all" search results with its title, list and "more" link.
 */
public abstract class ItemMomentsSearchResultAllBinding extends ViewDataBinding {
  @NonNull
  public final TextView more;

  @NonNull
  public final HorizontalRecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  protected ItemMomentsSearchResultAllBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView more,
      HorizontalRecyclerView recyclerView,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.more = more;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemMomentsSearchResultAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentsSearchResultAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentsSearchResultAllBinding>inflateInternal(inflater, R.layout.item_moments_search_result_all, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentsSearchResultAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentsSearchResultAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMomentsSearchResultAllBinding>inflateInternal(inflater, R.layout.item_moments_search_result_all, null, false, component);
  }

  public static ItemMomentsSearchResultAllBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentsSearchResultAllBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_moments_search_result_all instead of inflating a new one.
    return (ItemMomentsSearchResultAllBinding)bind(component, view, R.layout.item_moments_search_result_all);
  }
}
