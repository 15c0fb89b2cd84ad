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
import cn.valsaro.moment.widget.YYSmallCardWidget;

/**
 * Typed holder for the views of layout_smallcard: the title and the small cards of a feed entry.
 */
public abstract class LayoutSmallcardBinding extends ViewDataBinding {
  @NonNull
  public final YYSmallCardWidget feaGrid;

  @NonNull
  public final TextView tvTitle;

  protected LayoutSmallcardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YYSmallCardWidget feaGrid,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feaGrid = feaGrid;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutSmallcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSmallcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSmallcardBinding>inflateInternal(inflater, R.layout.layout_smallcard, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSmallcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSmallcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSmallcardBinding>inflateInternal(inflater, R.layout.layout_smallcard, null, false, component);
  }

  public static LayoutSmallcardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSmallcardBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_smallcard instead of inflating a new one.
    return (LayoutSmallcardBinding)bind(component, view, R.layout.layout_smallcard);
  }
}
