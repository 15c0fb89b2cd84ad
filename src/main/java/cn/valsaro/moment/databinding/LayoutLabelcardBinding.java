/*
 * Declares the binding for the label-card layout, exposing a LinearLayoutCompat, two TextViews,
 * and a YYLabelCardWidget held in the field feaGrid, with no data variables. Each inflate and bind
 * overload ends in ViewDataBinding with this layout's resource id. Overloads without a component
 * use DataBindingUtil's default one.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.YYLabelCardWidget;

public abstract class LayoutLabelcardBinding extends ViewDataBinding {
  @NonNull
  public final YYLabelCardWidget feaGrid;

  @NonNull
  public final LinearLayoutCompat labelTitle;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  /**
   * The four views arrive already cast by the subclass from slots of the mapBindings array. The
   * parameter order, not the slot order, decides which field each view fills.
   */
  protected LayoutLabelcardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YYLabelCardWidget feaGrid, LinearLayoutCompat labelTitle, TextView tvMore, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feaGrid = feaGrid;
    this.labelTitle = labelTitle;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutLabelcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLabelcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, inflation adds the new root to the given parent; with a null
    // parent there is nothing to attach to.
    return ViewDataBinding.<LayoutLabelcardBinding>inflateInternal(inflater, R.layout.layout_labelcard, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLabelcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLabelcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutLabelcardBinding>inflateInternal(inflater, R.layout.layout_labelcard, null, false, component);
  }

  @NonNull
  public static LayoutLabelcardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLabelcardBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on the given view and narrows it to this type.
    return (LayoutLabelcardBinding)bind(component, view, R.layout.layout_labelcard);
  }
}
