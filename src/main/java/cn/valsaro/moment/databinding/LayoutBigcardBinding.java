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
import cn.valsaro.moment.widget.YYBigCardWidget;

/**
 * Typed holder for the views of layout_bigcard: the title and the big cards of a feed entry.
 */
public abstract class LayoutBigcardBinding extends ViewDataBinding {
  @NonNull
  public final YYBigCardWidget feaGrid;

  @NonNull
  public final TextView tvTitle;

  protected LayoutBigcardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YYBigCardWidget feaGrid,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feaGrid = feaGrid;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutBigcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBigcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutBigcardBinding>inflateInternal(inflater, R.layout.layout_bigcard, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutBigcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBigcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutBigcardBinding>inflateInternal(inflater, R.layout.layout_bigcard, null, false, component);
  }

  public static LayoutBigcardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBigcardBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_bigcard instead of inflating a new one.
    return (LayoutBigcardBinding)bind(component, view, R.layout.layout_bigcard);
  }
}
