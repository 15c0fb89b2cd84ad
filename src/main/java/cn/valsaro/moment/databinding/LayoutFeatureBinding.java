/*
 * Declares the binding for the feature layout, exposing a FeatureGridWidget and a title TextView
 * and holding no data variables. Each inflate overload resolves to ViewDataBinding's
 * inflateInternal, and each bind overload to ViewDataBinding.bind, keyed by this layout's resource
 * id. The overloads without a component substitute DataBindingUtil's default component.
 */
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
import cn.valsaro.moment.widget.FeatureGridWidget;

public abstract class LayoutFeatureBinding extends ViewDataBinding {
  @NonNull
  public final FeatureGridWidget feaGrid;

  @NonNull
  public final TextView tvTitle;

  /**
   * Both views arrive already cast by the subclass, which takes them from the array built by
   * mapBindings.
   */
  protected LayoutFeatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FeatureGridWidget feaGrid, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feaGrid = feaGrid;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutFeatureBinding>inflateInternal(inflater, R.layout.layout_feature, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the returned root carries no parent layout params until
    // the caller places it.
    return ViewDataBinding.<LayoutFeatureBinding>inflateInternal(inflater, R.layout.layout_feature, null, false, component);
  }

  @NonNull
  public static LayoutFeatureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFeatureBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on the given view and narrows it to this type.
    return (LayoutFeatureBinding)bind(component, view, R.layout.layout_feature);
  }
}
